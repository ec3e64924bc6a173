/*
 * Reports which backend environment the app currently points at.
 */
package fi.welvofen.android.ekirja.network

interface BackendEnvironment {

    fun isDevelopment(): Boolean

    fun isProduction(): Boolean

    fun isQa(): Boolean
}
