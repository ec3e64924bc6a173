/*
 * Implements DispatcherProvider by returning the standard kotlinx.coroutines dispatchers for
 * main-thread, blocking I/O and CPU-bound work. Each getter returns the same shared dispatcher on
 * every access, so code that takes a DispatcherProvider can be handed other dispatchers without
 * changing call sites.
 */
package fi.welvofen.android.ekirja.coroutines

import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class DefaultDispatchers : DispatcherProvider {

    override val main: CoroutineDispatcher
        get() = Dispatchers.Main

    override val io: CoroutineDispatcher
        get() = Dispatchers.IO

    override val default: CoroutineDispatcher
        get() = Dispatchers.Default
}
