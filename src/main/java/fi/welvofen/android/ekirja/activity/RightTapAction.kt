/*
 * Starts a page flip from the tapped point (x, y) on the UI thread with the lifecycle guard,
 * passing null where the left tap passes 750.
 */
package fi.welvofen.android.ekirja.activity

class RightTapAction(
    private val activity: ReadingActivity,
    private val x: Float,
    private val y: Float
) : (() -> Unit) {
    override fun invoke() {
        activity.runOnUiThread(activity.lifeCycleGuard) {
            activity.binding.pageFlipView.triggerPageAnimation(x, y, null)
        }
    }
}
