/*
 * User properties, each carrying the name under which it is logged.
 */
package fi.welvofen.android.ekirja.analytics

enum class AnalyticsUserProperty(val propertyName: String) {
    SUBSCRIPTION_RUNNING("subscription"),
    SUBSCRIPTION_END("subscription_end"),
    SUBSCRIPTION_STATE("subscription_state")
}
