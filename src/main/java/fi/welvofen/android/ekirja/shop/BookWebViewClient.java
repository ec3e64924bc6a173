package fi.welvofen.android.ekirja.shop;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.SafeBrowsingResponse;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fi.welvofen.android.ekirja.utils.KirjaLog;

/**
 * Shop web view client: the subclass decides which URLs leave the web view, and hears of load
 * errors of the main page and of pages blocked by Safe Browsing.
 */
public abstract class BookWebViewClient extends WebViewClient {

    private final String mCallerName;

    public BookWebViewClient(String callerName) {
        mCallerName = callerName;
    }

    /**
     * @return true when the URL is handled outside the web view.
     */
    public abstract boolean shouldHandleUrlLoading(Context context, String url);

    public abstract void handleError();

    public abstract void notifyUnsafeWebPage(Context context, String url);

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return shouldHandleUrlLoading(view.getContext(), url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldHandleUrlLoading(view.getContext(), request.getUrl().toString());
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        KirjaLog.e(mCallerName, "errorCode: " + errorCode + " desc: " + description);
        handleError();
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Failing sub-resources such as images leave the page usable.
        if (request.isForMainFrame()) {
            KirjaLog.e(mCallerName, "errorCode: " + error.getErrorCode() + " desc: " + error.getDescription());
            handleError();
        }
    }

    @Override
    public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
        callback.backToSafety(true);
        notifyUnsafeWebPage(view.getContext(), request.getUrl().toString());
    }

    /**
     * Writes the cookies of the loaded page to storage, so the shop session survives the process.
     */
    protected void forceCookieSync() {
        CookieManager.getInstance().flush();
    }
}
