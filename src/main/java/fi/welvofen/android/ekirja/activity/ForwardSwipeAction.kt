/*
 * Starts a forward page flip on the UI thread with the activity's lifecycle guard, passing null
 * where the backward swipe passes 750.
 */
package fi.welvofen.android.ekirja.activity

class ForwardSwipeAction(private val activity: ReadingActivity) : (() -> Unit) {
    override fun invoke() {
        activity.runOnUiThread(activity.lifeCycleGuard) {
            activity.binding.pageFlipView.triggerPageAnimationForward(null)
        }
    }
}
