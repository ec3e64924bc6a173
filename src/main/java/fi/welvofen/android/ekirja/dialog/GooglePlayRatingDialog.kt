/*
 * Decides whether to ask for a store rating, then shows a yes/no dialog that can open the app's
 * store page. Two timestamps in AppPreferencesHelper gate it: show() calls
 * resetAppRatingDialogShownTimestamp before displaying, and a yes answer calls
 * resetAppRatingActionTimestamp before opening the store. checkRatingIsNeeded compares both
 * timestamps with remote-config intervals, so callers check it first and then call show.
 */
package fi.welvofen.android.ekirja.dialog

import android.app.Activity
import android.content.Context
import fi.welvofen.android.ekirja.R
import fi.welvofen.android.ekirja.service.RemoteConfig
import fi.welvofen.android.ekirja.storage.preferences.AppPreferencesHelper
import fi.welvofen.android.ekirja.utils.IntentHelper
import kotlin.jvm.JvmStatic
import org.koin.java.KoinJavaComponent

/**
 * Asks a user who gave a high NPS score to rate the app in the store. The remote config limits how
 * often the dialog is shown and how often the user is sent to the store.
 */
class GooglePlayRatingDialog(activity: Activity) : KirjaMaterialDialog(activity),
        KirjaMaterialDialog.MaterialDialogListener {

    override fun buildDialog() {
        builder.content(R.string.google_play_rating_dialog_content)
        builder.positiveText(R.string.generic_yes)
        builder.negativeText(R.string.generic_no)
        setMaterialDialogListener(this)
    }

    override fun getCallerName(): String {
        return GooglePlayRatingDialog::class.java.simpleName
    }

    override fun onPositive() {
        // Only a yes restarts the review-request interval. A no leaves both timestamps as they
        // are, so the dialog can come back once the shown-dialog interval has passed.
        AppPreferencesHelper.getInstance(activity).resetAppRatingActionTimestamp()
        // The market scheme with details?id= and this app's package name points the store at this
        // app's own page.
        IntentHelper.viewUrl(activity, "market://details?id=" + activity.packageName)
    }

    override fun onNegative() {}
    override fun onNeutral() {}
    override fun onCancel() {}

    companion object {
        private const val MIN_PROMOTER_SCORE = 9

        @JvmStatic
        fun checkRatingIsNeeded(context: Context, npsScore: Int): Boolean {
            // Scores below 9 never qualify. For example, a score of 8 returns false without
            // reading preferences or the remote config.
            if (npsScore < MIN_PROMOTER_SCORE) return false
            val preferences = AppPreferencesHelper.getInstance(context)
            val remoteConfig: RemoteConfig = KoinJavaComponent.get(RemoteConfig::class.java)
            val now = System.currentTimeMillis()
            // Both intervals must have passed. For example, with 30 days between dialogs and 90
            // between review requests, a dialog 40 days ago and a store visit 60 days ago still
            // give false.
            return now - preferences.lastAppRatingDialogShownTimestamp >=
                    remoteConfig.npsPrompt_minTimeBetweenPresentingReviewDialog.inWholeMilliseconds &&
                    now - preferences.lastAppRatingActionTimestamp >=
                    remoteConfig.npsPrompt_minTimeBetweenRequestingReviews.inWholeMilliseconds
        }

        @JvmStatic
        fun show(activity: Activity) {
            AppPreferencesHelper.getInstance(activity).resetAppRatingDialogShownTimestamp()
            GooglePlayRatingDialog(activity).apply {
                buildDialog()
                show()
            }
        }
    }
}
