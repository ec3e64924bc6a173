package fi.welvofen.ekirja.audioplaybackservice.service

import android.os.Bundle
import android.os.ResultReceiver
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import com.google.android.exoplayer2.ControlDispatcher
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector

class AudioPlaybackQueueNavigator(
    private val service: AudioPlaybackService,
    private val errorCallback: (Int) -> Unit
): MediaSessionConnector.QueueNavigator {
    /**
     * Only next and previous are advertised, so controllers are not offered skipping to a queue
     * item.
     */
    override fun getSupportedQueueNavigatorActions(player: Player): Long {
        return PlaybackStateCompat.ACTION_SKIP_TO_NEXT or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
    }

    override fun onTimelineChanged(player: Player) {
        Log.d(TAG, "onTimelineChanged")
    }

    override fun onCurrentWindowIndexChanged(player: Player) {
        Log.d(TAG, "onCurrentWindowIndexChanged")
    }

    /**
     * Always reports item 0; the chapter state is refreshed asynchronously and may lag this
     * return.
     */
    override fun getActiveQueueItemId(player: Player?): Long {
        Log.d(TAG, "getActiveQueueItemId")
        // This method *cannot* suspend, as it is called from ExoPlayer
        service.coroutineLauncher.launch {
            // Skipped when no node id is set yet.
            service.descriptionAdapter.nodeId?.let {
                service.chapterChanger.initWith(it)
            }
        }
        return 0
    }

    override fun onSkipToPrevious(player: Player, controlDispatcher: ControlDispatcher) {
        Log.d(TAG, "onSkipToPrevious ${service.descriptionAdapter.nodeId}")
        // Returns before the chapter jump finishes; the launch only schedules it.
        service.coroutineLauncher.launch {
            service.chapterChanger.jumpToPreviousChapter()
        }
    }

    override fun onSkipToQueueItem(player: Player, controlDispatcher: ControlDispatcher, id: Long) {
        Log.d(TAG, "onSkipToQueueItem")
        // Skipping to a queue item is not supported.
    }

    override fun onSkipToNext(player: Player, controlDispatcher: ControlDispatcher) {
        Log.d(TAG, "onSkipToNext ${service.descriptionAdapter.nodeId}")
        service.coroutineLauncher.launch {
            service.chapterChanger.jumpToNextChapter()
        }
    }

    /**
     * False tells the connector no custom command was handled.
     */
    override fun onCommand(player: Player, controlDispatcher: ControlDispatcher, command: String, extras: Bundle?, cb: ResultReceiver?): Boolean {
        Log.d(TAG, "onCommand")
        return false
    }

    companion object {
        const val TAG = "AudioPlaybackService"
    }
}
