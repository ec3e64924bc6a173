/*
 * Builds and keeps a media notification with play, pause, seek and skip buttons for a Player, and
 * turns taps on those buttons back into player commands. Player events and setter calls only post
 * a rebuild. The rebuild posts or cancels the notification, registers the button receiver on the
 * first post and unregisters it on cancel. Taps arrive as broadcasts tagged with this instance's
 * id. The volatile settings can be written from any thread and are read inside the runnable-caller
 * blocks.
 */
package fi.welvofen.ekirja.audioplaybackservice.service

import android.app.Notification
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.R
import com.google.android.exoplayer2.util.NotificationUtil
import androidx.media.app.NotificationCompat.MediaStyle

/**
 * ExoPlayer's PlayerNotificationManager for a player that lives on its own thread: every read of
 * and command to the player goes through the runnable caller, while the notification is built,
 * posted and reported to the listener on the main thread.
 */
class CustomizedPlayerNotificationManager(
    private val context: Context,
    private val runnableCaller: RunnableCaller,
    private val channelId: String,
    private val notificationId: Int,
    private val mediaDescriptionAdapter: MediaDescriptionAdapter,
    private val notificationListener: NotificationListener?
) {
    /**
     * It is called from inside the runnable-caller block that builds the notification.
     */
    interface MediaDescriptionAdapter {
        fun getCurrentContentTitle(player: Player): CharSequence
        fun getCurrentContentText(player: Player): CharSequence?
        fun getCurrentLargeIcon(player: Player, callback: BitmapCallback): Bitmap?
        fun createCurrentContentIntent(player: Player): PendingIntent?
    }

    /**
     * The default body lets a listener ignore the callback. The ongoing argument is also true on
     * the first post after a stop, whatever the playback state.
     */
    interface NotificationListener {
        fun onNotificationPosted(notificationId: Int, notification: Notification, ongoing: Boolean) {}
    }

    /**
     * Hands a large icon that was loaded later to the notification.
     */
    inner class BitmapCallback {
        /**
         * Posting keeps every rebuild on the main thread. The bitmap passed on is used instead of
         * asking the adapter again.
         */
        fun onBitmap(bitmap: Bitmap) {
            mainHandler.post { startOrUpdateNotification(bitmap) }
        }
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private val notificationManager = NotificationManagerCompat.from(context)
    /**
     * Any batch of player events triggers one coalesced rebuild, whichever events changed.
     */
    private val playerListener = object : Player.Listener {
        override fun onEvents(player: Player, events: Player.Events) {
            postStartOrUpdateNotification()
        }
    }
    private val broadcastReceiver = NotificationBroadcastReceiver()
    /**
     * A per-instance number used as the broadcast request code and as an intent extra. Each
     * manager's button intents stay distinct, and a receiver can skip taps meant for another
     * instance.
     */
    private val instanceId = instanceIdCounter++

    @Volatile
    private var player: Player? = null
    /**
     * Read and written only on the main thread, where rebuilds, stops and broadcasts run.
     */
    private var isNotificationStarted = false
    @Volatile
    private var useNavigationActions = true
    @Volatile
    private var fastForwardMs = 15000L
    @Volatile
    private var rewindMs = 5000L

    /**
     * Called on the player's thread or the main thread; null removes the notification.
     */
    fun setPlayer(player: Player?) {
        // Setting the same player again does nothing, so its listener is never added twice.
        if (this.player === player) return
        this.player?.removeListener(playerListener)
        this.player = player
        player?.addListener(playerListener)
        postStartOrUpdateNotification()
    }

    fun setUseNavigationActions(useNavigationActions: Boolean) {
        this.useNavigationActions = useNavigationActions
        postStartOrUpdateNotification()
    }

    fun setFastForwardIncrementMs(fastForwardMs: Long) {
        this.fastForwardMs = fastForwardMs
        postStartOrUpdateNotification()
    }

    fun setRewindIncrementMs(rewindMs: Long) {
        this.rewindMs = rewindMs
        postStartOrUpdateNotification()
    }

    /**
     * One shared runnable, so removeCallbacks can find a rebuild that is still pending.
     */
    private val updateRunnable = Runnable { startOrUpdateNotification(null) }

    private fun postStartOrUpdateNotification() {
        // Dropping a pending rebuild before posting merges a burst of calls into one: three setter
        // calls in a row cause a single rebuild.
        mainHandler.removeCallbacks(updateRunnable)
        mainHandler.post(updateRunnable)
    }

    private fun startOrUpdateNotification(bitmap: Bitmap?) {
        // A local copy, because the volatile field can change on another thread during the
        // rebuild.
        val player = player
        if (player == null) {
            stopNotification()
            return
        }
        var notification: Notification? = null
        var ongoing = false
        // notification and ongoing are read right after callRunnable returns. If they are still
        // unset then, the code below treats it as no notification and cancels it.
        runnableCaller.callRunnable(Runnable {
            // Like ExoPlayer's manager: an idle player without media shows no notification.
            if (player.playbackState == Player.STATE_IDLE && player.currentTimeline.isEmpty) {
                return@Runnable
            }
            // Paused while ready gives false, so the notification shows Play and can be dismissed.
            // Buffering with playWhenReady set gives true.
            ongoing = (player.playbackState == Player.STATE_BUFFERING
                    || player.playbackState == Player.STATE_READY) && player.playWhenReady
            notification = createNotification(player, ongoing, bitmap)
        })
        val posted = notification
        if (posted == null) {
            stopNotification()
            return
        }
        notificationManager.notify(notificationId, posted)
        val firstPost = !isNotificationStarted
        // The receiver is registered only on the first post after a stop, which matches the single
        // unregister in stopNotification.
        if (firstPost) {
            val filter = IntentFilter()
            ACTIONS.forEach { filter.addAction(it) }
            // Android 13 and later take an export flag. Not exported limits the receiver to
            // broadcasts from this app, and the button intents are addressed to this package.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                context.registerReceiver(broadcastReceiver, filter)
            }
            isNotificationStarted = true
        }
        notificationListener?.onNotificationPosted(notificationId, posted, ongoing || firstPost)
    }

    private fun stopNotification() {
        // The flag guards the unregister, because unregistering a receiver that is not registered
        // throws.
        if (isNotificationStarted) {
            isNotificationStarted = false
            mainHandler.removeCallbacks(updateRunnable)
            notificationManager.cancel(notificationId)
            context.unregisterReceiver(broadcastReceiver)
        }
    }

    private fun createNotification(player: Player, ongoing: Boolean, bitmap: Bitmap?): Notification {
        val builder = NotificationCompat.Builder(context, channelId)
        // Seek buttons need media and a seekable current window.
        val seekable = !player.currentTimeline.isEmpty && player.isCurrentWindowSeekable
        // Counts the buttons added before play/pause, so the compact view shows just that button.
        // With previous and rewind both present, it is index 2.
        var playPauseIndex = 0
        if (useNavigationActions && player.hasPrevious()) {
            builder.addAction(action(R.drawable.exo_notification_previous, R.string.exo_controls_previous_description, ACTION_PREVIOUS))
            playPauseIndex++
        }
        // A zero or negative increment hides the button; the same applies to fast forward.
        if (rewindMs > 0 && seekable) {
            builder.addAction(action(R.drawable.exo_notification_rewind, R.string.exo_controls_rewind_description, ACTION_REWIND))
            playPauseIndex++
        }
        if (ongoing) {
            builder.addAction(action(R.drawable.exo_notification_pause, R.string.exo_controls_pause_description, ACTION_PAUSE))
        } else {
            builder.addAction(action(R.drawable.exo_notification_play, R.string.exo_controls_play_description, ACTION_PLAY))
        }
        if (fastForwardMs > 0 && seekable) {
            builder.addAction(action(R.drawable.exo_notification_fastforward, R.string.exo_controls_fastforward_description, ACTION_FAST_FORWARD))
        }
        if (useNavigationActions && player.hasNext()) {
            builder.addAction(action(R.drawable.exo_notification_next, R.string.exo_controls_next_description, ACTION_NEXT))
        }
        // A bitmap from BitmapCallback wins. Otherwise the adapter is asked; it may return null
        // now and deliver the icon later through the new callback, which triggers another rebuild.
        return builder
            .setStyle(MediaStyle().setShowActionsInCompactView(playPauseIndex))
            .setSmallIcon(R.drawable.exo_notification_small_icon)
            .setContentTitle(mediaDescriptionAdapter.getCurrentContentTitle(player))
            .setContentText(mediaDescriptionAdapter.getCurrentContentText(player))
            .setLargeIcon(bitmap ?: mediaDescriptionAdapter.getCurrentLargeIcon(player, BitmapCallback()))
            .setContentIntent(mediaDescriptionAdapter.createCurrentContentIntent(player))
            .setOngoing(ongoing)
            .setShowWhen(false)
            .setOnlyAlertOnce(true)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .build()
    }

    private fun action(icon: Int, title: Int, action: String): NotificationCompat.Action {
        val intent = Intent(action).setPackage(context.packageName).putExtra(EXTRA_INSTANCE_ID, instanceId)
        // Immutable from Android 6.0 on; FLAG_UPDATE_CURRENT refreshes the extras of an existing
        // match. The buttons differ by intent action, so they do not replace one another even
        // though they share the request code.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or
                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0)
        return NotificationCompat.Action(icon, context.getString(title),
            PendingIntent.getBroadcast(context, instanceId, intent, flags))
    }

    private inner class NotificationBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Taps that arrive after the player is cleared are dropped.
            val player = player ?: return
            // Taps after a cancel are dropped too. An intent without the extra falls back to this
            // instance's id and is accepted.
            if (!isNotificationStarted || intent.getIntExtra(EXTRA_INSTANCE_ID, instanceId) != instanceId) return
            runnableCaller.callRunnable(Runnable {
                when (intent.action) {
                    ACTION_PLAY -> {
                        // Play from idle prepares first. From the end, it seeks to the current
                        // window's default position so playback restarts.
                        if (player.playbackState == Player.STATE_IDLE) {
                            player.prepare()
                        } else if (player.playbackState == Player.STATE_ENDED) {
                            player.seekTo(player.currentWindowIndex, C.TIME_UNSET)
                        }
                        player.playWhenReady = true
                    }
                    ACTION_PAUSE -> player.playWhenReady = false
                    // The increments are read when the tap is handled, not when the notification
                    // was built.
                    ACTION_REWIND -> seekBy(player, -rewindMs)
                    ACTION_FAST_FORWARD -> seekBy(player, fastForwardMs)
                    ACTION_PREVIOUS -> player.previous()
                    ACTION_NEXT -> player.next()
                }
            })
        }
    }

    private fun seekBy(player: Player, offsetMs: Long) {
        // Clamps to the item. At 3000 ms, rewinding 5000 lands on 0; at 59000 ms of a 60000 ms
        // item, fast forwarding 15000 lands on 60000. With an unknown duration only the lower
        // bound applies.
        var position = player.currentPosition + offsetMs
        val duration = player.duration
        if (duration != C.TIME_UNSET) {
            position = minOf(position, duration)
        }
        player.seekTo(player.currentWindowIndex, maxOf(position, 0))
    }

    companion object {
        private const val ACTION_PLAY = "fi.welvofen.ekirja.audioplaybackservice.play"
        private const val ACTION_PAUSE = "fi.welvofen.ekirja.audioplaybackservice.pause"
        private const val ACTION_PREVIOUS = "fi.welvofen.ekirja.audioplaybackservice.prev"
        private const val ACTION_NEXT = "fi.welvofen.ekirja.audioplaybackservice.next"
        private const val ACTION_FAST_FORWARD = "fi.welvofen.ekirja.audioplaybackservice.ffwd"
        private const val ACTION_REWIND = "fi.welvofen.ekirja.audioplaybackservice.rewind"
        /**
         * The receiver's filter takes every entry of this list, and each button's intent carries
         * one of these actions.
         */
        private val ACTIONS = listOf(ACTION_PLAY, ACTION_PAUSE, ACTION_PREVIOUS, ACTION_NEXT, ACTION_FAST_FORWARD, ACTION_REWIND)
        private const val EXTRA_INSTANCE_ID = "INSTANCE_ID"
        /**
         * Shared by every instance in the process; each construction takes the next value,
         * starting at 0.
         */
        private var instanceIdCounter = 0

        /**
         * channelName and channelDescription are string resource ids. The low-importance channel
         * is created before the manager, so it exists when the first notification is posted.
         */
        fun createWithNotificationChannel(
            context: Context,
            runnableCaller: RunnableCaller,
            channelId: String,
            channelName: Int,
            channelDescription: Int,
            notificationId: Int,
            mediaDescriptionAdapter: MediaDescriptionAdapter,
            notificationListener: NotificationListener?
        ): CustomizedPlayerNotificationManager {
            NotificationUtil.createNotificationChannel(
                context, channelId, channelName, channelDescription, NotificationUtil.IMPORTANCE_LOW
            )
            return CustomizedPlayerNotificationManager(
                context, runnableCaller, channelId, notificationId, mediaDescriptionAdapter, notificationListener
            )
        }
    }
}
