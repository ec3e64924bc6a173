/*
 * Reruns the activity's snooze recalculation with the view model's current position value.
 */
package fi.welvofen.android.ekirja.audiobookplayer

class RecalculateSnoozeAction(private val activity: StreamPlayerActivity) : () -> Unit {
    override fun invoke() {
        activity.recalculateSnooze(activity.viewModel.position.value)
    }
}
