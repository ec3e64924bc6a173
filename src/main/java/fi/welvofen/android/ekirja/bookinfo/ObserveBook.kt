/*
 * Collects the book LiveData as a flow and logs each value through the error reporter.
 */
package fi.welvofen.android.ekirja.bookinfo

import androidx.lifecycle.asFlow
import kotlinx.coroutines.flow.collect

private suspend fun BookInfoFragment.observeBook() {
    mViewModel.bookLiveData.asFlow().collect { book ->
        errorReporter.log("book info accessing book $book")
    }
}
