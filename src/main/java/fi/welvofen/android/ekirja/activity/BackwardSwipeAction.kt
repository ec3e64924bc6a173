/*
 * Starts a backward page flip with argument 750 on the UI thread, passing the activity's lifecycle
 * guard.
 */
package fi.welvofen.android.ekirja.activity

class BackwardSwipeAction(private val activity: ReadingActivity) : (() -> Unit) {
    override fun invoke() {
        activity.runOnUiThread(activity.lifeCycleGuard) {
            activity.binding.pageFlipView.triggerPageAnimationBackward(750)
        }
    }
}
