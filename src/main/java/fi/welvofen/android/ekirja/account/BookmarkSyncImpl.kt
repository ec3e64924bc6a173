/*
 * Schedules bookmark syncing for a book as unique one-time WorkManager work, either immediately or
 * after a delay in seconds. Both the work name and the request come from BookmarkSyncWorker and
 * are enqueued through one shared helper.
 */
package fi.welvofen.android.ekirja.account

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import fi.welvofen.android.ekirja.workmanager.BookmarkSyncWorker
import fi.welvofen.kirja.appinterfaces.repository.book.BookmarkSync

class BookmarkSyncImpl(private val workManager: WorkManager) : BookmarkSync {
    override fun syncBookmarks(bookId: Long) {
        executeRequest(
            BookmarkSyncWorker.workName(bookId),
            BookmarkSyncWorker.buildOneTimeRequest(bookId)
        )
    }

    override fun delayedSyncBookmarks(bookId: Long, delaySeconds: Long) {
        executeRequest(
            BookmarkSyncWorker.delayedWorkName(bookId),
            BookmarkSyncWorker.buildDelayedOneTimeRequest(bookId, delaySeconds)
        )
    }

    /**
     * ExistingWorkPolicy.KEEP leaves any unfinished work with the same name in place and drops the
     * new request, so repeated calls do not stack.
     */
    private fun executeRequest(workName: String, workRequest: OneTimeWorkRequest) {
        workManager.enqueueUniqueWork(
            workName,
            ExistingWorkPolicy.KEEP,
            workRequest
        )
    }
}
