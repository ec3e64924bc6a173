/*
 * Periodically reconciles the device's licenses with the logged-in account. The request repeats
 * every 24 hours and first runs one minute after it is enqueued. It only runs on a connected
 * network and retries with linear backoff. doWork needs an account and then calls the remover
 * before the repository update, with each problem mapped to retry rather than failure.
 */
package fi.welvofen.android.ekirja.workmanager

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkerParameters
import fi.welvofen.android.ekirja.BookApplication
import fi.welvofen.kirja.appinterfaces.player.LicenseRemover
import fi.welvofen.kirja.appinterfaces.player.LicenseRepository
import java.util.concurrent.TimeUnit
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Removes licenses not on the account and updates the remaining ones
 */
class LicenseSyncWorker(
    private val context: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(context, workerParams), KoinComponent {

    companion object {
        const val WORK_NAME = "LicenseSyncWork"

        /**
         * Make a Periodic Work Request to sync licenses
         */
        fun buildUniquePeriodicRequest(): PeriodicWorkRequest {
            // With linear backoff, successive retries wait about 30, 60, 90 minutes and so on,
            // until the next period.
            return PeriodicWorkRequestBuilder<LicenseSyncWorker>(24, TimeUnit.HOURS)
                .addTag("cleanup")
                .setInitialDelay(1, TimeUnit.MINUTES)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 30, TimeUnit.MINUTES)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build())
                .build()
        }
    }

    /**
     * Both dependencies are resolved through Koin on first access, which happens inside doWork.
     */
    private val licenseRepository: LicenseRepository by inject()
    private val licenseRemover: LicenseRemover by inject()

    override suspend fun doWork(): Result {
        if (BookApplication.getLoggedInAccount(context) == null) {
            // Retry rather than failure keeps the periodic work alive until an account is logged
            // in.
            return Result.retry()
        }

        // The update runs only if removal did not throw. Any exception from either step is caught
        // here and becomes a retry.
        val result = runCatching {
            licenseRemover.removeLicensesNotOnAccount()
            licenseRepository.updateLicenses()
        }

        return when {
            result.isSuccess -> Result.success()
            else -> Result.retry()
        }
    }
}
