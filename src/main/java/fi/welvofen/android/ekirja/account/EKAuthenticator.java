package fi.welvofen.android.ekirja.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import fi.welvofen.android.ekirja.AuthenticationActivity;
import fi.welvofen.android.ekirja.BookApplication;
import fi.welvofen.android.ekirja.MainActivity;
import fi.welvofen.android.ekirja.network.GhostIntentService;
import fi.welvofen.android.ekirja.network.KirjaWebService;
import fi.welvofen.android.ekirja.reporting.ErrorReporterProvider;
import fi.welvofen.android.ekirja.storage.EbookProvider;
import fi.welvofen.android.ekirja.storage.preferences.AppPreferencesHelper;
import fi.welvofen.android.ekirja.utils.EventManager;
import fi.welvofen.android.ekirja.utils.KirjaLog;

import org.koin.java.KoinJavaComponent;

/**
 * This class is an implementation of AbstractAccountAuthenticator for
 * authenticating e-book accounts.
 */
public class EKAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Intent extra key carrying the requested token type to the started activity.
     */
    public static final String PARAM_AUTH_TOKEN_TYPE = "jokuToken";
    private final Context mContext;

    public EKAuthenticator(Context context) {
        super(context);
        mContext = context;

        KirjaLog.v(getCallerName(), ".~EKAuthenticator()");
    }

	/*
     * The user has requested to add a new account to the system. We return an
	 * intent that will launch our login screen if the user has not logged in
	 * yet, otherwise the main activity.
	 */

    @Override
    public Bundle addAccount(
            AccountAuthenticatorResponse response,
            String accountType,
            String authTokenType,
            String[] requiredFeatures,
            Bundle options) {

        KirjaLog.v(getCallerName(), ".addAccount()");

        final Intent intent;

        // With no logged-in account the login screen opens, otherwise the main screen; both
        // intents carry the response object.
        if (BookApplication.getLoggedInAccount(mContext) == null) {
            intent = new Intent(mContext, AuthenticationActivity.class);
        }
        else {
            intent = new Intent(mContext, MainActivity.class);
        }

        intent.putExtra(PARAM_AUTH_TOKEN_TYPE, authTokenType);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        final Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);

        KirjaLog.v(getCallerName(), ".~addAccount()");

        return bundle;
    }

	/*
     * The user has already created an account for us, but not logged in
	 * (because our access token may have expired). We log in again with the
	 * stored credentials; on failure an error code is put into the result.
	 */

    @Override
    public Bundle getAuthToken(
            AccountAuthenticatorResponse response, Account account,
            String authTokenType, Bundle options) throws NetworkErrorException {

        KirjaLog.v(getCallerName(), ".getAuthToken()");

		/*
         * We always store the password into the account at the first login,
		 * so it can be used here without asking the user again.
		 */
        final Bundle bundle = new Bundle();
        final AccountManager accountManager = AccountManager.get(mContext);
        final String username = account.name;
        final String password = accountManager.getPassword(account);

        try {

            // A missing value counts as type 1; a non-numeric value throws and ends up as error
            // code -1 below.
            final String credentialsTypeStr = accountManager.getUserData(account, "credentialsType");
            final int credentialsType = credentialsTypeStr != null ? Integer.parseInt(credentialsTypeStr) : 1;

            final KirjaWebService ws = KoinJavaComponent.get(KirjaWebService.class);
            // For types 2 and 3 the stored password is exchanged for a new one plus an access
            // token; the new value is saved before logging in, so it stays stored even if that
            // login fails.
            if (credentialsType == 2 || credentialsType == 3) {
                final Pair<String, String> elisaIdTokens = ws.getElisaIdAccessToken(password);
                final String newPassword = elisaIdTokens.first;
                final String accessToken = elisaIdTokens.second;
                accountManager.setPassword(account, newPassword);
                ws.loginWithElisaIdAccessToken(accessToken);
            }
            else if (!ws.login(username, password)) {
                // The result carries only an error code; a successful login leaves it empty.
                bundle.putInt(AccountManager.KEY_ERROR_CODE, -1);
            }

        }
        catch (final Exception e) {
            // Any exception, including a failed token exchange or network error, is reported and
            // mapped to the same error code -1.
            ErrorReporterProvider.INSTANCE.getReporter().logException(e);
            KirjaLog.d(getCallerName(), "LoginError: ", e);
            bundle.putInt(AccountManager.KEY_ERROR_CODE, -1);
        }

        KirjaLog.v(getCallerName(), ".~getAuthToken()");

        return bundle;
    }

	/*
     * Our implementation will only ever have one auth token type, so we just
	 * return a string more descriptive than null.
	 */

    @Override
    public String getAuthTokenLabel(String authTokenType) {

        KirjaLog.v(getCallerName(), ".getAuthTokenLabel()");

        return "auth token label here";
    }

	/*
     * No features are supported, so the result is always false.
	 */

    @Override
    public Bundle hasFeatures(
            AccountAuthenticatorResponse response,
            Account account,
            String[] features) {

        KirjaLog.v(getCallerName(), ".hasFeatures()");

        final Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);

        return result;
    }

    /*
    Do some cleanup when removing the user account
     */
    @Override
    public Bundle getAccountRemovalAllowed(AccountAuthenticatorResponse response, Account account) throws NetworkErrorException {

        /*
            Stop cover preloading
         */
        BookCoverTask.getInstance().stop();

        // Preloading is already stopped here, even if removal is refused. The cleanup below runs
        // only when the base result allows removal outright, not when it returns an intent.
        Bundle retVal = super.getAccountRemovalAllowed(response, account);

        if (retVal != null
                && retVal.containsKey(AccountManager.KEY_BOOLEAN_RESULT)
                && !retVal.containsKey(AccountManager.KEY_INTENT)
                && retVal.getBoolean(AccountManager.KEY_BOOLEAN_RESULT)) {

            /*
             * Clean up "visitor token" for EBook webservice
             */
            try {
                // A failed logout is only logged, so cookies, cache and preferences are still
                // cleared.
                final boolean ebookLogoutResult = KoinJavaComponent.get(KirjaWebService.class).logout();
                KirjaLog.d(getCallerName(), "Web service  result: " + ebookLogoutResult);
            }
            catch(Exception ex) {
                KirjaLog.d(getCallerName(), "Web service  result: false");
            }

            /*
                After logout from web service (contacting the service correct way)
                clear the cookies (no service messaging needed to be sent first)
             */
            KoinJavaComponent.get(KirjaWebService.class).clearCookie();
            KoinJavaComponent.get(KirjaWebService.class).clearCache();

            // Requested as the last web service step, after cookies and cache are cleared.
            GhostIntentService.sendCommand(this.mContext, "fi.welvofen.android.ekirja.network.action.FETCH_CSRF_TOKEN", Bundle.EMPTY);

            /*
                Clean up preferences
             */
            AppPreferencesHelper preferences = AppPreferencesHelper.getInstance(this.mContext);
            preferences.setReadingServiceSynchronization(false);
            preferences.unsetSortingAllBooks();

            /*
                Notify that the database content changed
             */
            EbookProvider.notifyDatabaseContentChanged(this.mContext);

            /*
                Send signal to update the interested listeners
             */
            EventManager.getInstance().dispatchEvent(EventManager.LOGIN_STATUS_CHANGED, null, false);

            KirjaLog.v(getCallerName(), "User account is removed");
        }

        return retVal;
    }

 	/*
     * Updating credentials is not supported by this authenticator.
	 */

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response,
                                    Account account, String authTokenType, Bundle options) {

        KirjaLog.v(getCallerName(), "updateCredentials()");

        return null;
    }

	/*
	 * Confirming credentials is not supported by this authenticator.
	 */

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response,
                                     Account account, Bundle options) {

        KirjaLog.e(getCallerName(), ".confirmCredentials()");

        return null;
    }

	/*
     * Returning null because we don't have any account information to edit.
	 */

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response,
                                 String accountType) {

        KirjaLog.e(getCallerName(), ".editProperties()");

        return null;

    }

    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    private String getCallerName() {
        return this.getClass().getSimpleName();
    }
}
