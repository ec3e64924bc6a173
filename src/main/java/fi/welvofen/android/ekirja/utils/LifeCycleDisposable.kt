/*
 * Ties RxJava disposables to an Android lifecycle; bindTo must come before add or addTo, which
 * collect into one composite that the ON_DESTROY callback disposes.
 */
package fi.welvofen.android.ekirja.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlin.NotImplementedError

// Collects disposables and disposes them all when the bound lifecycle is destroyed
class LifeCycleDisposable : LifecycleObserver {
    private lateinit var compositeDisposable: CompositeDisposable
    fun bindTo(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)
        // A second bindTo swaps in a new composite, so onDestroy then disposes only what was added
        // after it.
        compositeDisposable = CompositeDisposable()
    }

    fun add(disposable: Disposable) {
        if(!::compositeDisposable.isInitialized) throw NotImplementedError("bind LifeCycleDisposable to a Lifecycle first")
        compositeDisposable.add(disposable)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // After this, the disposed composite disposes anything added later immediately.
        compositeDisposable.dispose()
    }
}

fun Disposable.addTo(lifeCycleDisposable: LifeCycleDisposable) {
    lifeCycleDisposable.add(this)
}
