/*
 * Holds three string constants that other code can use as qualifier names.
 */
package fi.welvofen.kirja.injection

object KoinQualifiers {
    const val drmTodayBackendAccess = "DRMToday"
    const val userAgentWebView = "userAgentWEbView"
    const val onlineStreamingCache = "onlineCache"
}
