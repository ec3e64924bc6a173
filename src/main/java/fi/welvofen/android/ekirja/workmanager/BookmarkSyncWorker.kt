/*
 * Runs a one-off background sync of one book's reading data, keyed by the book's id. The companion
 * builds work requests that carry the id as input and need a connected network: one runs as soon
 * as possible and one runs after a delay. The two name helpers turn an id into name strings, so id
 * 42 gives syncBookmarks42 and delayedSyncBookmarks42. doWork reads the id back and hands it to
 * ReadingSyncingHandler.
 */
package fi.welvofen.android.ekirja.workmanager

import android.content.Context
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import fi.welvofen.android.ekirja.storage.service.ReadingSyncingHandler
import java.util.concurrent.TimeUnit

class BookmarkSyncWorker(
    context: Context,
    workerParams: WorkerParameters
) : Worker(context, workerParams) {

    companion object {
        const val INPUT_KEY_BOOK_ID = "bookId"

        fun workName(bookId: Long): String {
            return "syncBookmarks$bookId"
        }

        fun delayedWorkName(bookId: Long): String {
            return "delayedSyncBookmarks$bookId"
        }

        fun buildOneTimeRequest(bookId: Long): OneTimeWorkRequest = OneTimeWorkRequestBuilder<BookmarkSyncWorker>()
            .addTag("cleanup")
            .setInputData(workDataOf(INPUT_KEY_BOOK_ID to bookId))
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )
            .build()

        /**
         * With the default, the work starts no earlier than 15 seconds after it is enqueued, and
         * only once a network is connected.
         */
        fun buildDelayedOneTimeRequest(bookId: Long, delaySeconds: Long = 15): OneTimeWorkRequest =
            OneTimeWorkRequestBuilder<BookmarkSyncWorker>()
                .addTag("cleanup")
                .setInputData(workDataOf(INPUT_KEY_BOOK_ID to bookId))
                .setInitialDelay(delaySeconds, TimeUnit.SECONDS)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .build()
    }

    override fun doWork(): Result {
        // A missing key yields -1, so the check below catches both an absent id and any negative
        // one.
        val bookId = inputData.getLong(INPUT_KEY_BOOK_ID, -1)

        if (bookId < 0) {
            // Failure does not retry, so a request without a valid id ends here for good.
            return Result.failure()
        }

        // The sync call's result is not inspected, and success is returned whenever the call
        // returns without throwing.
        ReadingSyncingHandler.getInstance().syncBookReadingData(applicationContext, bookId)
        return Result.success()
    }
}
