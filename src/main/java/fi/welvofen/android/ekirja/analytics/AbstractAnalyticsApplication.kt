/*
 * Starts GoogleApiHelper when the process starts, passing the application and the subclass's debug
 * flag.
 */
package fi.welvofen.android.ekirja.analytics

import android.app.Application

abstract class AbstractAnalyticsApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        GoogleApiHelper.instance.initialize(this, isDebugMode)
    }

    protected abstract val isDebugMode: Boolean
}
