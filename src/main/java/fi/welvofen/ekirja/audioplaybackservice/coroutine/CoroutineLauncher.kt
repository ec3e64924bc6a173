/*
 * Runs coroutines on the default dispatcher in one scope bound to a single Job, and cancel() stops
 * its children and leaves the scope cancelled for later calls.
 */
package fi.welvofen.ekirja.audioplaybackservice.coroutine

import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Class that takes care of providing CoroutineScope for launching coroutines.
 */
class CoroutineLauncher(private val dispatcherProvider: DispatcherProvider) {

    /**
     * This is a plain Job, so an uncaught failure in one child also cancels this Job and its
     * siblings.
     */
    private val job = Job()
    val scope = CoroutineScope(dispatcherProvider.default + job)

    fun launch(block: suspend CoroutineScope.() -> Unit) {
        scope.launch { block() }
    }

    fun <T> async(
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> T
    ): Deferred<T> = scope.async(start = start, block = block)

    fun cancel() {
        job.cancel()
    }
}
