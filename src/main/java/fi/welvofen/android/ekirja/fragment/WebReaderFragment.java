/*
 * Shows a web page inside a WebView, with a back button and an error view that replaces the page
 * when loading fails. The URL comes from the fragment arguments on first creation and from the
 * saved state after recreation, and it is saved again in onSaveInstanceState. onCreateView must
 * run before onViewCreated because it creates the WebView and installs WebReaderClient. That
 * client cancels every SSL error, answers HTTP authentication only for the host of the loaded URL,
 * and on load errors blanks and hides the WebView and shows the error view.
 */
package fi.welvofen.android.ekirja.fragment;

import android.content.res.Resources;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.network.BasicAuth;
import fi.welvofen.android.ekirja.storage.preferences.AppPreferencesHelper;
import fi.welvofen.android.ekirja.utils.KirjaLog;

public class WebReaderFragment extends KirjaBaseFragment {

    /**
     * Null until onCreateView runs; onViewCreated and handleError check it before use.
     */
    private WebView mWebView = null;
    private View mErrorView = null;
    /**
     * The only URL this fragment loads; its host is also the only one that receives authentication
     * credentials.
     */
    private String mOverDriveUrl = null;

    @Override
    protected String getCallerName() {
        return WebReaderFragment.class.getSimpleName();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.frag_web_reader, container, false);

        mWebView = view.findViewById(R.id.web_reader_webview);
        mErrorView = view.findViewById(R.id.frag_web_reader_error_view);

        View backButton = view.findViewById(R.id.web_reader_back_button);
        // The back button leaves the fragment through the back stack, not through WebView history.
        backButton.setOnClickListener(v -> popBackStack());

        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK serves cached resources even when expired and uses the network
        // only when nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // The client is built here, after the fragment is attached, because its constructor reads
        // resources and the application context.
        mWebView.setWebViewClient(new WebReaderClient());

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The two sources use different keys: arguments are read under the class simple name
        // "WebReaderFragment", saved state under "OverDriveWebReader".
        if (savedInstanceState == null) {
            Bundle info = getArguments();
            if (info != null) {
                mOverDriveUrl = info.getString(getCallerName(), null);
            }
        } else {
            mOverDriveUrl = savedInstanceState.getString("OverDriveWebReader", null);
        }

        // A null or empty URL loads nothing and leaves the WebView empty.
        if (mWebView != null && !TextUtils.isEmpty(mOverDriveUrl)) {
            mWebView.loadUrl(mOverDriveUrl);
        }
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onViewCreated reads back on recreation.
        outState.putString("OverDriveWebReader", mOverDriveUrl);
    }

    private class WebReaderClient extends WebViewClient {
        /**
         * Built once per client from string resources and the app preferences, and used for every
         * accepted authentication challenge.
         */
        private BasicAuth basicAuth = null;

        WebReaderClient() {
            AppPreferencesHelper preferences =
                    AppPreferencesHelper.getInstance(getApplicationContext());
            Resources resources = getResources();

            basicAuth = new BasicAuth(new BasicAuth.Details(
                    resources.getString(R.string.server_auth_username),
                    resources.getString(R.string.server_auth_password),
                    resources.getString(R.string.server_authorization)), preferences);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            KirjaLog.d(getCallerName(), "onPageFinished " + url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            KirjaLog.e(getCallerName(), "error: " + error.toString());
            // cancel() aborts the load for any SSL error; there is no path here that proceeds.
            handler.cancel();
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler,
                                              String host, String realm) {
            KirjaLog.e(getCallerName(), "onReceivedHttpAuthRequest host: " +
                    host + " realm: " + realm);

            String allowedHost = TextUtils.isEmpty(mOverDriveUrl)
                    ? null : Uri.parse(mOverDriveUrl).getHost();
            // If the URL is empty or has no host, every authentication request is cancelled.
            if (allowedHost == null || !allowedHost.equalsIgnoreCase(host)) {
                handler.cancel();
                return;
            }

            // Credentials are passed to the handler only when BasicAuth invokes this callback; the
            // lambda returns null to satisfy the callback's return type.
            basicAuth.applyBasicAuth(details -> {
                handler.proceed(details.getUsername(), details.getPassword());
                return null;
            });
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            KirjaLog.e(getCallerName(), "errorCode: " + errorCode + " desc: " + description);
            handleError();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            KirjaLog.e(getCallerName(),
                    "errorCode: " + error.getErrorCode() + " desc: " + error.getDescription());
            handleError();
        }

        /**
         * Loading about:blank first stops the partly loaded page before it is hidden; nothing in
         * this class makes the WebView visible again.
         */
        private void handleError() {
            if (mWebView != null) {
                mWebView.loadUrl("about:blank");
                mWebView.setVisibility(View.GONE);
            }

            if (mErrorView != null) {
                mErrorView.setVisibility(View.VISIBLE);
            }
        }
    }
}
