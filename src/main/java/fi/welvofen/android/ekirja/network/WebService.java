/*
 * Implements the app's client for its backend service. Most endpoint methods build an OkHttp
 * request from the BackendAccess base URL plus a path read from string resources, run it through
 * executeRequest, and turn the handler's result into a boolean, a JSON object, a string or a raw
 * Response. executeRequest is the shared path for those calls: it retries timeouts and
 * RetryException, follows redirects signalled by URLRedirectionException, clears cookies on access
 * denial, and maps failures to EkirjaException types. initialize must run before the endpoint
 * methods, because it sets the resources and replaces the placeholder BackendAccess set by the
 * constructor. A single shared instance is built lazily by getInstance from a replaceable factory.
 */
package fi.welvofen.android.ekirja.network;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.TrafficStats;
import android.text.TextUtils;
import android.util.Pair;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.exception.EkirjaException;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.koin.java.KoinJavaComponent;

/**
 * Extends HttpClientImpl, whose inherited createNetworkCall, resetCookie, getHttpCookies and
 * constructHttpUrl this class uses for every OkHttp call. It implements KirjaWebService, the type
 * that getInstance and the Koin lookups in refreshAuthentication return.
 */
public class WebService extends HttpClientImpl implements KirjaWebService {

    /**
     * Number of attempts for a request that times out or raises RetryException. executeRequest
     * counts down from HTTP_RETRY_COUNT - 1 to 0, so with 3 a request is tried at most three times
     * before the failure is rethrown. Redirects do not use up these attempts.
     */
    private static final int HTTP_RETRY_COUNT = 3;

    private static final String KEY_RESET_EMAIL = "email";

    /**
     * Shared instance created lazily by getInstance. It is null until the first getInstance call,
     * and again after setImplementationFactory resets it.
     */
    private static KirjaWebService sInstance = null;
    private static ImplementationFactory implementationFactory = () -> new WebService();

    /**
     * Null until initialize runs; every endpoint method reads a path from it, so calling one
     * before initialize throws a NullPointerException.
     */
    private Resources mResources = null;
    private boolean mIsInitialized = false;
    /**
     * Set by initialize; when true, executeRequest logs request times and postFeedback posts to
     * the dev feedback URL instead of the production one.
     */
    private boolean mIsDebugMode = false;

    /**
     * Never null: the constructor sets a placeholder with an empty URL provider, and initialize
     * replaces it with the real provider.
     */
    private BackendAccess backendAccess = null;

    /**
     * Clearing sInstance makes the next getInstance call build a new object with the new factory;
     * references already handed out keep pointing at the old one.
     */
    public static void setImplementationFactory(final ImplementationFactory factoryToSet) {
        implementationFactory = factoryToSet;
        sInstance = null;
    }

    /**
     * Leaves the instance uninitialized; mResources stays null and backendAccess is only a
     * placeholder until initialize is called.
     */
    public WebService() {
        setDummyBackendAccess();
    }

    /**
     * Tag passed to every NetworkLog call in this class.
     */
    @Override
    String getCallerName() {
        return WebService.class.getSimpleName();
    }

    /**
     * Placeholder BackendAccess whose URL provider returns an empty string and whose domain is
     * empty; it keeps backendAccess non-null from construction until initialize replaces it.
     */
    private void setDummyBackendAccess() {
        backendAccess = new BackendAccess(() -> "", "");
    }

    /**
     * Lazily builds the shared instance through implementationFactory on the first call and
     * returns that same object on later calls.
     */
    public static KirjaWebService getInstance() {
        if (sInstance == null) {
            sInstance = implementationFactory.create();
        }
        return sInstance;
    }

    @Override
    public final boolean isInitialized() {
        return mIsInitialized;
    }

    @Override
    public void initialize(Context context,
                           final BackendAccess.PersistentUrlProvider backendUrlProvider,
                           final boolean isDebugMode) {
        // Sets up the base HTTP client first, so calls built afterwards by createNetworkCall use
        // the initialized client.
        super.initialize(context);
        mResources = context.getResources();
        // The caller's URL provider is combined with the production domain read from resources.
        this.backendAccess =
                new BackendAccess(backendUrlProvider, mResources.getString(R.string.server_uri_domain_prod));
        NetworkLog.setVisible(isDebugMode);
        mIsDebugMode = isDebugMode;
        // Set last, so isInitialized and getBookReadingMetadata treat the service as ready only
        // after resources and backend access are in place.
        mIsInitialized = true;
    }

    @Override
    public void clearCookie() {
        resetCookie();
    }

    @Override
    public List<Cookie> getCookies() {
        return getHttpCookies();
    }

    /**
     * Bare GET with no Accept headers, so the body comes back in whatever type the server sends.
     * It is used for the token fetch, reading metadata and book downloads. The path goes through
     * constructHttpUrl with no extra query parameters.
     */
    private Request createHttpGetRequest(final String uriPathAndQueryParams) {
        final String urlWithUriParams = HttpClientImpl.constructHttpUrl(uriPathAndQueryParams, null);
        return new okhttp3.Request.Builder()
                .url(urlWithUriParams)
                .build();
    }

