package fi.welvofen.android.ekirja.app;

import android.app.Service;
import android.content.Intent;

import fi.welvofen.android.ekirja.utils.KirjaLog;

/**
 * Abstract base {@link Service} class
 *
 */
public abstract class AbstractBaseService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        // Logged after the framework call, and before it in onDestroy, so each log line sits
        // inside the service lifecycle.
        KirjaLog.d(getCallerName(), "onCreate");
    }

    @Override
    public void onDestroy() {
        KirjaLog.d(getCallerName(), "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Reached when the task that started this service is removed from recents.
        KirjaLog.d(getCallerName(), "Task has been removed by user or OS.");
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Sub-class must implement this method.
     * @return the String value to be used in the logs
     */
    protected abstract String getCallerName();
}
