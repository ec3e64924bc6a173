/*
 * Starts an e-book download from the book info screen once the book has been loaded and the
 * subscription check has passed.
 */
package fi.welvofen.android.ekirja.bookinfo

import android.app.Activity
import fi.welvofen.android.ekirja.analytics.AnalyticsEvent
import fi.welvofen.android.ekirja.dialog.showSubscriptionEndedOnBookOpeningDialogIfNeeded
import fi.welvofen.android.ekirja.reader.BookLoader
import fi.welvofen.kirja.appinterfaces.repository.book.BookInterface
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

private suspend fun BookInfoFragment.downloadEBook(nodeId: Long, currentActivity: Activity) {
    val canDownload = true
    // Returns without doing anything when the repository's first emission for this id is null.
    val bi: BookInterface = bookRepository.bookById(nodeId).first() ?: return
    // If the subscription-ended dialog is shown, the download does not start.
    if (showSubscriptionEndedOnBookOpeningDialogIfNeeded(currentActivity, bi)) return
    if (canDownload) {
        // The flag is set before the loader call, so it is already true while the download request
        // runs.
        waitingForDownloadToFinish = true
        // The loader runs on the io dispatcher, and this function suspends until it returns.
        withContext(dispatcherProvider.io) {
            BookLoader.onBookDownloadClicked(currentActivity, nodeId, null, AnalyticsEvent.OpenSource.bookInfo)
        }
    } else {
        showEbookDownloadLimitReached(currentActivity)
    }
}
