/*
 * Returns the ViewModelStore of the owner given by the producer, which is called again on each
 * invoke.
 */
package fi.welvofen.android.ekirja.bookinfo

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}
