/*
 * Connects to a media browser service, drives playback through the session's transport controls,
 * and republishes the session's state as LiveData and flows. connect() must come first, because
 * the media controller is built only in onConnected. Until then, every call that touches
 * mediaControllerCompat throws, since that field is lateinit. Session callbacks pass through a
 * PlayerStateConverter into playerStateSet, which feeds both a LiveData and a conflated channel,
 * while metadata updates the cached duration and the ready flag. Node id, playback speed and
 * transport errors are fetched with custom actions sent through the browser, each answered by its
 * own callback.
 */
package fi.welvofen.ekirja.audioplaybackservice.client

import android.content.ComponentName
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log

import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import fi.welvofen.ekirja.audioplaybackservice.coroutine.CoroutineLauncher
import fi.welvofen.ekirja.audioplaybackservice.service.PlayerStateConverter
import fi.welvofen.ekirja.audioplaybackservice.service.extractBookId
import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider
import fi.welvofen.kirja.appinterfaces.player.CacheCleaner
import fi.welvofen.kirja.appinterfaces.player.PlayerControl
import fi.welvofen.kirja.appinterfaces.player.PlayerControl.PlayerState
import fi.welvofen.kirja.appinterfaces.player.ServiceControl

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class Player(
    context: Context,
    audioServiceComponentName: ComponentName,
    private val cacheCleaner: CacheCleaner,
    internal val dispatcherProvider: DispatcherProvider
) : PlayerControl, ServiceControl {
    companion object {
        const val TAG = "Player"
    }

    /**
     * Background work of this class, such as error polling, play decisions and speed reporting, is
     * launched through this, using dispatchers from dispatcherProvider.
     */
    internal val coroutineLauncher = CoroutineLauncher(dispatcherProvider)
    override val service: ServiceControl = this

    /**
     * Built before the browser so it can be passed to the browser's constructor;
     * onSessionDestroyed also calls it directly to mark the connection as lost.
     */
    private val mediaBrowserConnectionCallback = MediaBrowserConnectionCallback(context)
    private val mediaBrowserCompat: MediaBrowserCompat =
        MediaBrowserCompat(
            context,
            audioServiceComponentName,
            mediaBrowserConnectionCallback,
            null
        )
    /**
     * Assigned only in onConnected; prepare, play, seek, position and the transport methods throw
     * UninitializedPropertyAccessException if used before the first connection.
     */
    private lateinit var mediaControllerCompat: MediaControllerCompat
    /**
     * A single instance is kept so that it can be unregistered from the previous controller when
     * the browser reconnects.
     */
    private val mediaControllerCallback = MediaControllerCallback()

    // last duration read from the session metadata
    private var previousKnownDuration: Long = 0L

    override fun connect() {
        mediaBrowserCompat.connect()
    }

    override fun disconnect() {
        mediaBrowserCompat.disconnect()
    }

    private val speedFlow = SpeedFlow(dispatcherProvider)

    private inner class MediaControllerCallback : MediaControllerCompat.Callback() {
        val stateConverter = PlayerStateConverter()

        // Resets the converter from the session's current state and re-reads metadata and speed,
        // so subscribers see the session as it is now instead of waiting for its next change.
        override fun onSessionReady() {
            playerStateSet(stateConverter.resetInitialState(mediaControllerCompat.playbackState))
            parseMetadata(mediaControllerCompat.metadata)
            requestPlaybackSpeed()
            // Sending to a ConflatedBroadcastChannel does not suspend, so runBlocking returns at
            // once; it only bridges the suspend API from this callback.
            runBlocking { bufferingChannel.send(stateConverter.buffering) }
        }

        override fun onSessionDestroyed() {
            // A destroyed session is handled like a suspended connection: the connection LiveData
            // goes false, which also ends the error-polling loop after its next received code.
            mediaBrowserConnectionCallback.onConnectionSuspended()
        }

        override fun onPlaybackStateChanged(newPlaybackState: PlaybackStateCompat?) {
            Log.d(TAG, "state ${newPlaybackState?.state}")
            if (newPlaybackState != null) {
                // A null result leaves the published player state unchanged.
                val state = stateConverter.mediaControllerStateChanged(newPlaybackState)
                if (state != null) {
                    playerStateSet(state)
                }
            }
            // The buffering flag is republished even when the new playback state is null.
            runBlocking { bufferingChannel.send(stateConverter.buffering) }
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            parseMetadata(metadata)
        }
    }

    /**
     * Each "transporterror" request yields at most one error code through the callback, so the
     * loop re-sends the request after every code it receives, for as long as the connection
     * LiveData reads true. A new loop starts on every onConnected.
     */
    private fun startFetchingTransportErrors() {
        coroutineLauncher.launch {
            // This is a rendezvous channel, so a send waits for the loop's receive; that is why
            // the callback sends from its own launched coroutine instead of blocking the callback
            // thread.
            val channel = Channel<Int>()

            val callbackToReceiveTransportError =
                object : MediaBrowserCompat.CustomActionCallback() {
                    override fun onResult(action: String?, extras: Bundle?, resultData: Bundle?) {
                        // Results for other actions, and results with a null bundle, deliver
                        // nothing, so the loop stays waiting on receive.
                        if ("transporterror" == action) {
                            resultData?.let {
                                val errorCode = it.getInt("errorcode")
                                coroutineLauncher.launch {
                                    channel.send(errorCode)
                                }
                            }
                        }
                    }
                }

            try {
                requestErrorCodeToBeSent(callbackToReceiveTransportError)
                var errorCode: Int = 0
                errorCode = channel.receive()
                errorChannel.send(errorCode)
                while (true) {
                    // Only code -3 forces the Error state here; every other code is just published
                    // to errorChannel.
                    if (errorCode == -3) {
                        playerStateSet(PlayerControl.PlayerState.Error)
                    }
                    // The connection is checked after each code. Because postValue is applied
                    // later on the main thread, this read may briefly show a stale value.
                    if (connectionToServiceEstablished.value != true) {
                        break
                    }
                    requestErrorCodeToBeSent(callbackToReceiveTransportError)
                    errorCode = channel.receive()
                    errorChannel.send(errorCode)
                }
            } catch (t: Throwable) {
                Log.d(TAG, "Failed to process error codes", t)
            }
        }
    }

    /* Call sendCustomAction giving the callback.
     */
    internal fun requestErrorCodeToBeSent(
        callbackToReceiveTransportError: MediaBrowserCompat.CustomActionCallback
    ) {
        // The action name must match the one checked in the callback's onResult, or the received
        // codes are ignored.
        mediaBrowserCompat.sendCustomAction(
            "transporterror",
            null,
            callbackToReceiveTransportError
        )
    }

    private inner class MediaBrowserConnectionCallback(private val context: Context) :
        MediaBrowserCompat.ConnectionCallback() {
        override fun onConnected() {
            // On a reconnect the old controller still holds mediaControllerCallback; unregistering
            // it first keeps one callback from receiving events from two controllers.
            if (this@Player::mediaControllerCompat.isInitialized) {
                mediaControllerCompat.unregisterCallback(mediaControllerCallback)
            }
            // The session token is only available once the browser is connected, which is why the
            // controller is created here.
            mediaControllerCompat = MediaControllerCompat(context, mediaBrowserCompat.sessionToken).apply {
                registerCallback(mediaControllerCallback)
            }
            connectionToServiceEstablished.postValue(true)

            startFetchingTransportErrors()
        }

        override fun onConnectionSuspended() {
            connectionToServiceEstablished.postValue(false)
        }

        override fun onConnectionFailed() {
            connectionToServiceEstablished.postValue(false)
        }
    }

    /**
     * getLong returns 0 when the duration key is absent, and that 0 is cached and published. Ready
     * is raised only for a positive duration and is never lowered here; prepare and play lower it.
     */
    private fun parseMetadata(metadata: MediaMetadataCompat?) {
        metadata?.let {
            val duration = it.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
            Log.d(TAG, "duration: $duration")
            previousKnownDuration = duration
            sendDurationToDurationFlow(duration)

            if (duration > 0) {
                sendPlayerReadyToPlayerReadyFlow(true)
            }
        }
    }

    /**
     * Unlike the channels below, this one has no initial value, so durationAsFlow emits nothing
     * until the first metadata arrives.
     */
    private val durationChannel = BroadcastChannel<Long>(Channel.CONFLATED)
    override val durationAsFlow: Flow<Long> = durationChannel.asFlow()

    /**
     * The initial 0 equals PlaybackStateCompat.ERROR_CODE_UNKNOWN_ERROR, so transportError starts
     * by emitting null.
     */
    internal val errorChannel = ConflatedBroadcastChannel(0)

    internal val bufferingChannel = ConflatedBroadcastChannel(false)
    override val buffering: Flow<Boolean> = bufferingChannel.asFlow()

    private fun sendDurationToDurationFlow(duration: Long) {
        runBlocking {
            durationChannel.send(duration)
        }
    }

    /**
     * Starts false; only onConnected sets it true, while a suspended, failed or destroyed
     * connection sets it false.
     */
    internal val connectionToServiceEstablished = MutableLiveData<Boolean>(false)

    /**
     * Starts at Idle, so playerStateFlow emits at once, whereas playerStateLiveData has no value
     * until the first playerStateSet.
     */
    private val playerStateChannel = ConflatedBroadcastChannel<PlayerState>(
        PlayerState.Idle
    )

    private val playerStateLiveData = MutableLiveData<PlayerState>()
    override val playerState: LiveData<PlayerState>
        get() = playerStateLiveData

    private val playerReadyChannel = ConflatedBroadcastChannel<Boolean>(false)
    override val playerReady: Flow<Boolean> = playerReadyChannel.asFlow()

    internal fun sendPlayerReadyToPlayerReadyFlow(ready: Boolean) {
        runBlocking {
            playerReadyChannel.send(ready)
        }
    }

    override val playerStateFlow: Flow<PlayerState> = playerStateChannel.asFlow()

    /**
     * Emits on every change of either source: the latest code while the state is Error and the
     * code is not ERROR_CODE_UNKNOWN_ERROR, otherwise null. For example, with code 7 stored, a
     * switch to Error emits 7, and a later switch to Idle emits null.
     */
    override val transportError: Flow<Int?> =
        errorChannel.asFlow().combineTransform(playerStateFlow) { errorCode, playerState ->
            emit(
                if (playerState is PlayerState.Error &&
                    errorCode != PlaybackStateCompat.ERROR_CODE_UNKNOWN_ERROR
                ) {
                    errorCode
                } else {
                    null
                }
            )
        }

    /**
     * The start position goes into the extras bundle under a null key, and no extras are sent when
     * it is null. Ready is lowered first, so observers wait for fresh metadata with a positive
     * duration.
     */
    override fun prepare(url: String, startPosition: Long?) {
        val transportControls = mediaControllerCompat.transportControls
        val seekTo = startPosition?.let { Bundle().apply { putLong(null, startPosition) } }

        sendPlayerReadyToPlayerReadyFlow(false)
        transportControls.prepareFromUri(Uri.parse(url), seekTo)
    }

    /**
     * When the service's node id matches the book id in the url, it restarts from the url only in
     * the Error or Idle state, seeks and resumes in the Paused state, and does nothing in the
     * Started state. Otherwise it stops any playing book, waits for the stop, then plays the url.
     * Example: node 42, url book 42, state Paused, startPosition 1000 → seekTo(1000), then play().
     */
    override fun play(url: String, startPosition: Long?) {
        val transportControls = mediaControllerCompat.transportControls

        coroutineLauncher.launch {
            val doPlay: Boolean = getNodeId().let { nodeId ->
                val playingNow: Boolean = nodeId == Uri.parse(url).extractBookId() && nodeId != null
                if (playingNow) {
                    // playerState.value comes from a LiveData updated with postValue, so it can
                    // lag the latest converted state.
                    if (playerState.value == PlayerState.Error ||
                        playerState.value == PlayerState.Idle
                    ) {
                        withContext(dispatcherProvider.main) {
                            sendPlayerReadyToPlayerReadyFlow(false)
                            playFromUri(url, startPosition)
                        }
                    }
                }
                playingNow
            }
            if (!doPlay) {
                sendPlayerReadyToPlayerReadyFlow(false)
                // Pausing and then awaiting the stop keeps the new playFromUri from being issued
                // while the previous book is still in the Started state.
                if (playerState.value == PlayerState.Started) {
                    transportControls.pause()
                    stopWithWait()
                }
                withContext(dispatcherProvider.main) {
                    playFromUri(url, startPosition)
                }
            } else if (playerState.value == PlayerState.Paused) {
                withContext(dispatcherProvider.main) {
                    startPosition?.let { transportControls.seekTo(it) }
                    resume()
                }
            }
        }
    }

    internal fun playFromUri(url: String, position: Long?) {
        val seekTo = position?.let { Bundle().apply { putLong(null, position) } }

        mediaControllerCompat.transportControls.playFromUri(Uri.parse(url), seekTo)
    }

    override fun resume() {
        mediaControllerCompat.transportControls.play()
    }

    override fun pause() {
        mediaControllerCompat.transportControls.pause()
    }

    override fun stop() {
        mediaControllerCompat.transportControls.stop()
    }

    override fun next() {
        mediaControllerCompat.transportControls.skipToNext()
    }

    override fun previous() {
        mediaControllerCompat.transportControls.skipToPrevious()
    }

    /**
     * The wait coroutine runs in its own scope on the io dispatcher, outside the caller's
     * cancellation. The conflated channel replays the latest state, so it returns immediately if
     * the state has already left Started. There is no timeout, and the result is always true.
     */
    internal suspend fun stopWithWait(): Boolean = suspendCoroutine { continuation ->
        mediaControllerCompat.transportControls.stop()

        CoroutineScope(dispatcherProvider.io).launch {
            playerStateFlow.first { it != PlayerState.Started }
            continuation.resume(true)
        }
    }

    /**
     * Returns null when not connected, on an action error, or when the result bundle is null. A
     * bundle without the key yields 0, because getLong defaults to 0.
     */
    override suspend fun getNodeId(): Long? =
        if (!mediaBrowserCompat.isConnected) {
            null
        } else {
            suspendCoroutine<Long?> { continuation ->
                mediaBrowserCompat.sendCustomAction(
                    "getnodeid",
                    null,
                    object : MediaBrowserCompat.CustomActionCallback() {
                        override fun onResult(
                            action: String?,
                            extras: Bundle?,
                            resultData: Bundle?
                        ) {
                            continuation.resume(resultData?.getLong("getnodeid"))
                        }

                        override fun onError(action: String?, extras: Bundle?, data: Bundle?) {
                            continuation.resume(null)
                        }
                    }
                )
            }
        }

    /**
     * The new speed is sent without a callback and then read back with getspeed, so speedAsFlow
     * reports whatever the service answers, not the requested factor. Any failure to send is
     * logged and swallowed.
     */
    override fun setPlaybackSpeed(playbackSpeedFactor: Float) {
        try {
            val setSpeedActionResult: Bundle? = bundleOf(
                "speedfactor" to playbackSpeedFactor
            )
            mediaBrowserCompat.sendCustomAction(
                "speed",
                setSpeedActionResult,
                null
            )
        } catch (t: Throwable) {
            Log.d(TAG, "custom action set speed failed.")
        }
        requestPlaybackSpeed()
    }

    override fun requestPlaybackSpeed() {
        try {
            mediaBrowserCompat.sendCustomAction(
                "getspeed",
                null,
                object : MediaBrowserCompat.CustomActionCallback() {
                    override fun onResult(action: String?, extras: Bundle?, resultData: Bundle?) {
                        resultData?.let {
                            // getFloat returns 0 when the key is missing, and that 0 is then
                            // reported as the speed.
                            val speedFactor = it.getFloat("speedfactor")
                            reportSpeed(speedFactor)
                        }
                    }
                }
            )
        } catch (t: Throwable) {
            Log.d(TAG, "custom action get speed failed.")
        }
    }

    private fun reportSpeed(speedFactor: Float) {
        coroutineLauncher.launch {
            speedFlow.giveSpeed(speedFactor)
        }
    }

    override val speedAsFlow: Flow<Float>
        get() = speedFlow.speed()

    override fun seek(positionInMilliSecs: Long) {
        mediaControllerCompat.transportControls.seekTo(positionInMilliSecs)
    }

    /**
     * PlaybackStateCompat.position is the position at the state's last update, not extrapolated by
     * elapsed time, so during playback it changes only when the session publishes a new state.
     */
    override val position: Long
        get() = mediaControllerCompat.playbackState.position

    /**
     * The value cached from the last metadata, 0 before any metadata has arrived.
     */
    override val duration: Long
        get() =
            previousKnownDuration

    /**
     * Each read of this property builds a new flow that polls every 300 ms on the default
     * dispatcher. It emits the position whenever position or duration changed since its last
     * emission, and the -1 starting values force a first emission. Example: with the position
     * steady at 5000, a duration change from 0 to 60000 emits 5000 again.
     */
    override val positionAsFlow: Flow<Long>
        get() {
            val publishPositions = flow {
                var lastPosition = -1L
                var lastDuration = -1L
                while (true) {
                    if (lastPosition != position || lastDuration != duration) {
                        emit(position)
                        lastPosition = position
                        lastDuration = duration
                    }
                    delay(300)
                }
            }.flowOn(dispatcherProvider.default)
            return publishPositions
        }

    override val isConnected: LiveData<Boolean>
        get() = connectionToServiceEstablished

    /**
     * Can be called from any thread: the LiveData update is posted to the main thread, while offer
     * on the open conflated channel replaces its latest value at once.
     */
    fun playerStateSet(playerState: PlayerState) {
        playerStateLiveData.postValue(playerState)
        playerStateChannel.offer(playerState)
        Log.d(TAG, "state $playerState in setter")
    }
}
