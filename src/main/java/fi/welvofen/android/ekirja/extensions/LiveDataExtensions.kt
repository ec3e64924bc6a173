/*
 * Detaches the given observer and then attaches it again with the given owner, so repeated calls
 * leave one registration.
 */
package fi.welvofen.android.ekirja.extensions

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

fun <T> LiveData<T>.reObserve(owner: LifecycleOwner, observer: Observer<T>) = this.run {
    removeObserver(observer)
    observe(owner, observer)
}
