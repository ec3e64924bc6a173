/*
 * Runs a Runnable on the injected coroutine dispatcher and blocks the calling thread until the
 * runnable returns or throws.
 */
package fi.welvofen.ekirja.audioplaybackservice.service

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class ThreadJumper (private val coroutineDispatcher: CoroutineDispatcher) : RunnableCaller {
    override fun callRunnable(r: Runnable) {
        runBlocking {
            withContext(coroutineDispatcher) {
                r.run()
            }
        }
    }
}