    private Request createJsonHttpGetRequest(final String uriPathAndQueryParams) {
        return createJsonHttpGetRequest(uriPathAndQueryParams, null);
    }

    /**
     * GET that asks for JSON and allows gzip or deflate encoding. getUriParams is handed to
     * constructHttpUrl; in this file only the one-argument overload calls it, passing null.
     */
    private Request createJsonHttpGetRequest(final String uriPathAndQueryParams,
                                             final HashMap<String, String> getUriParams) {
        final String urlWithUriParams = HttpClientImpl.constructHttpUrl(uriPathAndQueryParams, getUriParams);
        return new okhttp3.Request.Builder()
                .addHeader("Accept", "application/json")
                .addHeader("Accept-encoding", "gzip, deflate")
                .url(urlWithUriParams)
                .build();
    }

    /**
     * POST with a JSON body in UTF-8; the Content-type header is also set explicitly, next to the
     * media type of the body.
     */
    private Request createJsonHttpPostRequest(final String url, final String jsonObjAsString) {
        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObjAsString);
        return new Request.Builder()
                .addHeader("Accept", "application/json")
                .addHeader("Accept-encoding", "gzip, deflate")
                .addHeader("Content-type", "application/json")
                .url(url)
                .post(body)
                .build();
    }

    /**
     * Form-encoded POST. Each key and value is added through String.valueOf, so a null is sent as
     * the text "null". Each entry is removed from postParams after it is added, so the caller's
     * map is empty on return. A null or empty map gives an empty form body, which
     * generateLoginToken relies on.
     */
    private Request createHttpPostRequest(final String url,
                                          final HashMap<String, String> postParams) {
        final FormBody.Builder formBuilder = new FormBody.Builder();
        if (postParams != null) {
            Iterator<Map.Entry<String, String>> iter = postParams.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                formBuilder.add(String.valueOf(entry.getKey()),
                        String.valueOf(entry.getValue()));
                iter.remove();
            }
        }
        FormBody formBody = formBuilder.build();
        return new Request.Builder()
                .addHeader("Accept", "application/json")
                .addHeader("Accept-encoding", "gzip, deflate")
                .url(url)
                .post(formBody)
                .build();
    }

    /**
     * Plain GET without extra headers, sent through the retrying overload below.
     */
    protected <T> T executeRequest(final String url,
                                   final HttpResponseHandler<? extends T> responseHandler)
            throws IOException, EkirjaException {

        Request request = new Request.Builder()
                .url(url)
                .build();

        final Call call = createNetworkCall(request);
        return executeRequest(call, request, responseHandler);
    }

    /**
     * Runs the call and hands the Response to responseHandler, which either returns the result or
     * throws one of the EkirjaException subtypes caught below. Timeouts and RetryException are
     * retried, redirects rebuild the request with the new URL, access denial clears cookies, and
     * any other IOException ends the loop. The loop exits only by return or throw.
     */
    public <T> T executeRequest(final Call call,
                                Request request,
                                final HttpResponseHandler<? extends T> responseHandler)
            throws IOException, EkirjaException {

        Call activeCall = call;
        // retryCount drops by one per pass. For example, three timeouts in a row run passes with
        // retryCount 2, 1 and 0, and the third throws an EkirjaException that wraps the timeout.
        for (int retryCount = HTTP_RETRY_COUNT - 1; ; retryCount--) {
            try {
                final long requestStartedAt = System.currentTimeMillis();

                // An OkHttp Call can run only once. Once it has run, a new call is built from the
                // current request so that a later pass executes again.
                if (activeCall.isExecuted()) {
                    activeCall = createNetworkCall(request);
                }

                final Response response = FirebasePerfOkHttpClient.execute(activeCall);
                // The handler chooses the outcome and can throw the redirect, retry, access and
                // bad-request exceptions handled below; the timing log runs only when it returns
                // normally.
                final T result = responseHandler.handleResponse(response);
                if (mIsDebugMode) {
                    long requestTimeMillis = System.currentTimeMillis() - requestStartedAt;
                    NetworkLog.d(getCallerName(), "Request time " + requestTimeMillis
                            + "ms for: " + request.url().uri());
                }

                // A null result (a 204, or a 304 for a cached copy) goes to the caller as it is.
                return result;
            } catch (EkirjaException.KirjaAccessDeniedException kade) {
                // Cookies are cleared before the exception is wrapped, so the next request is sent
                // without the cookies of the rejected session.
                clearCookie();
                throw new EkirjaException("Response has error status (URI: " + request.url().uri() + "), json: ", kade);
            } catch (SocketTimeoutException | EkirjaException.RetryException e) {
                // When retries remain, control falls through to the next pass, which builds a
                // fresh Call because the old one has already executed.
                NetworkLog.d(getCallerName(), "Retrying connection, url: " + request.url().uri(), e);
                if (retryCount < 1) { // allow retry count while redirection is 'free'
                    throw new EkirjaException(e);
                }
            } catch (EkirjaException.URLRedirectionException ure) {
                try {
                    final String url = ure.getRedirectedUrl();
                    // Incremented here and decremented by the loop header, so a redirect leaves
                    // the retry budget unchanged. For example, a redirect at retryCount 1 starts
                    // the next pass at 1 again.
                    retryCount++;
                    // newBuilder keeps the method, headers and body and changes only the URL. The
                    // next pass sees that activeCall has already executed and builds a new Call
                    // from this request.
                    request = request.newBuilder().url(url).build();
                } catch (Exception e) {
                    NetworkLog.e(getCallerName(), "Exception on url: " + request.url().uri());
                    throw new EkirjaException(e);
                }
            } catch (EkirjaException.ServiceUnauthorizedException sue) {
                NetworkLog.e(getCallerName(), "ServiceUnauthorizedException on url: " + request.url().uri());
                // Rethrown as its own type, so callers can tell an unauthorized response apart
                // from other failures.
                throw new EkirjaException.ServiceUnauthorizedException(sue);
            } catch (IOException e) {
                // BadRequestException keeps its type and message, so register can read the
                // server's error JSON out of the message.
                if (e instanceof EkirjaException.BadRequestException) {
                    NetworkLog.e(getCallerName(), "Bad request exception " + request.url().uri());
                    throw new EkirjaException.BadRequestException(e);
                } else {
                    NetworkLog.e(getCallerName(), "IOException on url: " + request.url().uri());
                    throw new EkirjaException(e);
                }
            }
        }
    }

    /**
     * GETs the service token path and returns true only for a non-null 2xx response. The body is
     * not read here, and the response is closed in the finally block whether the call succeeds or
     * throws.
     */
    @Override
    public boolean fetchServiceAccessToken() throws IOException, EkirjaException {
        // Tags socket traffic on this thread for Android's network statistics; the finally block
        // clears the tag.
        TrafficStats.setThreadStatsTag(35);

        Response response = null;
        boolean tokenResult = false;

        try {
            final String url = backendAccess.url()
                    + mResources.getString(R.string.server_uri_service_csrf_token);
            NetworkLog.d(getCallerName(), "url: " + url);
            final Request request = createHttpGetRequest(url);
            response = executeRequest(createNetworkCall(request), request,
                    new HttpResponseHandler.DefaultResponseHandler());

            tokenResult = (response != null) && response.isSuccessful();
            NetworkLog.d(getCallerName(), "Token status: " + tokenResult);
        } finally {
            if (response != null) {
                response.close();
            }
            TrafficStats.clearThreadStatsTag();
        }
        return tokenResult;
    }

    /**
     * Posts the refresh token as JSON and returns a pair of the new refresh token, read from
     * "refreshToken", and the access token, read from "token". A missing key raises JSONException,
     * which becomes an EkirjaException.
     */
    @Override
    public Pair<String, String> getElisaIdAccessToken(final String refreshToken) throws EkirjaException {
        TrafficStats.setThreadStatsTag(35);

        final String url;
        try {
            String newRefreshToken;
            String accessToken;

            final JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("refreshToken", refreshToken);
            url = backendAccess.url() + mResources.getString(R.string.server_uri_elisa_id_access_token);
            Request request = createJsonHttpPostRequest(url, jsonRequest.toString());
            final JSONObject jsonResponse = executeRequest(createNetworkCall(request), request, new HttpResponseHandler.JsonResponseHandler());

            if (jsonResponse != null) {
                newRefreshToken = jsonResponse.getString("refreshToken");
                accessToken = jsonResponse.getString("token");
            } else {
                throw new EkirjaException("Login (refresh token) has error");
            }
            TrafficStats.clearThreadStatsTag();
            return new Pair<>(newRefreshToken, accessToken);
        } catch (JSONException e) {
            throw new EkirjaException("Login (refresh token) does not have success response.");
        } catch (EkirjaException.InvalidCredentialsException e) {
            throw e;
        } catch (final Exception e) {
            throw new EkirjaException("Login (refresh token) something went wrong!");
        }
    }


    /**
     * Sends the credentials as a form POST and returns true only for a non-null 2xx response.
     * Exceptions from executeRequest propagate after the finally block has closed the response and
     * cleared the thread tag; an error while closing is only logged.
     */
    @Override
    public boolean login(final String username, final String password) throws Exception {
        TrafficStats.setThreadStatsTag(35);

        Response response = null;
        boolean loginResponse = false;
        try {
            final String url = backendAccess.url()
                    + mResources.getString(R.string.server_uri_login);

            final HashMap<String, String> postParams = new HashMap<String, String>();
            postParams.put("username", username);
            postParams.put("password", password);
            final Request request = createHttpPostRequest(url, postParams);

            response = executeRequest(createNetworkCall(request), request,
                    new HttpResponseHandler.DefaultResponseHandler());

            loginResponse = (response != null) && response.isSuccessful();
        } finally {
            if (response != null) {
                try {
                    response.close();
                } catch (Exception e) {
                    NetworkLog.d(getCallerName(), "error", e);
                }
            }
            TrafficStats.clearThreadStatsTag();
        }
        return loginResponse;
    }

    /**
     * Posts the access token as JSON; true when the JSON handler returns a non-null object.
     * Exceptions propagate to the caller after the thread tag is cleared.
     */
    @Override
    public boolean loginWithElisaIdAccessToken(final String token) throws JSONException, IOException, EkirjaException {
        TrafficStats.setThreadStatsTag(35);

        final String url = backendAccess.url() + mResources.getString(R.string.server_uri_login_elisa_id);
        try {
            final JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("accessToken", token);
            final Request request = createJsonHttpPostRequest(url, jsonRequest.toString());
            final JSONObject jsonResponse = executeRequest(createNetworkCall(request), request, new HttpResponseHandler.JsonResponseHandler());
            return (jsonResponse != null);
        } finally {
            TrafficStats.clearThreadStatsTag();
        }
    }

    /**
     * GETs the logout path with JSON headers; true only for a non-null 2xx response, which is
     * closed in the finally block.
     */
    @Override
    public boolean logout() throws IOException, EkirjaException {
        TrafficStats.setThreadStatsTag(35);

        Response response = null;
        boolean logoutResponse = false;
        try {
            final String url = backendAccess.url()
                    + mResources.getString(R.string.server_uri_logout);
            final Request request = createJsonHttpGetRequest(url);
            response = executeRequest(createNetworkCall(request), request,
                    new HttpResponseHandler.DefaultResponseHandler());
            logoutResponse = (response != null) && response.isSuccessful();
        } finally {
            if (response != null) {
                try {
                    response.close();
                } catch (Exception e) {
                    NetworkLog.d(getCallerName(), "error", e);
                }
            }
            TrafficStats.clearThreadStatsTag();
        }
        return logoutResponse;
    }

    /**
     * Posts the address under KEY_RESET_EMAIL; true when the handler returns a non-null JSON
     * object. Failures propagate to the caller.
     */
    @Override
    public boolean requestPasswordChange(final String resetEmail) throws JSONException, IOException, EkirjaException {
        TrafficStats.setThreadStatsTag(35);

        final String url = backendAccess.url() + mResources.getString(R.string.server_uri_reset_password);
        final JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put(KEY_RESET_EMAIL, resetEmail);
            final Request request = createJsonHttpPostRequest(url, jsonRequest.toString());
            final JSONObject jsonResponse = executeRequest(createNetworkCall(request), request,
                    new HttpResponseHandler.JsonResponseHandler());
            return (jsonResponse != null);
        } finally {
            TrafficStats.clearThreadStatsTag();
        }
    }

    /**
     * Posts the new password with the reset token. Any failure, including a bad request or a JSON
     * error, is rethrown as an EkirjaException that carries only the original message.
     */
    @Override
    public boolean resetNewPassword(final String newPassword, final String resetToken) throws EkirjaException {
        TrafficStats.setThreadStatsTag(35);

        final String url = backendAccess.url() + mResources.getString(R.string.server_uri_change_password);
        final JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("password", newPassword);
            jsonRequest.put("token", resetToken);
            final Request request = createJsonHttpPostRequest(url, jsonRequest.toString());
            final JSONObject jsonResponse = executeRequest(createNetworkCall(request), request,
                    new HttpResponseHandler.JsonResponseHandler());
            return (jsonResponse != null);
        } catch (Exception e) {
            NetworkLog.d(getCallerName(), "error", e);
            throw new EkirjaException(e.getMessage());
        } finally {
            TrafficStats.clearThreadStatsTag();
        }
    }

    /**
     * Renews the backend session and, on success, broadcasts a local intent that carries
     * refreshShopSession. Exceptions from the username and password path are wrapped in
     * EkirjaException; failures on the token path only return false.
     */
    @Override
    public boolean refreshAuthentication(final Context context,
                                         final Integer accountState,
                                         final String ssoUserName,
                                         final String ssoSecret,
                                         final boolean refreshShopSession) throws EkirjaException {
        boolean retValue;
        try {
            // Account states 2 and 3 log in with an Elisa ID access token
            if (accountState == null || accountState != 2 && accountState != 3) {
                // The service is resolved from Koin rather than using this object, so these calls
                // go to whatever KirjaWebService binding Koin holds.
                retValue = KoinJavaComponent.get(KirjaWebService.class).login(ssoUserName, ssoSecret);
            } else {
                try {
                    // On this branch ssoSecret is used as the refresh token.
                    final Pair<String, String> tokenPair = KoinJavaComponent.get(KirjaWebService.class).getElisaIdAccessToken(ssoSecret);
                    final String newRefreshSecret = tokenPair.first;
                    final String newAccessToken = tokenPair.second;
                    // Both the new refresh token and the access token must be non-empty before the
                    // access-token login is tried.
                    if (!TextUtils.isEmpty(newRefreshSecret) && !TextUtils.isEmpty(newAccessToken)) {
                        retValue = KoinJavaComponent.get(KirjaWebService.class).loginWithElisaIdAccessToken(newAccessToken);
                    } else {
                        retValue = false;
                    }
                } catch (Exception e) {
                    NetworkLog.e(getCallerName(), "Web service exception", e);
                    retValue = false;
                }
            }
            NetworkLog.d(getCallerName(), "Web service result: " + retValue);
            // Broadcast a request to refresh the shop session.
            if (retValue) {
                final Intent i = new Intent("kirja.ghost.action");
                i.putExtra("kirja.ghost.action.refresh.shop.session", refreshShopSession);
                LocalBroadcastManager.getInstance(context).sendBroadcast(i);
            }
        } catch (Exception e) {
            NetworkLog.d(getCallerName(), "New web shop session cookie", e);
            throw new EkirjaException(e);
        }
        return retValue;
    }

    /**
     * Posts the registration data as JSON and returns the server's JSON reply. A bad-request reply
     * returns the error JSON taken from the exception message, and other failures return null
     * after logging; nothing is thrown to the caller.
     */
    @Override
    public JSONObject register(final String firstname, final String lastname,
                               final String email, final String password,
                               final JSONArray consent, final String telNum) throws EkirjaException {
        TrafficStats.setThreadStatsTag(35);

        JSONObject registerResponse = null;
        try {
            JSONObject json = new JSONObject();
            json.put("firstName", firstname);
            json.put("lastName", lastname);
            json.put("password", password);
            json.put("username", email);
            json.put("consents", consent);
            json.put("phone", telNum);
            json.put("acceptTerms", true); // accepting terms is implicit

            final String url = backendAccess.url()
                    + mResources.getString(R.string.server_uri_register);

            NetworkLog.v(getCallerName(), "Registration URL: " + url);

            final Request request = createJsonHttpPostRequest(url, json.toString());
            registerResponse = executeRequest(createNetworkCall(request), request,
                    new HttpResponseHandler.JsonResponseHandler());
        } catch (JSONException e) {
            NetworkLog.e(getCallerName(), "Web service exception on registration", e);
        } catch (EkirjaException.BadRequestException kex) {
            try {
                registerResponse = new JSONObject(extractJsonFromException(kex));
            } catch (JSONException jex) {
                NetworkLog.e(getCallerName(), "Web service exception", jex);
            }
        } catch (IOException e) {
            NetworkLog.e(getCallerName(), "Web service exception", e);
        }
        TrafficStats.clearThreadStatsTag();
        return registerResponse;
    }

    /**
     * Returns the message from its first "{" to the end. For example, a message of "error:
     * {\"a\":1}" gives "{\"a\":1}". When there is no "{", indexOf returns -1 and substring throws,
     * so an empty string is returned; new JSONObject("") then fails in register, and the result is
     * null.
     */
    private String extractJsonFromException(final EkirjaException.BadRequestException e) {
        String json = "";
        try {
            final String message = e.getMessage();
            final int jsonStartIndex = message.indexOf("{");
            json = message.substring(jsonStartIndex);
        } catch (IndexOutOfBoundsException iobe) {
        }
        return json;
    }

    /**
     * Returns null without any request while the service is uninitialized;
     * fetchAllLastReadingPosition skips this check.
     */
    @Override
    public JSONObject getBookReadingMetadata(final long bookCloudId)
            throws EkirjaException {
        if (mIsInitialized) {
            return getBookReadingMetadataImpl(bookCloudId);
        } else {
            return null;
        }
    }

    @Override
    public JSONObject fetchAllLastReadingPosition() throws EkirjaException {
        return getBookReadingMetadataImpl(-1);
    }

    /**
     * Appends the id only when it is positive. For example, 123 gives the metadata path plus
     * "123", while -1 or 0 requests the bare path, which fetchAllLastReadingPosition uses for all
     * books. IOExceptions are wrapped in EkirjaException.
     */
    private JSONObject getBookReadingMetadataImpl(final long bookCloudId)
            throws EkirjaException {
        TrafficStats.setThreadStatsTag(35);

        JSONObject readingMetadataResponse;
        try {
            final String wsUri = backendAccess.url() + mResources.getString(R.string.server_uri_book_reading_metadata)
                    + (bookCloudId > 0 ? bookCloudId : "");
            final Request request = createHttpGetRequest(wsUri);
            readingMetadataResponse = executeRequest(createNetworkCall(request), request,
                    new HttpResponseHandler.JsonResponseHandler());
        } catch (IOException e) {
            throw new EkirjaException(e);
        }
        TrafficStats.clearThreadStatsTag();
        return readingMetadataResponse;
    }

    /**
     * Posts the reading position JSON; true only for a non-null 2xx response, which is closed
     * here. IOExceptions are wrapped in EkirjaException, and the thread tag is cleared in every
     * case.
     */
    @Override
    public boolean postBookReadingMetadata(final JSONObject lastLocation) throws EkirjaException {
        TrafficStats.setThreadStatsTag(35);

        boolean locationSent = false;
        try {
            final String url = backendAccess.url()
                    + mResources.getString(R.string.server_uri_book_reading_metadata);
            final Request request = createJsonHttpPostRequest(url, lastLocation.toString());
            Response response = executeRequest(createNetworkCall(request), request,
                    new HttpResponseHandler.DefaultResponseHandler());
            if (response != null) {
                locationSent = response.isSuccessful();
                response.close();
            }
            NetworkLog.v(getCallerName(), "Send last location response: " + locationSent);
        } catch (IOException e) {
            throw new EkirjaException(e);
        } finally {
            TrafficStats.clearThreadStatsTag();
        }
        return locationSent;
    }

    /**
     * Returns the user's content JSON, or an empty object when the handler yields null. Failures
     * are rethrown as an EkirjaException that keeps only the message.
     */
    @Override
    public JSONObject getUserContent() throws EkirjaException {
        final JSONObject userContentResponse;
        TrafficStats.setThreadStatsTag(35);

        try {
            final String url = backendAccess.url()
                    + mResources.getString(R.string.server_uri_own_book);
            final Request request = createJsonHttpGetRequest(url);
            userContentResponse = executeRequest(createNetworkCall(request), request,
                    new HttpResponseHandler.JsonResponseHandler());
        } catch (IOException | EkirjaException e) {
            NetworkLog.e(getCallerName(), "Web service exception on user content", e);
            throw new EkirjaException(e.getMessage());
        } finally {
            TrafficStats.clearThreadStatsTag();
        }
        return (userContentResponse != null) ? userContentResponse : new JSONObject();
    }

    /**
     * Appends bookNodeId to the details path. It never throws: failures are logged, and both
     * failures and null replies give an empty JSON object.
     */
    @Override
    public JSONObject fetchBookDetails(String bookNodeId) {
        TrafficStats.setThreadStatsTag(35);

        JSONObject bookNodeIdResponse = null;
        try {
            final String url = backendAccess.url()
                    + mResources.getString(R.string.server_uri_book_details)
                    + bookNodeId;
            final Request request = createJsonHttpGetRequest(url);
            bookNodeIdResponse = executeRequest(createNetworkCall(request), request,
                    new HttpResponseHandler.JsonResponseHandler());
        } catch (IOException | EkirjaException e) {
            NetworkLog.e(getCallerName(), "Web service exception on book details: ", e);
        }
        TrafficStats.clearThreadStatsTag();
        return (bookNodeIdResponse != null) ? bookNodeIdResponse : new JSONObject();
    }

    /**
     * Adds the altBookFormat query only when the value is non-empty; for example, "f" gives the
     * download path plus "?altBookFormat=f". The open Response is returned to the caller, who must
     * close it.
     */
    @Override
    public Response getBookResponse(final String orderId,
                                    final String bookCloudId,
                                    final String altBookFormat) throws IOException, EkirjaException {
        final String baseUrl = backendAccess.url() + mResources.getString(R.string.server_uri_book_downloading, orderId, bookCloudId);
        final String url = (!TextUtils.isEmpty(altBookFormat)) ? baseUrl + "?altBookFormat=" + altBookFormat : baseUrl;
        final Request request = createHttpGetRequest(url);
        return executeRequest(createNetworkCall(request), request, new HttpResponseHandler.DefaultResponseHandler());
    }

    /**
     * All four values are formatted into the resource path, with epoch turned into its decimal
     * string. The caller must close the returned Response.
     */
    @Override
    public Response getSubscriptionBookResponse(final String bookId,
                                                final long epoch,
                                                final String token,
                                                final String hash) throws IOException, EkirjaException {
        final String bookUrl = backendAccess.url()
                + mResources.getString(R.string.server_uri_subscription_book_downloading, bookId, String.valueOf(epoch), token, hash);
        Request request = createHttpGetRequest(bookUrl);
        return executeRequest(createNetworkCall(request), request, new HttpResponseHandler.DefaultResponseHandler());
    }

    /**
     * Builds a URL only, with no request: the same path as getBookResponse plus webRead=1.
     */
    @Override
    public String getBookWebReadUrl(final String orderId, final String bookCloudId) {
        return backendAccess.url()
                + mResources.getString(R.string.server_uri_book_downloading, orderId, bookCloudId)
                + "?webRead=1";
    }

    /**
     * Requests the chapter list from the download path with type=mp3list; a null reply becomes an
     * empty JSON object, and failures propagate to the caller.
     */
    @Override
    public JSONObject getAudioChaptersResponse(final String orderId, final String mediaId)
            throws EkirjaException, IOException {
        final String url = backendAccess.url()
                + mResources.getString(R.string.server_uri_book_downloading, orderId, mediaId)
                + "?type=mp3list";
        final Request request = createJsonHttpGetRequest(url);
        final JSONObject jsonResponse = executeRequest(createNetworkCall(request), request,
                new HttpResponseHandler.JsonResponseHandler());
        return (jsonResponse != null) ? jsonResponse : new JSONObject();
    }

    /**
     * Downloads an audio file from a full URL, resuming a partial file. The caller must close the
     * returned Response.
     */
    @Override
    public Response getAudioChaptersFileResponse(final String fileUrl,
                                                 final File audioFile,
                                                 final long expectedLength) throws IOException, EkirjaException {
        // fileUrl is used as given, without the backend base URL or JSON headers.
        Request request = new Request.Builder()
                .url(fileUrl)
                .build();
        // Resumes only a partial file. For example, an existing 1000-byte file with expectedLength
        // 5000 sends "Range: bytes=1000-". A missing file, or one already at or above the expected
        // length, is fetched in full. Retries rebuild the call from this request, so the Range
        // header is kept.
        if (audioFile.exists() && audioFile.length() < expectedLength) {
            request = request.newBuilder()
                    .addHeader("Range", "bytes=" + audioFile.length() + "-")
                    .build();
        }
        return executeRequest(createNetworkCall(request), request,
                new HttpResponseHandler.DefaultResponseHandler());
    }

    /**
     * Appends query to the suggestions path. It never throws: failures and null replies give an
     * empty JSON object.
     */
    @Override
    public JSONObject fetchBookSuggestions(String query) {
        TrafficStats.setThreadStatsTag(35);

        JSONObject jsonSuggestionResponse = null;
        try {
            final String url = backendAccess.url()
                    + mResources.getString(R.string.server_uri_book_suggestions)
                    + query;
            final Request request = createJsonHttpGetRequest(url);
            jsonSuggestionResponse = executeRequest(createNetworkCall(request), request,
                    new HttpResponseHandler.JsonResponseHandler());
        } catch (IOException | EkirjaException e) {
            NetworkLog.e(getCallerName(), "Web service exception on fetching book suggestions", e);
        }
        TrafficStats.clearThreadStatsTag();
        return (jsonSuggestionResponse != null) ? jsonSuggestionResponse : new JSONObject();
    }

    @Override
    public boolean postBookReview(final String bookId, final String comment, final String qualification) {
        // With neither a comment nor stars there is nothing to send, so no request is made.
        if (TextUtils.isEmpty(qualification) && TextUtils.isEmpty(comment)) {
            // no data to be sent => let the review be as successfully sent.
            return true;
        }
        boolean reviewResponse = false;
        TrafficStats.setThreadStatsTag(35);
        try {
            final String url = backendAccess.url() + mResources.getString(R.string.server_uri_book_review);

            final JSONObject json = new JSONObject();
            json.put("id", bookId);
            json.put("comment", comment);
            // qualification is sent under "stars" as the string it arrives as.
            json.put("stars", qualification);

            final Request request = createJsonHttpPostRequest(url, json.toString());
            final JSONObject jsonResponse = executeRequest(createNetworkCall(request), request,
                    new HttpResponseHandler.JsonResponseHandler());
            // Success needs a reply whose "status" is exactly "ok"; any other reply, or any
            // failure, gives false.
            if ((jsonResponse != null) && (jsonResponse.has("status"))) {
                final String result = jsonResponse.getString("status");
                reviewResponse = "ok".equals(result);
            }
        } catch (JSONException | IOException | EkirjaException e) {
            NetworkLog.e(getCallerName(), "Web service exception on post book review", e);
        }
        TrafficStats.clearThreadStatsTag();
        return reviewResponse;
    }

    /**
     * Posts feedback JSON over a separate HttpURLConnection, so it bypasses executeRequest and its
     * retries. It returns true only for HTTP 202. Every exception is logged and gives false, and
     * the connection is always disconnected.
     */
    @Override
    public boolean postFeedback(final String userAgent, final JSONObject npsFeedback) {
        TrafficStats.setThreadStatsTag(35);
        HttpURLConnection connection = null;
        boolean rv = false;
        try {
            // The endpoint comes from resources, chosen by the debug flag set in initialize, not
            // from backendAccess.
            final URL url = new URL(mResources.getString(mIsDebugMode ? R.string.viihde_end_nps_api_dev : R.string.viihde_end_nps_api_pro));
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument((url.openConnection()));

            // Read and connect timeouts are 30000 ms each.
            connection.setReadTimeout(30000);
            connection.setConnectTimeout(30000);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("User-Agent", userAgent);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);

            connection.connect();
            final DataOutputStream printout = new DataOutputStream(connection.getOutputStream());
            // The body is written as UTF-8 bytes, and the stream is closed before the response
            // code is read.
            printout.write(npsFeedback.toString().getBytes(StandardCharsets.UTF_8));
            printout.close();

            if (connection.getResponseCode() == HttpURLConnection.HTTP_ACCEPTED) {
                rv = true;
            }

        } catch (Exception e) {
            NetworkLog.d(getCallerName(), "exception", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        TrafficStats.clearThreadStatsTag();
        return rv;
    }

    /**
     * GETs the consent templates with the lang query from getUriLanguageParameter and returns the
     * raw body string. Failures propagate after the thread tag is cleared.
     */
    @Override
    public String fetchRegistrationConsentTemplates() throws IOException, EkirjaException {
        TrafficStats.setThreadStatsTag(35);

        try {
            final String uri = getUriLanguageParameter();
            final Request request = createJsonHttpGetRequest(backendAccess.url()
                    + mResources.getString(R.string.server_uri_registration_consent_templates)
                    + "?" + uri);
            return executeRequest(createNetworkCall(request), request,
                    new HttpResponseHandler.StringResponseHandler());
        } finally {
            TrafficStats.clearThreadStatsTag();
        }
    }

    /**
     * Same request shape as fetchRegistrationConsentTemplates, for the consents path.
     */
    @Override
    public String fetchConsents() throws IOException, EkirjaException {
        TrafficStats.setThreadStatsTag(35);

        try {
            final String uri = getUriLanguageParameter();
            final Request request = createJsonHttpGetRequest(backendAccess.url()
                    + mResources.getString(R.string.server_uri_consents)
                    + "?" + uri);
            return executeRequest(createNetworkCall(request), request,
                    new HttpResponseHandler.StringResponseHandler());
        } finally {
            TrafficStats.clearThreadStatsTag();
        }
    }

    /**
     * Posts the consent JSON as given. An empty reply body means success, and any non-empty body
     * is treated as a failure.
     */
    @Override
    public void postConsent(final String consentJson) throws IOException, EkirjaException {
        try {
            TrafficStats.setThreadStatsTag(35);
            final Request request = createJsonHttpPostRequest(backendAccess.url()
                    + mResources.getString(R.string.server_uri_consents), consentJson);
            final String response = executeRequest(createNetworkCall(request), request,
                    new HttpResponseHandler.StringResponseHandler());
            if (!response.isEmpty()) {
                throw new EkirjaException.ServerCommunicationException("Consent update failed");
            }
        } finally {
            TrafficStats.clearThreadStatsTag();
        }
    }

    /**
     * Maps the default locale's ISO 639-2 code to a lang query. For example, "fin" gives
     * "lang=fi", and "deu" falls back to "lang=en".
     */
    private static String getUriLanguageParameter() {
        String uri = "lang=";
        String language = Locale.getDefault().getISO3Language();
        if (!TextUtils.isEmpty(language)) {
            if ("fin".equals(language)) {
                // Express explicitly that we want Finnish.
                uri += "fi";
            } else if ("swe".equals(language)) {
                // Express explicitly that we want Swedish.
                uri += "sv";
            } else {
                // Other languages fall back to English.
                uri += "en";
            }
        } else {
            // When we cannot read the current locale, let's use English at the front end.
            uri += "en";
        }
        return uri;
    }

    /**
     * POSTs an empty form and returns the reply body as the token; an empty body throws
     * ServerCommunicationException.
     */
    @Override
    public String generateLoginToken() throws IOException, EkirjaException {
        try {
            TrafficStats.setThreadStatsTag(35);
            Request request = createHttpPostRequest(backendAccess.url()
                    + mResources.getString(R.string.server_uri_generate_login_token), new HashMap<>());
            String response = executeRequest(createNetworkCall(request), request,
                    new HttpResponseHandler.StringResponseHandler());
            if (!response.isEmpty()) {
                return response;
            } else {
                throw new EkirjaException.ServerCommunicationException("empty token");
            }

        } finally {
            TrafficStats.clearThreadStatsTag();

        }
    }

    /**
     * Builds a URL only; no request is made.
     */
    @Override
    public String generateLoginUrl() {
        return backendAccess.url() + mResources.getString(R.string.server_uri_login_with_token);
    }

    /**
     * Returns the path from resources without the backend base URL, so the caller must resolve it.
     */
    @Override
    public String getRelativeProfileUrl() {
        return mResources.getString(R.string.server_uri_profile_web_url);
    }

    /**
     * Supplies the KirjaWebService that getInstance caches; setImplementationFactory swaps it.
     */
    public interface ImplementationFactory {
        KirjaWebService create();
    }
}
