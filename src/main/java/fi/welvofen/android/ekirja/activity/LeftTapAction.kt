/*
 * Starts a page flip from the tapped point (x, y) on the UI thread, with argument 750 and the
 * activity's lifecycle guard.
 */
package fi.welvofen.android.ekirja.activity

class LeftTapAction(private val activity: ReadingActivity, private val x: Float, private val y: Float) :
    (() -> Unit) {
    override fun invoke() {
        activity.runOnUiThread(activity.lifeCycleGuard) {
            activity.binding.pageFlipView.triggerPageAnimation(x, y, 750)
        }
    }
}
