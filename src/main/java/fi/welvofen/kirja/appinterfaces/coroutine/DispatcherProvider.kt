/*
 * Supplies coroutine dispatchers for default, IO and main-thread work through one injectable
 * interface, so callers don't pick dispatchers themselves.
 */
package fi.welvofen.kirja.appinterfaces.coroutine

import kotlinx.coroutines.CoroutineDispatcher

interface DispatcherProvider {
    val default: CoroutineDispatcher
    val io: CoroutineDispatcher
    val main: CoroutineDispatcher
}
