/*
 * On each book change, launches IO-dispatcher work in the activity's lifecycle scope that loads
 * chapter positions for the new book and sets the snooze timer's continue-listening notification.
 */
package fi.welvofen.android.ekirja.audiobookplayer

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import fi.welvofen.kirja.appinterfaces.repository.book.BookInterface
import kotlinx.coroutines.launch

class BookChangeObserver(private val activity: StreamPlayerActivity) : Observer<BookInterface?> {
    override fun onChanged(bi: BookInterface?) {
        activity.lifecycleScope.launch(activity.dispatcherProvider.io) {

            // Load the chapter positions when the book changes.
            bi?.bookNodeId?.let {
                activity.chapterPositions.initWith(it)
            }

            // The notification is built lazily by the lambda, from the book name captured at this
            // change.
            bi?.bookName?.let { bookName ->
                activity.snoozeTimer.setContinueListeningNotification {
                    activity.createContinueListeningNotification(bookName)
                }
            }
        }
    }
}
