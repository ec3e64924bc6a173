/*
 * Hands Koin the object returned by ErrorReporterProvider.reporter at resolution time instead of
 * constructing a reporter, so the graph and direct readers of that property share one source.
 */
package fi.welvofen.android.ekirja.injection

import fi.welvofen.android.ekirja.reporting.ErrorReporterProvider
import fi.welvofen.kirja.appinterfaces.utils.ErrorReporter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ErrorReporterDefinition : Function2<Scope, DefinitionParameters, ErrorReporter> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ErrorReporter =
            ErrorReporterProvider.reporter
}
