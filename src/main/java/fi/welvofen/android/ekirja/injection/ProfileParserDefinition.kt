/*
 * Constructs ProfileParser around the ErrorReporter resolved from the scope; the parser takes
 * nothing else, and the definition parameters are ignored.
 */
package fi.welvofen.android.ekirja.injection

import fi.welvofen.android.ekirja.profile.ProfileParser
import fi.welvofen.kirja.appinterfaces.utils.ErrorReporter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ProfileParserDefinition : Function2<Scope, DefinitionParameters, ProfileParser> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ProfileParser =
            ProfileParser(scope.get<ErrorReporter>())
}
