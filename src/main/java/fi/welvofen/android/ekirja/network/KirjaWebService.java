package fi.welvofen.android.ekirja.network;

import android.content.Context;
import android.util.Pair;

import fi.welvofen.android.ekirja.exception.EkirjaException;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The valid operations supported by the web services.
 */
@Deprecated
public interface KirjaWebService {

    /**
     * isLoggingEnabled is the only logging switch in the signature.
     */
    void initialize(Context appContext, BackendAccess.PersistentUrlProvider urlProvider, boolean isLoggingEnabled);


    boolean isInitialized();

    /**
     * Fetch the X-CSRF-Token from remote site.
     *
     * @return true if the token is successfully fetched; false otherwise
     * @throws IOException if there is any communication or data-parsing problem.
     */
    boolean fetchServiceAccessToken() throws IOException, EkirjaException;


    /**
     * For obtaining a 'login service' token in order to retrieve a new Elisa ID access token
     *
     * @throws IOException if there is any communication or data-parsing problem.
     */
    String generateLoginToken() throws IOException, EkirjaException;

    /**
     * For creating a URL to login page
     */
    String generateLoginUrl();

    /**
     * Get access token and refresh token using the authorization code.
     */
    Pair<String, String> getElisaIdAccessToken(String authCode) throws EkirjaException;

    /**
     * Log in to remote site.
     *
     * @param email    Email of the account
     * @param password Plain text password
     * @return true if the login is successful, otherwise false
     */
    boolean login(String email, String password) throws Exception;

    /**
     * Declares JSONException separately, so callers must handle a bad reply apart from IO
     * failures.
     */
    boolean loginWithElisaIdAccessToken(String accessToken) throws JSONException, IOException, EkirjaException;

    /**
     * credentialsType is a boxed Integer, so callers can pass null.
     */
    boolean refreshAuthentication(Context context, Integer credentialsType, String email, String password, boolean locallyEncrypted) throws EkirjaException;

    /**
     * Fetch the registration consent templates.
     *
     * @throws IOException if there is any communication or data-parsing problem.
     */
    String fetchRegistrationConsentTemplates() throws IOException, EkirjaException;

    /**
     * Fetch consents user have already accepted.
     *
     * @throws IOException if there is any communication or data-parsing problem.
     */
    String fetchConsents() throws IOException, EkirjaException;

    /**
     * Post user's consent to server
     * @param consent json of user's consent
     * @throws IOException if there is any communication or data-parsing problem.
     */
    void postConsent(String consent) throws IOException, EkirjaException;

    /**
     * @return true if the log out is successful, otherwise false
     * @throws IOException if there is any communication or data-parsing problem.
     */
    boolean logout() throws IOException, EkirjaException;


    /**
     * Register an account
     *
     * @return information of user account
     */
    JSONObject register(String email, String password, String firstName, String lastName, JSONArray consent, String phoneNumber) throws EkirjaException;

    /**
     * Request a password change action
     */
    boolean requestPasswordChange(String email) throws JSONException, IOException, EkirjaException;

    /**
     * Clear the cache.
     */
    void clearCache();

    /**
     * Remove all cookies.
     */
    void clearCookie();

    JSONObject getBookReadingMetadata(long bookNodeId) throws EkirjaException;

    boolean postBookReadingMetadata(JSONObject bookMetadata) throws EkirjaException;

    JSONObject fetchAllLastReadingPosition() throws EkirjaException;

    /**
     * @return the user content.
     * @throws   EkirjaException
     */
    JSONObject getUserContent() throws EkirjaException;

    JSONObject getAudioChaptersResponse(String googleBookId, String volumeIvalue) throws EkirjaException, IOException;

    /**
     * Reports failure only through the boolean and declares no checked exceptions. The same holds
     * for postBookReview.
     */
    boolean postFeedback(String message, JSONObject attachments);


    boolean postBookReview(String bookName, String email, String feedback);


    /**
     * Declares no checked exceptions, unlike most methods here. The same holds for
     * fetchBookSuggestions.
     */
    JSONObject fetchBookDetails(String bookNode);

    JSONObject fetchBookSuggestions(String googleId);


    boolean resetNewPassword(String resetToken, String newPassword) throws EkirjaException;

    /**
     * The returned OkHttp Response holds an open body, and the caller must close it. The same
     * holds for the two methods below.
     */
    Response getBookResponse(String fileID, String volumeIvalue, String watermark) throws IOException, EkirjaException;

    Response getSubscriptionBookResponse(String fileName, long nodeId, String volumeIvalue, String watermark) throws IOException, EkirjaException;

    Response getAudioChaptersFileResponse(String fileName, File targetFilePath, long nodeId) throws IOException, EkirjaException;

    List<Cookie> getCookies();


    String getBookWebReadUrl(String fileID, String volumeIvalue);


    String getRelativeProfileUrl();
}
