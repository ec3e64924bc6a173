/*
 * Builds the BaseUrl as a BackendAccess that pairs a scope-bound BackendUrlProvider with a fixed
 * licence-server address. The definition parameters go unused.
 */
package fi.welvofen.android.ekirja.injection

import fi.welvofen.android.ekirja.network.BackendAccess
import fi.welvofen.kirja.appinterfaces.network.BaseUrl

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object BackendAccessDefinition : (Scope, DefinitionParameters) -> BaseUrl {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): BaseUrl =
        BackendAccess(BackendUrlProvider(scope), "https://lic.drmtoday.com")
}
