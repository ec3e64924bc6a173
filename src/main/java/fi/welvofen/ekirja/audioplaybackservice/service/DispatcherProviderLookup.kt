package fi.welvofen.ekirja.audioplaybackservice.service

import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * Resolves DispatcherProvider from the Koin scope on every call; nothing is cached here.
 */
class DispatcherProviderLookup(private val scope: Scope, private val qualifier: Qualifier?, private val parameters: (() -> DefinitionParameters)?) : () -> DispatcherProvider {
    override fun invoke(): DispatcherProvider {
        return scope.get(DispatcherProvider::class, qualifier, parameters)
    }
}
