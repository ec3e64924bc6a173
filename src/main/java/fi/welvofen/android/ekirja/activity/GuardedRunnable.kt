/*
 * Wraps a function in a Runnable that calls it only while the guard's lifecycle is at least
 * CREATED, so destroyed owners skip it.
 */
package fi.welvofen.android.ekirja.activity

import androidx.lifecycle.Lifecycle
import fi.welvofen.android.ekirja.utils.LifeCycleGuard

class GuardedRunnable(private val guard: LifeCycleGuard, private val function: () -> Unit) : Runnable {
    override fun run() {
        if (guard.lifecycle.currentState >= Lifecycle.State.CREATED) {
            function()
        }
    }

}
