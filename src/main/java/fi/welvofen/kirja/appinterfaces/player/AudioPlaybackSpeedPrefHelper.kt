/*
 * Stores and reads back a single Float playback-speed preference.
 */
package fi.welvofen.kirja.appinterfaces.player

interface AudioPlaybackSpeedPrefHelper {
    fun setPlaybackSpeed(playbackSpeed: Float)
    fun getPlaybackSpeed(): Float
}
