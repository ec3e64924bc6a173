/*
 * Shows a focusable drop-down popup under an anchor view for choosing a snooze timer slot. show
 * suspends until the timer's snooze slot flow emits, checks the radio button at that slot's
 * ordinal, then maps a tapped button's id back to a slot, starts the timer with it and dismisses
 * the popup.
 */
package fi.welvofen.android.ekirja.audiobookplayer

import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import fi.welvofen.android.ekirja.R
import fi.welvofen.kirja.appinterfaces.player.SnoozeSlot
import kotlinx.coroutines.flow.first

class SnoozePopup(
    private val activity: StreamPlayerActivity,
    private val anchor: View
) {
    suspend fun show() {

        val popup = PopupWindow(anchor.context)
            .apply {
                isFocusable = true
                width = WindowManager.LayoutParams.WRAP_CONTENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
                contentView = View.inflate(anchor.context, R.layout.window_snooze_selection, null)
                setBackgroundDrawable(ContextCompat.getDrawable(anchor.context, android.R.drawable.dialog_holo_light_frame))
            }

        // Suspends until the flow emits once, so the popup is not shown before then.
        val currentSnoozeSlot = activity.snoozeTimer.snoozeSlot.first()

        // The ordinal is used as a child index, so the layout's button order must match the enum
        // order; ordinal 2, for example, checks the third child.
        val index = currentSnoozeSlot.ordinal

        val group = popup.contentView.findViewById<RadioGroup>(R.id.audio_snooze_group)

        (group.getChildAt(index) as RadioButton).also { button -> button.isChecked = true }

        // The last option of the group is always hidden.
        group.getChildAt(group.childCount - 1).also { button ->
            button.visibility = View.GONE
        }

        // The listener is attached after the initial check, so pre-selecting the current slot does
        // not restart the timer.
        group.setOnCheckedChangeListener { _, checkedId: Int ->

            val slot = when (checkedId) {
                R.id.audio_snooze_timer_off -> SnoozeSlot.OFF
                R.id.audio_snooze_timer_5_min -> SnoozeSlot.FIVE_MINUTES
                R.id.audio_snooze_timer_15_min -> SnoozeSlot.FIFTEEN_MINUTES
                R.id.audio_snooze_timer_30_min -> SnoozeSlot.THIRTY_MINUTES
                R.id.audio_snooze_timer_45_min -> SnoozeSlot.FORTY_FIVE_MINUTES
                R.id.audio_snooze_timer_60_min -> SnoozeSlot.SIXTY_MINUTES
                R.id.audio_snooze_timer_end_chapter -> SnoozeSlot.END_OF_CHAPTER
                R.id.audio_snooze_timer_debug -> SnoozeSlot.DEBUG_TIME
                else -> SnoozeSlot.OFF
            }

            activity.snoozeTimer.snoozeStart(slot)
            popup.dismiss()
        }

        popup.showAsDropDown(anchor)
    }
}
