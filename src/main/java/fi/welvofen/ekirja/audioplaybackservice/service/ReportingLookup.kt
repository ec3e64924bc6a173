package fi.welvofen.ekirja.audioplaybackservice.service

import fi.welvofen.kirja.appinterfaces.reporting.Reporting
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * Fetches Reporting from the scope lazily, on every invocation rather than at construction.
 */
class ReportingLookup(private val scope: Scope, private val qualifier: Qualifier?, private val parameters: (() -> DefinitionParameters)?) : () -> Reporting {
    override fun invoke(): Reporting {
        return scope.get(Reporting::class, qualifier, parameters)
    }
}
