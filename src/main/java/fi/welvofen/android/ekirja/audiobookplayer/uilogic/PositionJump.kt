/*
 * Declares a forward jump and a rewind jump, each returning a Long.
 */
package fi.welvofen.android.ekirja.audiobookplayer.uilogic

interface PositionJump {
    fun jumpForward(): Long
    fun jumpRewind(): Long
}
