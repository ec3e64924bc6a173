package fi.welvofen.android.ekirja.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service the sync framework binds to run the sync adapter. It instantiates the adapter once
 * and returns its IBinder.
 */
public class KirjaSyncService extends Service {
    private static final Object sSyncAdapterLock = new Object();
    private static KirjaSyncAdapter sSyncAdapter;

    @Override
    public void onCreate() {
        synchronized (sSyncAdapterLock) {
            if (sSyncAdapter == null) {
                sSyncAdapter = new KirjaSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return sSyncAdapter.getSyncAdapterBinder();
    }
}
