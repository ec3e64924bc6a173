/*
 * Computes the user agent through AppUtilExt with no custom value. The getter reruns on each read,
 * so it always uses the scope's current context.
 */
package fi.welvofen.android.ekirja.injection

import fi.welvofen.android.ekirja.utils.AppUtilExt
import fi.welvofen.kirja.appinterfaces.network.UserAgentProvider

import org.koin.android.ext.koin.androidContext
import org.koin.core.scope.Scope

class DefaultUserAgentProvider(private val scope: Scope) : UserAgentProvider {
    override val userAgent: String get() = AppUtilExt.userAgent(scope.androidContext())
}
