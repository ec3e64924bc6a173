/*
 * Controls audio playback and reports its state. LiveData and Flow properties expose connection,
 * player state, position, duration, buffering, readiness, speed and transport errors. Commands
 * play, prepare, pause, resume, seek, skip and change speed. Position and duration can be read as
 * Long snapshots or as flows. Service connection is handled through the separate ServiceControl
 * property.
 */
package fi.welvofen.kirja.appinterfaces.player

import androidx.lifecycle.LiveData
import kotlinx.coroutines.flow.Flow

interface PlayerControl {
    val isConnected: LiveData<Boolean>
    val playerState: LiveData<PlayerState>
    val playerStateFlow: Flow<PlayerState>
    val positionAsFlow: Flow<Long>
    val position: Long
    val durationAsFlow: Flow<Long>
    val duration: Long

    suspend fun getNodeId(): Long?
    val transportError: Flow<Int?>
    val buffering: Flow<Boolean>
    val playerReady: Flow<Boolean>
    val speedAsFlow: Flow<Float>

    fun setPlaybackSpeed(playbackSpeedFactor: Float)
    fun requestPlaybackSpeed()

    /**
     * A null startPosition, the default, passes no start position.
     */
    fun play(url: String, startPosition: Long? = null)
    fun prepare(url: String, startPosition: Long? = null)

    fun resume()
    fun stop()
    fun pause()
    fun seek(positionInMilliSecs: Long)
    fun next()
    fun previous()

    val service: ServiceControl

    /**
     * Every case is an object, so a when over PlayerState covers all four cases without an else
     * branch.
     */
    sealed class PlayerState {
        object Idle : PlayerState()
        object Started : PlayerState()
        object Paused : PlayerState()
        object Error : PlayerState()
    }

    /**
     * Error codes are negative Ints from -1 to -4.
     */
    companion object Errors {
        const val contentError = -1
        const val networkError = -2
        const val prepareError = -3
        const val simultaneousStreamingError = -4
    }
}
