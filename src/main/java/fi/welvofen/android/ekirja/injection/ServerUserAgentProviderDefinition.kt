/*
 * Hands out a new ServerUserAgentProvider bound to the resolving scope on each invocation. The
 * definition parameters are unused.
 */
package fi.welvofen.android.ekirja.injection

import fi.welvofen.kirja.appinterfaces.network.UserAgentProvider

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ServerUserAgentProviderDefinition : (Scope, DefinitionParameters) -> UserAgentProvider {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UserAgentProvider =
        ServerUserAgentProvider(scope)
}
