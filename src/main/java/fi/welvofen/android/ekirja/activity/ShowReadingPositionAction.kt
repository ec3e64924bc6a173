/*
 * Defers a check: when invoked, hands the stored event bundle to the activity, which shows the
 * reading-position dialog if needed.
 */
package fi.welvofen.android.ekirja.activity

import android.os.Bundle

class ShowReadingPositionAction(
    private val pendingEventPayload: Bundle,
    private val activity: ReadingActivity
) : (() -> Unit) {

    override fun invoke() {
        activity.showReadingPositionDialogIfNeeded(pendingEventPayload)
    }
}
