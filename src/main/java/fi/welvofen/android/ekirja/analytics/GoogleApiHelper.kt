/*
 * Wraps Firebase Analytics and Remote Config behind one shared instance that analytics events,
 * user properties and screen-name lookups all pass through. initialize must run first. It creates
 * the analytics client, configures and fetches remote config, and sets the ready flag, but only
 * when Google Play services report success. Otherwise every event and property is silently
 * dropped, and remote-config lookups return an empty string.
 */
package fi.welvofen.android.ekirja.analytics

import android.content.Context
import android.os.Bundle

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

import fi.welvofen.android.ekirja.R

class GoogleApiHelper private constructor() : AnalyticsSender {
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    private var mInitialization: Boolean = false
    private var remoteConfig : FirebaseRemoteConfig? = null

    override fun sendScreenEvent(event: AnalyticsEvent) {
        logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, event.parameters)
    }

    override fun sendCustomEvent(event: AnalyticsEvent) {
        logEvent("custom_event", event.parameters)
    }

    fun getRemoteConfig() : FirebaseRemoteConfig? {
        return remoteConfig
    }

    fun initialize(context: Context, isDebugModeOn: Boolean) {
        val playServiceAvailability = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(context)

        if (playServiceAvailability == ConnectionResult.SUCCESS) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)

            // Debug mode uses a zero minimum fetch interval, so each fetch goes to the server.
            // Otherwise it is 3600 * 12 = 43200 seconds, which is twelve hours.
            val cacheExpiration: Long = if (isDebugModeOn) 0 else 3600 * 12

            val configSettings = FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(cacheExpiration)
                    .build()

            remoteConfig = FirebaseRemoteConfig.getInstance().apply {
                setConfigSettingsAsync(configSettings)
                // Defaults from the bundled XML resource answer lookups until fetched values are
                // activated.
                setDefaultsAsync(R.xml.remote_config_defaults)
                fetch(cacheExpiration)
                        .addOnCompleteListener { task ->
                            if (task.isSuccessful) {
                                // Fetched values only take effect once activated. A failed fetch
                                // leaves the defaults or the previously active values in place.
                                FirebaseRemoteConfig.getInstance().activate()
                            }
                        }
            }

            // This is set only on the Play services success branch, so the guards in logEvent,
            // logUserProperty and getNameByRemoteConfig stay closed otherwise.
            mInitialization = true
        }
    }

    fun logEvent(string: String, bundle: Bundle) {
        if (mInitialization) {
            mFirebaseAnalytics?.logEvent(string, bundle)
        }
    }

    override fun logUserProperty(key: AnalyticsUserProperty, value: String) {
        if (mInitialization) {
            mFirebaseAnalytics?.setUserProperty(key.propertyName, value)
        }
    }

    /**
     * Overwrites every AnalyticsUserProperty with "-" through logUserProperty, so it does nothing
     * before initialization.
     */
    fun clearUserProperties() {
        AnalyticsUserProperty.values().forEach { property ->
            logUserProperty(property, "-")
        }
    }

    fun getNameByRemoteConfig(name: String): String {
        var nameStr = ""

        if (mInitialization) {
                nameStr = FirebaseRemoteConfig.getInstance().getString(name)
        }
        
        return nameStr
    }

    companion object {
        val instance: GoogleApiHelper = GoogleApiHelper()
    }
}
