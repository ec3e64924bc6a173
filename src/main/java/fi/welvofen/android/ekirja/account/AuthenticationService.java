/*
 * Android service that gives the account framework the binder of an EKAuthenticator. The
 * authenticator is created in onCreate and dropped in onDestroy, so onBind, which the platform
 * calls only after onCreate, has one to return.
 */
package fi.welvofen.android.ekirja.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import fi.welvofen.android.ekirja.utils.KirjaLog;

/**
 * Service to handle Account authentication. It instantiates the authenticator
 * and returns its IBinder.
 */
public class AuthenticationService extends Service {
    private static final String TAG = "AuthenticationService";
    private EKAuthenticator mAuthenticator;

    @Override
    public void onCreate() {
        KirjaLog.v(TAG, "SampleSyncAdapter Authentication Service started.");
        // Keeps an authenticator that already exists instead of building a second one.
        if (mAuthenticator == null) {
            mAuthenticator = new EKAuthenticator(this);
        }
    }

    @Override
    public void onDestroy() {
        KirjaLog.v(TAG, "SampleSyncAdapter Authentication Service stopped.");
        mAuthenticator = null;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        KirjaLog.v(TAG, "getBinder()...  returning the AccountAuthenticator binder for intent "
                + intent);
        return mAuthenticator.getIBinder();
    }
}
