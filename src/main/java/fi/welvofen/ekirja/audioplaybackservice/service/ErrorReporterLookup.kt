package fi.welvofen.ekirja.audioplaybackservice.service

import fi.welvofen.kirja.appinterfaces.utils.ErrorReporter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * Fetches ErrorReporter from the scope each time it is invoked, not once.
 */
class ErrorReporterLookup(private val scope: Scope, private val qualifier: Qualifier?, private val parameters: (() -> DefinitionParameters)?) : () -> ErrorReporter {
    override fun invoke(): ErrorReporter {
        return scope.get(ErrorReporter::class, qualifier, parameters)
    }
}
