/*
 * Computes the server-facing user agent through AppUtilExt, passing the server_user_agent string
 * resource as the custom value. The getter reruns on every read and uses the scope's context.
 */
package fi.welvofen.android.ekirja.injection

import fi.welvofen.android.ekirja.R
import fi.welvofen.android.ekirja.utils.AppUtilExt
import fi.welvofen.kirja.appinterfaces.network.UserAgentProvider

import org.koin.android.ext.koin.androidContext
import org.koin.core.scope.Scope

class ServerUserAgentProvider(private val scope: Scope) : UserAgentProvider {
    override val userAgent: String get() = AppUtilExt.userAgent(
        scope.androidContext(),
        customUserAgent = scope.androidContext().getString(R.string.server_user_agent)
    )
}
