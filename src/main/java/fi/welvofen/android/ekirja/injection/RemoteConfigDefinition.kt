/*
 * Creates a new RemoteConfig with no arguments each time it is invoked, taking nothing from the
 * scope.
 */
package fi.welvofen.android.ekirja.injection

import fi.welvofen.android.ekirja.service.RemoteConfig

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object RemoteConfigDefinition : (Scope, DefinitionParameters) -> RemoteConfig {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RemoteConfig = RemoteConfig()
}
