/*
 * Declares a single conversion from a Screen value to its reported name string.
 */
package fi.welvofen.android.ekirja.analytics

interface ScreenNameProvider {
    fun convertScreenName(screen: Screen): String
}
