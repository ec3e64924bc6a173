/*
 * Resolves BaseUrl through the scope's createKirjaBackendAccess extension and ignores the
 * definition parameters.
 */
package fi.welvofen.android.ekirja.injection

import fi.welvofen.kirja.appinterfaces.network.BaseUrl

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object BaseUrlDefinition : (Scope, DefinitionParameters) -> BaseUrl {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): BaseUrl = scope.createKirjaBackendAccess()
}
