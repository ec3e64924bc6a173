/*
 * Holds the shared OkHttp client and cookie stores for the network layer; subclasses build
 * requests and run them through createNetworkCall. initialize must run first, because it fetches
 * the cookie cache, the shared-preferences cookie persistor and the client from Koin. Until then
 * all three fields are null, so createNetworkCall and getHttpCookies would throw
 * NullPointerException. resetCookie clears both OkHttp cookie stores and the WebView cookie
 * manager in one call. The constants are shared request keys and the credentials type codes 1 to
 * 3.
 */
package fi.welvofen.android.ekirja.network;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.CookieManager;

import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import fi.welvofen.kirja.osinterfaces.OkHttpClientProvider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.koin.java.KoinJavaComponent;

abstract class HttpClientImpl {

    private OkHttpClient mClient = null;

    private SetCookieCache mSetCookieCache = null;

    private SharedPrefsCookiePersistor mSharedPrefsCookiePersistor = null;

    static final String KEY_ACCEPT_TERMS = "acceptTerms";
    public static final String KEY_ACCESS_TOKEN = "accessToken";
    public static final String KEY_CONSENTS = "consents";
    public static final String KEY_CREDENTIALS_TYPE = "credentialsType";
    public static final String KEY_ELISA_ID_REFRESH_TOKEN = "refreshToken";
    public static final String KEY_ELISA_ID_TOKEN = "token";
    public static final String KEY_EMAIL = "mail";
    public static final String KEY_ERROR_LOGIN = "errorLogin";
    public static final String KEY_FIRST_NAME = "firstName";
    public static final String KEY_LAST_NAME = "lastName";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_PHONE_NUMBER = "phone";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_USERNAME = "username";


    public static final int CREDENTIALS_TYPE_USER_PASSWORD  = 1;
    public static final int CREDENTIALS_TYPE_ELISA_ID = 2;
    public static final int CREDENTIALS_TYPE_MOBILE_ID = 3;



    protected void initialize(Context context) {

        mSetCookieCache = KoinJavaComponent.get(SetCookieCache.class);
        mSharedPrefsCookiePersistor = KoinJavaComponent.get(SharedPrefsCookiePersistor.class);

        OkHttpClientProvider okHttpProvider = KoinJavaComponent.get(OkHttpClientProvider.class);
        mClient = okHttpProvider.getOkHttpClient();
    }

    /**
     * Does nothing before initialize or when the client has no cache; any failure while evicting
     * is swallowed.
     */
    public void clearCache() {
        if (mClient != null) {
            try {
                Cache cache = mClient.cache();
                if (cache != null) {
                    cache.evictAll();
                }
            } catch (Exception ignored) {
            }
        }
    }

    abstract String getCallerName();


    Call createNetworkCall(Request request) {
        return mClient.newCall(request);
    }

    /**
     * The persistor is cleared before the in-memory cache, then the WebView cookies; a failure at
     * any step is logged and skips the steps after it.
     */
    void resetCookie() {
        try {
            mSharedPrefsCookiePersistor.clear();
            mSetCookieCache.clear();
            removeCookieLollipop();
        } catch (Exception x) {
            Log.w(HttpClientImpl.class.getSimpleName(),"Cannot remove cookie", x);
        }
    }


    /**
     * Null callbacks mean the results of both asynchronous removals are not reported back.
     */
    private void removeCookieLollipop() {
        final CookieManager cm = CookieManager.getInstance();
        cm.removeAllCookies(null);
        cm.removeSessionCookies(null);
    }

    // accessing cookie info.

    List<Cookie> getHttpCookies() {
        // Reads from the persisted store, not the in-memory cookie cache.
        return mSharedPrefsCookiePersistor.loadAll();
    }

    /**
     * Appends each map entry as an encoded query parameter; for example, base with the entry q to
     * a b gives base?q=a%20b. Keys and values pass through String.valueOf, so a null becomes the
     * text null, and HashMap gives no fixed parameter order. Each entry is removed after use, so
     * the caller's map is empty afterwards; a null map adds no parameters.
     */
    static String constructHttpUrl(final String apiUrl, final HashMap<String, String> params) {

        final Uri.Builder uriBuilder = Uri.parse(apiUrl).buildUpon();
        if (params == null) {
            //skip this step.
        }
        else {
            for (final Iterator<Map.Entry<String, String>> it = params.entrySet().iterator(); it.hasNext(); ) {
                final Map.Entry<String, String> entry = it.next();
                uriBuilder.appendQueryParameter(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                it.remove();
            }
        }
        return uriBuilder.build().toString();
    }

}
