/*
 * Bridge object injected into shop pages. Its three @JavascriptInterface methods are the only ones
 * page JavaScript can call, and each passes through to the ShopJsCallback given at construction.
 * When debug is on, calls are logged under the caller name.
 */
package fi.welvofen.android.ekirja.shop;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

final class ShopJsInterface {
    static final String CLASS_NAME = "ElisaKirjaAndroid";

    private final Handler mHandler;
    private ShopJsCallback mCallback;


    private String mCallerName;
    private boolean mIsDebug;

    ShopJsInterface(ShopJsCallback jsCallback, String callerName, boolean isDebug) {
        super();
        mCallback = jsCallback;
        mCallerName = callerName;
        mIsDebug = isDebug;
        // Bound to the main looper so that dispatchEvent can move callbacks off the thread that
        // runs JavaScript bridge calls.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Called from page JavaScript; forwards the event to the callback on the main thread.
     */
    @JavascriptInterface
    public void dispatchEvent(String event, String data) {
        log("dispatchEvent " + event);
        if (mCallback != null) {
            mHandler.post(() -> {
                mCallback.onJsEvent(event, data);
            });
        }
    }

    private void log(String msg) {
        if (mIsDebug) {
            Log.d(mCallerName, msg);
        }
    }

    @JavascriptInterface
    public void connectionProblem(String message) {
        log("Connection issue: " + message);
        if (mCallback != null) {
            // Unlike dispatchEvent, this calls the callback directly on the JavaScript bridge
            // thread.
            mCallback.onConnectionProblem(message);
        }
    }

    @JavascriptInterface
    public String getClientLang() {
        if (mCallback != null) {
            return mCallback.onClientLanguage();
        }
        // With no callback set, page JavaScript receives null.
        return null;
    }
}
