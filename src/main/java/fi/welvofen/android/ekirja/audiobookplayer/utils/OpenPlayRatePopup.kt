/*
 * Builds a focusable drop-down popup with a radio group of rates and checks the button for the
 * current speed. When the user picks another rate, it sends that speed to the player and closes
 * the popup. The current speed must be an exact AudioSpeedEnum rate, because the lookup throws
 * otherwise.
 */
package fi.welvofen.android.ekirja.audiobookplayer.utils

import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.core.content.ContextCompat

import fi.welvofen.android.ekirja.R
import fi.welvofen.kirja.appinterfaces.player.PlayerControl

/** Shows the playback rate selection below [anchor] and applies the chosen speed to [playerControl]. */
fun openPlayRatePopup(anchor: View, playerControl: PlayerControl, speedFactor: Float) {
    val context = anchor.context
    val popupWindow = PopupWindow(context)
    val popupView: View = View.inflate(context, R.layout.window_playrate_selection, null)
    popupWindow.isFocusable = true
    popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
    popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
    popupWindow.contentView = popupView
    popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, android.R.drawable.dialog_holo_light_frame))
    // Throws if speedFactor is not one of the listed rates, for example 1.05f.
    val audioSpeedEnum: AudioSpeedEnum = AudioSpeedEnum.getBySpeed(speedFactor)
    val radioGroup: RadioGroup = popupWindow.contentView.findViewById<View>(R.id.audio_playing_rate_group) as RadioGroup
    (radioGroup.getChildAt(audioSpeedEnum.indexInList) as RadioButton).isChecked = true
    radioGroup.setOnCheckedChangeListener { _, id ->
        playerControl.setPlaybackSpeed(AudioSpeedEnum.getById(id).speed)
        popupWindow.dismiss()
    }
    popupWindow.showAsDropDown(anchor)
}
