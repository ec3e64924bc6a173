/*
 * A function object that fetches a DispatcherProvider from the Koin root scope, using the
 * qualifier and parameters given at construction.
 */
package fi.welvofen.android.ekirja.bookinfo

import android.content.ComponentCallbacks
import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class DispatcherProviderLookup(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> DefinitionParameters)?
) : () -> DispatcherProvider {
    override fun invoke(): DispatcherProvider {
        // The lookup runs on every invoke, and nothing is cached here.
        return callbacks.getKoin().rootScope.get(
            clazz = DispatcherProvider::class,
            qualifier = qualifier,
            parameters = parameters
        )
    }

}
