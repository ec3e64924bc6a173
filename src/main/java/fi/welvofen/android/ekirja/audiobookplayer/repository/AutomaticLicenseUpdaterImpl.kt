/*
 * Schedules license syncing as unique periodic WorkManager work. Each call to
 * startUpdatingLicenses replaces any work already queued under that name instead of adding another
 * periodic job.
 */
package fi.welvofen.android.ekirja.audiobookplayer.repository

import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.WorkManager

import fi.welvofen.android.ekirja.workmanager.LicenseSyncWorker
import fi.welvofen.kirja.appinterfaces.player.AutomaticLicenseUpdater

class AutomaticLicenseUpdaterImpl(private val workManager: WorkManager): AutomaticLicenseUpdater {
    override fun startUpdatingLicenses() {
        workManager.enqueueUniquePeriodicWork(
            "LicenseSyncWork",
            ExistingPeriodicWorkPolicy.REPLACE,
            LicenseSyncWorker.buildUniquePeriodicRequest()
        )
    }
}
