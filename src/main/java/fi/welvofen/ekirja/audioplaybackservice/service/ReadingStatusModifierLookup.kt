package fi.welvofen.ekirja.audioplaybackservice.service

import fi.welvofen.kirja.appinterfaces.content.ReadingStatusModifier
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * Resolves ReadingStatusModifier at call time, passing the given qualifier and parameters through.
 */
class ReadingStatusModifierLookup(private val scope: Scope, private val qualifier: Qualifier?, private val parameters: (() -> DefinitionParameters)?) : () -> ReadingStatusModifier {
    override fun invoke(): ReadingStatusModifier {
        return scope.get(ReadingStatusModifier::class, qualifier, parameters)
    }
}
