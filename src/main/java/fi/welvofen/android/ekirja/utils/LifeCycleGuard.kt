/*
 * Runs a callback only while the lifecycle is at least CREATED; calls before creation or after
 * destruction are skipped.
 */
package fi.welvofen.android.ekirja.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver

class LifeCycleGuard(val lifecycle: Lifecycle) : LifecycleObserver {
    init {
        lifecycle.addObserver(this)
    }

    fun call(function: () -> Unit) {
        if(lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) function()
    }
}
