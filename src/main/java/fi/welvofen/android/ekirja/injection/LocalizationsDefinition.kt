/*
 * Provides Localizations as an AndroidLocalizations tied to the resolving scope, which reads
 * strings through that scope's context.
 */
package fi.welvofen.android.ekirja.injection

import fi.welvofen.kirja.appinterfaces.utils.Localizations

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object LocalizationsDefinition : (Scope, DefinitionParameters) -> Localizations {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Localizations = AndroidLocalizations(scope)
}
