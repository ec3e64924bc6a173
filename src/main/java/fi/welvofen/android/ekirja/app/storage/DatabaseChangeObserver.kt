package fi.welvofen.android.ekirja.app.storage

import android.database.ContentObserver
import android.os.Handler

/**
 * Observer that invokes the callback when the database contents change
 */
internal class DatabaseChangeObserver(
        val callBack: () -> Unit
) : ContentObserver(Handler()) {

    /**
     * selfChange is ignored, so the callback runs on every notification.
     */
    override fun onChange(selfChange: Boolean) {
        callBack.invoke()
    }

}
