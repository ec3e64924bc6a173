/*
 * Passes seek bar progress to the player as a seek position; starting and stopping a touch do
 * nothing.
 */
package fi.welvofen.android.ekirja.audiobookplayer.uilogic

import android.widget.SeekBar

import fi.welvofen.kirja.appinterfaces.player.PlayerControl

class SeekBarToPlayerControlSeekCaller(private val playerControl: PlayerControl): SeekBar.OnSeekBarChangeListener {
    override fun onStopTrackingTouch(seekBar: SeekBar?) {}

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Only user drags seek, so progress set from code, such as updating the bar during
        // playback, never triggers a seek.
        if (fromUser) {
            playerControl.seek(progress.toLong())
        }
    }
}
