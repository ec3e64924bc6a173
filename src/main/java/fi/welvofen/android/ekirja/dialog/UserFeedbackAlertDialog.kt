/*
 * Shows a yes/no feedback prompt and decides whether it may appear at all. The companion's
 * needToShowFeedbackDialog compares counters and timestamps in AppPreferencesHelper with limits
 * from RemoteConfig. Callers then use show, which records the presentation time before building
 * and displaying the dialog. A "yes" dispatches USER_FEEDBACK_POP_UP_FIRE, while "no" or
 * cancelling raises the stored popup count. The gate checks that count against the per-version
 * maximum.
 */
package fi.welvofen.android.ekirja.dialog

import android.app.Activity
import android.content.Context
import android.util.Log
import fi.welvofen.android.ekirja.R
import fi.welvofen.android.ekirja.service.RemoteConfig
import fi.welvofen.android.ekirja.storage.preferences.AppPreferencesHelper
import fi.welvofen.android.ekirja.utils.AppUtil
import fi.welvofen.android.ekirja.utils.AppUtilExt
import fi.welvofen.android.ekirja.utils.EventManager
import fi.welvofen.android.ekirja.utils.KirjaLog
import java.util.Date
import kotlin.jvm.JvmStatic
import kotlin.time.Duration
import org.koin.android.ext.android.getKoin
import org.koin.java.KoinJavaComponent

/**
 * The dialog registers itself as its own listener, so the button callbacks below run on this
 * instance.
 */
class UserFeedbackAlertDialog(activity: Activity) : KirjaMaterialDialog(activity),
        KirjaMaterialDialog.MaterialDialogListener {

    /**
     * Resolved from the activity's Koin root scope when the dialog is constructed.
     */
    private val mAppPreHelper: AppPreferencesHelper = activity.getKoin().rootScope.get()

    /**
     * Must run before show(), because it fills the builder that the dialog is shown from.
     */
    override fun buildDialog() {
        builder.content(R.string.user_feedback_dialog_content)
        builder.positiveText(R.string.user_feedback_dialog_answer_yes)
        builder.negativeText(R.string.user_feedback_dialog_answer_no)
        // Without this registration, onPositive, onNegative and onCancel would never be called.
        setMaterialDialogListener(this)
    }

    override fun getCallerName(): String {
        return UserFeedbackAlertDialog::class.java.simpleName
    }

    /**
     * A positive answer leaves feedbackPopupCount unchanged, so only declined or dismissed prompts
     * count toward the per-version maximum.
     */
    override fun onPositive() {
        EventManager.getInstance().dispatchEvent(EventManager.USER_FEEDBACK_POP_UP_FIRE)
        KirjaLog.d(callerName, "fire user feedback popup")
    }

    override fun onNegative() {
        // For example, with a maximum of 3 and a count of 2, declining sets the count to 3, and
        // the gate then returns false.
        mAppPreHelper.feedbackPopupCount = mAppPreHelper.feedbackPopupCount + 1
    }

    override fun onCancel() {
        mAppPreHelper.feedbackPopupCount = mAppPreHelper.feedbackPopupCount + 1
    }

    override fun onNeutral() {}

    companion object {
        private const val TAG = "UserFeedbackAlertDialog"
        /**
         * These are resolved when the class is first initialized, so Koin must already be started
         * before any companion member is used.
         */
        private val preferences: AppPreferencesHelper = KoinJavaComponent.get(AppPreferencesHelper::class.java)
        private val remoteConfig: RemoteConfig = KoinJavaComponent.get(RemoteConfig::class.java)

        @JvmStatic
        fun needToShowFeedbackDialog(context: Context): Boolean {
            Log.v(TAG, """
                needToShowFeedbackDialog()
                1. ${remoteConfig.npsPrompt_maxNPSQueryCountPerAppVersion}
                2. ${remoteConfig.npsPrompt_minTimeAfterExitingBook.toString()}
                3. ${remoteConfig.npsPrompt_minTimeBetweenRequestingReviews.toString()}
                4. ${remoteConfig.npsPrompt_minTimeBetweenPresentingReviewDialog.toString()}
                5. ${remoteConfig.npsPrompt_minTimeBetweenPresentingNPSPrompt.toString()}
                ============================
                a. ${preferences.feedbackPopupCount}
                b. ${preferences.lastFeedbackPopupTime}
                c. ${preferences.lastFeedbackSentTime}
                d. ${preferences.getLatestFeedbackAppVersion()}  (current: ${AppUtil.getApplicationVersionCode(context)} ${AppUtil.getApplicationVersionCode(context) == preferences.getLatestFeedbackAppVersion()})
                e. ${preferences.latestReadingDuration.toString()}
                ============================
                A. ${AppUtilExt.getLastModificationTime(context)}
            """.trimIndent())

            // One timestamp is taken here and used for the interval check below.
            val currentTime = Date()

            /*
                Max times the dialog has been shown per app version
             */
            if (preferences.feedbackPopupCount >= remoteConfig.npsPrompt_maxNPSQueryCountPerAppVersion) {
                // The count reaching or exceeding the remote maximum blocks the prompt.
                KirjaLog.d(TAG, "Popup already presented ${preferences.feedbackPopupCount} times to this version.")
                return false
            }

            /*
                Min time between presenting the feedback dialog
             */
            if (preferences.lastFeedbackPopupTime.plus(remoteConfig.npsPrompt_minTimeBetweenPresentingNPSPrompt).after(currentTime)) {
                // If the last popup was at 10:00 and the minimum interval is 24 h, the next prompt
                // is blocked until 10:00 the following day.
                KirjaLog.d(TAG, "Too little time between dialogs. next ${preferences.lastFeedbackPopupTime.plus(remoteConfig.npsPrompt_minTimeBetweenPresentingNPSPrompt)}")
                return false
            }

            /*
                Min time spent listening/reading previous book.
             */
            if (preferences.latestReadingDuration < remoteConfig.npsPrompt_minTimeAfterExitingBook) {
                // The last recorded reading duration must be at least the remote minimum.
                KirjaLog.d(TAG, "User haven't read/listen book long enough. (${preferences.latestReadingDuration.toString()})")
                return false
            }

            // Only when all three checks pass may the prompt be shown.
            return true
        }

        /**
         * Does not call needToShowFeedbackDialog itself. Because the time is stored before the
         * user answers, the interval runs from presentation regardless of the answer.
         */
        @JvmStatic
        fun show(activity: Activity) {
            // Track time when the popup was presented.
            preferences.lastFeedbackPopupTime = Date()

            UserFeedbackAlertDialog(activity).apply {
                this.buildDialog()
                this.show()
            }
        }
    }
}

/**
 * Converts the Duration to milliseconds as a Double and truncates it with toLong, so 1.9 ms adds 1
 * ms.
 */
private operator fun Date.plus(duration: Duration): Date {
  return Date(this.time + duration.inMilliseconds.toLong())
}

private operator fun Date.plus(date: Date): Date {
  return Date(this.time + date.time)
}
