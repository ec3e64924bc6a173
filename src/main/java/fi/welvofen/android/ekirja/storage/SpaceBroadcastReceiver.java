/*
 * Turns Android's device storage low and storage OK broadcasts into application events. Each
 * received intent is logged, matched on its action and then forwarded through the EventManager
 * singleton with a Boolean payload: TRUE for low and FALSE for OK.
 */
package fi.welvofen.android.ekirja.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fi.welvofen.android.ekirja.utils.EventManager;
import fi.welvofen.android.ekirja.utils.KirjaLog;

/**
 * Receives Android low storage space broadcast messages.
 * 
 */
@Deprecated
public class SpaceBroadcastReceiver extends BroadcastReceiver {

    /*
     * (non-Javadoc)
     * @see
     * android.content.BroadcastReceiver#onReceive(android.content.Context,
     * android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        KirjaLog.v(getCallerName(), "onReceive. " + intent.getAction());
        // Calling equals on the constant keeps a null action from throwing, so any action other
        // than the two storage ones is only logged.
        if (Intent.ACTION_DEVICE_STORAGE_LOW.equals(intent.getAction())) {
            EventManager.getInstance().dispatchEvent(EventManager.DEVICE_STORAGE_LOW, null, Boolean.TRUE);
        } else if (Intent.ACTION_DEVICE_STORAGE_OK.equals(intent.getAction())) {
            EventManager.getInstance().dispatchEvent(EventManager.DEVICE_STORAGE_OK, null, Boolean.FALSE);
        }
    }

    private String getCallerName() {
        return SpaceBroadcastReceiver.class.getSimpleName();
    }
}
