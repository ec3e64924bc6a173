/*
 * Reads review-prompt and NPS-prompt settings from Firebase Remote Config, turning second counts
 * into Durations. Each getter looks up the config fresh; when GoogleApiHelper supplies no config,
 * a built-in default is used instead.
 */
package fi.welvofen.android.ekirja.service

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import fi.welvofen.android.ekirja.analytics.GoogleApiHelper
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class RemoteConfig {
    private val remoteConfig: FirebaseRemoteConfig?
        get() = GoogleApiHelper.instance.getRemoteConfig()

    val npsPrompt_minTimeBetweenPresentingReviewDialog: Duration
        get() {
            // The default of 15552000 seconds is 180 days; the 604800 used below is 7 days.
            return remoteConfig?.getLong("npsPrompt_minTimeBetweenPresentingReviewDialog")
                .orDefault(15552000L).toDuration(DurationUnit.SECONDS)
        }

    val npsPrompt_minTimeBetweenRequestingReviews: Duration
        get() {
            return remoteConfig?.getLong("npsPrompt_minTimeBetweenRequestingReviews")
                .orDefault(604800L).toDuration(DurationUnit.SECONDS)
        }

    val npsPrompt_maxNPSQueryCountPerAppVersion: Long
        get() {
            // A plain count, not a duration, so there is no unit conversion.
            return remoteConfig?.getLong("npsPrompt_maxNPSQueryCountPerAppVersion")
                .orDefault(2L)
        }

    val npsPrompt_minTimeAfterExitingBook: Duration
        get() {
            return remoteConfig?.getLong("npsPrompt_minTimeAfterExitingBook")
                .orDefault(30L).toDuration(DurationUnit.SECONDS)
        }

    val npsPrompt_minTimeBetweenPresentingNPSPrompt: Duration
        get() {
            return remoteConfig?.getLong("npsPrompt_minTimeBetweenPresentingNPSPrompt")
                .orDefault(604800L).toDuration(DurationUnit.SECONDS)
        }

    /**
     * Only null is replaced, and that happens only when remoteConfig is null, since getLong itself
     * returns a non-null Long.
     */
    private fun Long?.orDefault(defaultValue: Long): Long {
        return this ?: defaultValue
    }
}
