package fi.welvofen.android.ekirja.network;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.koin.java.KoinJavaComponent;

/**
 * A service that handles asynchronous requests (expressed as {@link Intent}s).
 * It does not handle UI-related operations, but pure business, e.g.
 * fetching csrf token.
 */
public class GhostIntentService extends IntentService {
    /**
     * Service command for fetching or refreshing the X-CSRF-Token value.
     */
    public static final String ACTION_FETCH_CSRF_TOKEN = "fi.welvofen.android.ekirja.network.action.FETCH_CSRF_TOKEN";

    /**
     * Service command for triggering forgot password functionality
     */
    public static final String ACTION_FORGOT_PASSWORD = "fi.welvofen.android.ekirja.network.action.FORGOT_PASSWORD";

    /**
     * Read by requestPasswordReset as the address. KEY_EMAIL_FROM_LOGIN is not read anywhere in
     * this class.
     */
    public static final String KEY_EMAIL = "email";

    public static final String KEY_EMAIL_FROM_LOGIN = "keyEmailFromLogin";

    /**
     * Starts this service to perform the given action with the given data. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void sendCommand(Context context, String action, Bundle data) {
        // A null or empty action starts nothing.
        if (TextUtils.isEmpty(action)) {
            return;
        }

        Intent intent = new Intent(action);
        intent.setClass(context, GhostIntentService.class);
        if (data != null) {
            intent.putExtras(data);
        }
        context.getApplicationContext().startService(intent);
    }

    public GhostIntentService() {
        super("GhostIntentService");
    }

    String getCallerName() {
        return GhostIntentService.class.getSimpleName();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is ignored.
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        // An action matching neither constant is dropped without logging.
        if (ACTION_FETCH_CSRF_TOKEN.equals(action)) {
            fetchCsrfToken();
        } else if (ACTION_FORGOT_PASSWORD.equals(action)) {
            requestPasswordReset(intent);
        }
    }

    /**
     * The outcome is only logged, and only when NetworkLog is visible. A false result and a thrown
     * exception lead to the same message, with no retry.
     */
    private void fetchCsrfToken() {
        boolean csrfTokenReceived = false;

        try {
            KirjaWebService myService = KoinJavaComponent.get(KirjaWebService.class);
             csrfTokenReceived = myService.fetchServiceAccessToken();
            if (csrfTokenReceived) {
                NetworkLog.d(getCallerName(), "It looks like service operation is OK...");
            }
            else {
                NetworkLog.d(getCallerName(), "Too bad! For some unknown season, we can not obtain a valid token from service...");
            }
        } catch (Exception e) {
            NetworkLog.d(getCallerName(), "Too bad! For some unknown season, we can not obtain a valid token from service...");
        }
    }

    /**
     * Intents without extras do nothing. If KEY_EMAIL is missing, null is passed to
     * requestPasswordChange. The result is only logged, and needResend stays false when the call
     * throws.
     */
    private void requestPasswordReset(Intent intent) {

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        boolean needResend = false;
        try {
            String email = bundle.getString(KEY_EMAIL, null);
            KirjaWebService myService = KoinJavaComponent.get(KirjaWebService.class);
            needResend = myService.requestPasswordChange(email);
        } catch (Exception e) {
            NetworkLog.d(getCallerName(), "request password change exception ", e);
        }
        NetworkLog.d(getCallerName(), "request password change result: " + needResend);
    }
}
