/*
 * Contract for sending screen and custom events and setting named user properties.
 */
package fi.welvofen.android.ekirja.analytics

interface AnalyticsSender {

    fun sendScreenEvent(event: AnalyticsEvent)

    fun sendCustomEvent(event: AnalyticsEvent)

    fun logUserProperty(key: AnalyticsUserProperty, value: String)
}
