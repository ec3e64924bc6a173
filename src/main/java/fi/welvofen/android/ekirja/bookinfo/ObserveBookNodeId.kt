package fi.welvofen.android.ekirja.bookinfo

import androidx.lifecycle.asFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull

/**
 * Collects each distinct, non-null book node id from the view model
 * and starts the book details collections for it.
 */
suspend fun BookInfoFragment.observeBookNodeId() {
    // LiveData may redeliver its current value; repeated ids are skipped, so collections start
    // only when the id actually changes.
    mViewModel.bookNodeIdLiveData
        .asFlow()
        .filterNotNull()
        .distinctUntilChanged()
        .collect { bookNodeId ->
            launchBookDetailsCollections(bookNodeId)
        }
}
