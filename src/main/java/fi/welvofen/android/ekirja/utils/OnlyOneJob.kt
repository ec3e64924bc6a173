package fi.welvofen.android.ekirja.utils

import fi.welvofen.ekirja.audioplaybackservice.coroutine.CoroutineLauncher
import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred

/**
 * Runs [block] as ONLY ONE (or none) job at a time.
 * While a job is running, further calls to [await] wait for that job and get its result
 * instead of starting a new one. Errors are logged and result in null.
 * */
class OnlyOneJob<T>(dispatcherProvider: DispatcherProvider, private val block: suspend CoroutineScope.() -> T?) {
    private var updateJob: Deferred<T?>? = null
    private val coroutineLauncher = CoroutineLauncher(dispatcherProvider)
    suspend fun await(): T? {
        val job = synchronized(this) {
            // LAZY start keeps block from running, and from clearing updateJob, until the
            // reference has been stored here.
            updateJob ?: coroutineLauncher.async(start = CoroutineStart.LAZY) {
                // Failures become null, so no caller's await throws from block.
                runCatching { block() }.also {
                    // Cleared on finish, so the next await starts a new run instead of reusing
                    // this result.
                    synchronized(this@OnlyOneJob) { updateJob = null }
                    it.exceptionOrNull()?.let { error ->
                        KirjaLog.w("OnlyOneJob", "Error running onlyOneJob", error)
                    }
                }.getOrNull()
            }.also { updateJob = it }
        }
        return job.await()
    }
}
