/*
 * WebView subclass for the shop pages, set up by a single config call. config enables JavaScript,
 * DOM storage, wide viewport and third-party cookies, and registers a ShopJsInterface under
 * ShopJsInterface.CLASS_NAME so page scripts can reach the given ShopJsCallback.
 */
package fi.welvofen.android.ekirja.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class ElisaWebView extends WebView {
    /**
     * Set by config and used only as the log tag; both fields keep their defaults until config
     * runs.
     */
    private String mCallerName = null;
    private boolean mIsDebug = false;

    public ElisaWebView(Context context) {
        super(context);
    }

    public ElisaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElisaWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ElisaWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void config(ShopJsCallback jsCallback, String callerName, boolean isDebug) {
        mCallerName = callerName;
        mIsDebug = isDebug;

        WebSettings settings = getSettings();
        if (settings != null) {
            settings.setJavaScriptEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setDomStorageEnabled(true);
            settings.setSaveFormData(false);
            settings.setLoadWithOverviewMode(true);
            // Fixed at 100 percent so the system font size setting does not rescale the page.
            settings.setTextZoom(100);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }

        // A failure here is swallowed and logged only in debug mode, and the rest of config still
        // runs.
        try {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        } catch (Exception e) {
            if (mIsDebug) {
                Log.e(mCallerName, "", e);
            }
        }

        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // WebView exposes an added interface only to pages loaded after this call, so config must
        // run before the first page load.
        addJavascriptInterface(new ShopJsInterface(jsCallback, callerName, isDebug), ShopJsInterface.CLASS_NAME);
    }
}
