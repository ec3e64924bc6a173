/*
 * Runs speech playback on ExoPlayer behind a MediaSessionCompat and a media browser root that
 * lists no items. The player is built on a dedicated HandlerThread and is reached only through
 * safeAccessExoPlayer, which moves each call onto that thread's coroutine dispatcher.
 * Collaborators come from the Koin root scope, some while the service is being constructed and the
 * rest lazily on first use. initializeExoPlayerInItsOwnThread must run before
 * connectEverythingTogether, setupPlayerNotificationManager and the other player-dependent
 * methods, because it fills the lateinit player, handler, dispatcher and saver fields they read.
 * onDestroy cancels coroutines, then removes the notification, releases the player and closes the
 * session, and quits the thread last.
 */
package fi.welvofen.ekirja.audioplaybackservice.service

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.util.Log
import androidx.media.MediaBrowserServiceCompat
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory
import fi.welvofen.ekirja.audioplaybackservice.chapters.ChapterChanger
import fi.welvofen.ekirja.audioplaybackservice.coroutine.CoroutineLauncher
import fi.welvofen.kirja.appinterfaces.authorization.UidCache
import fi.welvofen.kirja.appinterfaces.content.ReadingStatusModifier
import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider
import fi.welvofen.kirja.appinterfaces.download.MediaDownload
import fi.welvofen.kirja.appinterfaces.network.Network
import fi.welvofen.kirja.appinterfaces.network.UserAgentProvider
import fi.welvofen.kirja.appinterfaces.player.AudioPlaybackSpeedPrefHelper
import fi.welvofen.kirja.appinterfaces.player.CacheCleaner
import fi.welvofen.kirja.appinterfaces.player.LicenseRepository
import fi.welvofen.kirja.appinterfaces.reporting.Reporting
import fi.welvofen.kirja.appinterfaces.repository.book.AuthorDao
import fi.welvofen.kirja.appinterfaces.repository.book.AuthorInterface
import fi.welvofen.kirja.appinterfaces.repository.book.BookDao
import fi.welvofen.kirja.appinterfaces.repository.book.BookInterface
import fi.welvofen.kirja.appinterfaces.repository.book.BookRepository
import fi.welvofen.kirja.appinterfaces.repository.book.BookmarkInterface
import fi.welvofen.kirja.appinterfaces.repository.book.BookmarkRepository
import fi.welvofen.kirja.appinterfaces.repository.chapter.ChapterRepository
import fi.welvofen.kirja.appinterfaces.utils.ErrorReporter
import fi.welvofen.kirja.osinterfaces.DownloadNotifications
import fi.welvofen.kirja.osinterfaces.OkHttpClientProvider
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.Call
import org.koin.core.KoinComponent
import org.koin.core.qualifier.named

/**
 * Field initialisers run when the service is constructed, before onCreate, and bookmarkRepository
 * and chapterRepository are fetched from Koin eagerly there, so Koin must already be started when
 * the system creates the service.
 */
class AudioPlaybackService : MediaBrowserServiceCompat(), KoinComponent {
    /**
     * One adapter instance is shared by the notification manager, the metadata provider and every
     * NodeIdReference handed to the player listeners, so they all see the same adapter state,
     * including the node id set in connectEverythingTogether.
     */
    internal val descriptionAdapter: DescriptionAdapter by lazy {
        DescriptionAdapter(
            applicationContext,
            this.getKoin().rootScope.get<AuthorDao<AuthorInterface>>(),
            this.getKoin().rootScope.get<BookDao<BookInterface>>()
        )
    }

    private val dispatchProvider: DispatcherProvider by lazy { this.getKoin().rootScope.get<DispatcherProvider>() }
    private val errorReporter: ErrorReporter by lazy { this.getKoin().rootScope.get<ErrorReporter>() }

    internal val audioPlaybackSpeedPrefHelper: AudioPlaybackSpeedPrefHelper by lazy {
        this.getKoin().rootScope.get<AudioPlaybackSpeedPrefHelper>()
    }

    private val readingStatusModifier: ReadingStatusModifier by lazy { this.getKoin().rootScope.get<ReadingStatusModifier>() }
    private val bookmarkRepository: BookmarkRepository<BookmarkInterface> = this.getKoin().rootScope.get()
    private val reporting: Reporting by lazy { this.getKoin().rootScope.get<Reporting>() }

    private val handlerThread: HandlerThread = HandlerThread("audioplaybackservice")

    /**
     * Starts the player thread and derives a Handler, a coroutine dispatcher and a ThreadJumper
     * from its looper, then suspends until createExoPlayer has finished on that thread. The
     * dispatcher is assigned before the build because createExoPlayer passes it to
     * CryptoExceptionRetryer. HandlerThread.start throws if called a second time, so this can run
     * only once per service instance.
     */
    internal suspend fun initializeExoPlayerInItsOwnThread() {
        handlerThread.start()
        exoPlayerHandler = Handler(handlerThread.looper)
        handlerDispatcher = exoPlayerHandler.asCoroutineDispatcher()
        threadJumper = ThreadJumper(handlerDispatcher)

        withContext(handlerDispatcher) {
            isolatedExoPlayer = createExoPlayer()
        }
    }

    /**
     * Constructing the launcher reads dispatchProvider, so that lazy Koin lookup also happens
     * during construction.
     */
    internal val coroutineLauncher: CoroutineLauncher = CoroutineLauncher(dispatchProvider)
    internal val errorsToBeSendToClient = Channel<Int>()                                                                // buffer = 0 forces rendezvous

    private val positionAdapter = AudioPlaybackServicePositionAdapter(this)
    private val chapterRepository: ChapterRepository = this.getKoin().rootScope.get()
    internal val chapterChanger: ChapterChanger = ChapterChanger(chapterRepository, positionAdapter, dispatchProvider)

    /**
     * These four fields are set only by initializeExoPlayerInItsOwnThread; reading any of them
     * earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var handlerDispatcher: HandlerDispatcher
    private lateinit var exoPlayerHandler: Handler
    internal lateinit var isolatedExoPlayer: ExoPlayer
    private lateinit var threadJumper: ThreadJumper

    /**
     * Runs only inside withContext(handlerDispatcher), so the player is built on the player
     * thread. The buffer settings are a minimum of 15*60*1000 = 900000 ms (15 min) and a maximum
     * of 60*60*1000 = 3600000 ms (1 h) of audio loaded ahead. Playback starts once 2500 ms is
     * buffered, or 5000 ms after a rebuffer.
     */
    private fun createExoPlayer(): ExoPlayer =
        SimpleExoPlayer.Builder(this)
            .setLoadControl(
                DefaultLoadControl.Builder()
                    .setBufferDurationsMs(
                        15 * 60 * 1000,
                        60 * 60 * 1000,
                        2500,
                        5000
                    )
                    .createDefaultLoadControl()
            )
            .build()
            .also { player ->
                player.setHandleAudioBecomingNoisy(true)

                val atts = AudioAttributes
                    .Builder()
                    .setContentType(C.CONTENT_TYPE_SPEECH)
                    .setUsage(C.USAGE_MEDIA)
                    .build()

                // lastLocationSaver is assigned here as a side effect of building the player, so
                // it exists only after createExoPlayer has run. connectEverythingTogether later
                // gives this same instance to CustomControlDispatcher.
                lastLocationSaver = LastLocationSaver(
                    player,
                    coroutineLauncher,
                    bookmarkRepository,
                    LastLocationNodeIdReference(descriptionAdapter)
                )

                // Passing true lets the player handle audio focus itself for these speech
                // attributes. WAKE_MODE_NETWORK keeps wake and Wi-Fi locks while playing, so
                // streaming continues with the screen off.
                player.setAudioAttributes(atts, true)
                player.setWakeMode(C.WAKE_MODE_NETWORK)


                // Player events are delivered on the looper the player was built on, here the
                // player thread, so these listeners and the analytics listener run there.
                player.addListener(CryptoExceptionRetryer(handlerDispatcher, player))
                player.addListener(LastLocationSaverListener(lastLocationSaver))
                player.addListener(EndOfStreamPlaybackStopper(player))
                player.addListener(StartOfStreamPlayback(bookmarkRepository, StreamStartNodeIdReference(descriptionAdapter)))
                player.addListener(ReadStatusSetter(coroutineLauncher, readingStatusModifier, ReadStatusNodeIdReference(descriptionAdapter)))

                player.addAnalyticsListener(
                    UsageReporter(
                        player,
                        reporting,
                        UsageNodeIdReference(descriptionAdapter),
                        errorReporter
                    )
                )
            }

    /**
     * Blocks the calling thread until the lambda has run on the player thread. This is for callers
     * that are not coroutines.
     */
    private fun <T> blockingSafeAccessExoPlayer(accessPlayer: (player: ExoPlayer) -> T) =
        runBlocking { safeAccessExoPlayer(accessPlayer) }

    /**
     * Every read of or command to the player goes through here, so it executes on the player
     * thread, and the lambda's result comes back to the caller. This throws if called before
     * initializeExoPlayerInItsOwnThread, because handlerDispatcher is lateinit.
     */
    internal suspend fun <T> safeAccessExoPlayer(accessPlayer: (player: ExoPlayer) -> T): T =
        withContext(handlerDispatcher) { accessPlayer(isolatedExoPlayer) }

    private lateinit var lastLocationSaver: LastLocationSaver

    private lateinit var mediaSessionCompat: MediaSessionCompat
    /**
     * Stays null until connectEverythingTogether assigns it.
     */
    private var mediaSessionConnector: MediaSessionConnector? = null

    private lateinit var playerNotificationManager: CustomizedPlayerNotificationManager

    /**
     * Reads the channel name and description from a Koin-provided map. getValue throws if a key is
     * absent, and each value must be a Number, which is converted to Int. The listener moves the
     * service into and out of the foreground as notifications are posted.
     */
    internal fun setupPlayerNotificationManager(player: ExoPlayer) {
        val strings: Map<Any, Any> = this.getKoin().rootScope.get()

        playerNotificationManager = CustomizedPlayerNotificationManager.createWithNotificationChannel(
            this,
            this.threadJumper,
            CHANNEL_ID,
            (strings.getValue(DownloadNotifications.StringResources.AudioBookNotificationChannelName) as Number).toInt(),
            (strings.getValue(DownloadNotifications.StringResources.AudioBookNotificationDescription) as Number).toInt(),
            NOTIFICATION_ID,
            descriptionAdapter,
            object : CustomizedPlayerNotificationManager.NotificationListener {
                override fun onNotificationPosted(
                    notificationId: Int,
                    notification: Notification,
                    ongoing: Boolean
                ) {
                    super.onNotificationPosted(notificationId, notification, ongoing)

                    // With an ongoing notification, the service is promoted to the foreground
                    // under NOTIFICATION_ID. Otherwise, if the player is idle, the service leaves
                    // the foreground, removes the notification and detaches the player. In any
                    // other state, such as buffering or ready, it leaves the foreground but keeps
                    // the notification.
                    when {
                        ongoing -> startForeground(NOTIFICATION_ID, notification)
                        // This check blocks the notification callback's thread until the player
                        // thread answers.
                        blockingSafeAccessExoPlayer { it.playbackState == Player.STATE_IDLE } -> {
                            stopForeground(true)
                            cancelNotifications()
                        }
                        else -> stopForeground(false)
                    }
                }
            }).also {
            it.setPlayer(player)
            it.setUseNavigationActions(false)
            // Fast-forward and rewind jump 30 * 1000 = 30000 ms, that is 30 seconds, and the
            // previous/next navigation actions are turned off.
            it.setFastForwardIncrementMs(30 * 1000L)
            it.setRewindIncrementMs(30 * 1000L)

        }
    }

    /**
     * Bridges the framework callback into the suspend handler by blocking the calling thread until
     * onCustomActionCoroutine returns.
     */
    override fun onCustomAction(
        action: String,
        extras: Bundle?,
        result: Result<Bundle>
    ) {
        runBlocking { onCustomActionCoroutine(action, extras, result) }
    }

    /**
     * Launches a coroutine that suspends until one code arrives on the rendezvous channel, then
     * passes it to block. One call handles exactly one error, and a sender stays suspended until
     * some call like this is waiting. Cancelling coroutineLauncher in onDestroy ends a receive
     * that is still waiting.
     */
    internal fun waitForErrorToHappen(block: (errorCode: Int) -> Unit) {
        coroutineLauncher.launch {
            block(errorsToBeSendToClient.receive())
        }
    }

    /**
     * Blocks the main thread until onCreateCoroutine finishes, so setup is complete before the
     * framework delivers this service's later callbacks.
     */
    override fun onCreate() {
        super.onCreate()

        Log.d(TAG, "onCreate $this")

        runBlocking { onCreateCoroutine() }

        Log.d(TAG, "onCreate done $this")
    }

    /**
     * Re-attaches the player after cancelNotifications has set it to null.
     */
    internal fun ensurePlayerIsSetForPlayerNotificationManager() {
        playerNotificationManager.setPlayer(isolatedExoPlayer)
    }

    /**
     * Needs the player, handler, dispatcher and lastLocationSaver from
     * initializeExoPlayerInItsOwnThread. Assigning sessionToken publishes the session to browser
     * clients. MediaBrowserServiceCompat accepts a session token only once, so this method must
     * not run twice on the same service.
     */
    internal fun connectEverythingTogether() {
        mediaSessionCompat = MediaSessionCompat(this, MEDIA_SESSION_COMPAT_TAG).also { mediaSession ->
            mediaSession.isActive = true
        }
        sessionToken = mediaSessionCompat.sessionToken
        mediaControllerCompat = MediaControllerCompat(this, mediaSessionCompat).also { m ->
            m.registerCallback(MediaControllerCallback())
        }


        // A single ClientErrorCallback instance is shared by the preparer and the queue navigator.
        val errorCallback = ClientErrorCallback(this)

        mediaSessionConnector = MediaSessionConnector(mediaSessionCompat).also { m ->
            m.setPlayer(isolatedExoPlayer)

            val preparer = Preparer(
                getKoin().rootScope.get<DispatcherProvider>(),
                getKoin().rootScope.get<Network>(),
                exoPlayerHandler,
                handlerDispatcher,
                coroutineLauncher,
                isolatedExoPlayer,
                OkHttpDataSourceFactory(
                    getKoin().rootScope.get<OkHttpClientProvider>().okHttpClient as Call.Factory,
                    getKoin().rootScope.get<UserAgentProvider>().userAgent
                ),
                getKoin().rootScope.get<CacheCleaner>(),
                getKoin().rootScope.get(named("onlineCache")),
                getKoin().rootScope.get(),
                getKoin().rootScope.get<LicenseRepository>(),
                getKoin().rootScope.get<BookRepository>(),
                getKoin().rootScope.get<MediaDownload>(),
                getKoin().rootScope.get<UidCache>(),
                errorCallback,
                errorReporter
            )

            // The Koin property offline_license_mgmt overrides the default; when the property is
            // absent, the flag is true.
            preparer.offlineLicenseManagementEnabled = getKoin().getProperty("offline_license_mgmt") ?: true

            // The adapter receives the preparer's nodeId right after construction, before the
            // preparer is registered with the connector.
            descriptionAdapter.setNewNodeId(preparer.nodeId)
            m.setPlaybackPreparer(preparer)

            m.setQueueNavigator(AudioPlaybackQueueNavigator(this, errorCallback))

            m.setMediaMetadataProvider(object : MediaSessionConnector.MediaMetadataProvider {
                // Starts from the default metadata built from the controller and player. It then
                // overwrites the title and display title with the current content title, the
                // artist and album artist with the content text, and both art keys with the
                // adapter's large icon bitmap, so clients reading any of these keys get matching
                // values.
                override fun getMetadata(player: Player): MediaMetadataCompat {
                    val mediaMeta = MediaSessionConnector.DefaultMediaMetadataProvider(
                        mediaControllerCompat,
                        null
                    )
                        .getMetadata(player)

                    return MediaMetadataCompat.Builder(mediaMeta)
                        .putString(
                            MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE,
                            descriptionAdapter.getCurrentContentTitle(player)
                        )
                        .putString(
                            MediaMetadataCompat.METADATA_KEY_TITLE,
                            descriptionAdapter.getCurrentContentTitle(player)
                        )
                        .putString(
                            MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST,
                            descriptionAdapter.getCurrentContentText(player)
                        )
                        .putString(
                            MediaMetadataCompat.METADATA_KEY_ARTIST,
                            descriptionAdapter.getCurrentContentText(player)
                        )
                        .putBitmap(
                            MediaMetadataCompat.METADATA_KEY_ALBUM_ART,
                            descriptionAdapter.largeIconBitmap
                        )
                        .putBitmap(
                            MediaMetadataCompat.METADATA_KEY_ART,
                            descriptionAdapter.largeIconBitmap
                        )
                        .build()
                }
            })

            // Control commands pass through CustomControlDispatcher, which holds the saver built
            // in createExoPlayer.
            m.setControlDispatcher(CustomControlDispatcher(lastLocationSaver))
        }
    }

    private lateinit var mediaControllerCompat: MediaControllerCompat

    /**
     * Only logs; no playback or session state changes here.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)

        Log.d(TAG, "onTaskRemoved")
    }

    /**
     * Coroutines are cancelled first so none of them touches the player during teardown. The
     * notification is cancelled on the player thread, and this call blocks until that finishes.
     * The player is released before the session closes, and the thread is quit last because the
     * notification step needs its looper still running.
     */
    override fun onDestroy() {
        super.onDestroy()

        Log.d(TAG, "onDestroy $this")

        cancelAllCoroutines()
        runBlocking(handlerDispatcher) { cancelNotifications() }
        releaseExoPlayer()
        closeMediaSession()
        shutdownExoPlayerThread()

        Log.d(TAG, "onDestroy done $this")
    }

    private fun shutdownExoPlayerThread() {
        // quitSafely lets messages that are already due run and then stops the looper; anything
        // posted to exoPlayerHandler afterwards is not run.
        handlerThread.quitSafely()
    }

    /**
     * Detaches the player from the notification manager, then cancels NOTIFICATION_ID through the
     * system NotificationManager. This is called from onDestroy on the player thread and from the
     * idle branch of onNotificationPosted.
     */
    internal fun cancelNotifications() {
        playerNotificationManager.setPlayer(null)
        val mgr = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        mgr.cancel(NOTIFICATION_ID)
    }

    private fun cancelAllCoroutines() {
        coroutineLauncher.cancel()
    }

    /**
     * Marks the session inactive, then releases it. mediaSessionCompat must already have been set
     * by connectEverythingTogether, or this throws.
     */
    private fun closeMediaSession() {
        mediaSessionCompat.isActive = false
        mediaSessionCompat.release()
    }

    /**
     * Blocks until AudioPlaybackServiceReleaseExoPlayer has finished its release.
     */
    private fun releaseExoPlayer() = runBlocking { AudioPlaybackServiceReleaseExoPlayer(this@AudioPlaybackService).release() }

    /**
     * Every client receives the same root "/", whatever its package or uid. The extras tell
     * clients that search is not supported and that content style hints are.
     */
    override fun onGetRoot(
        clientPackageName: String,
        clientUid: Int,
        rootHints: Bundle?
    ): BrowserRoot {
        Log.d(TAG, "onGetRoot")

        val ext: Bundle = Bundle()
        ext.putBoolean(MEDIA_SEARCH_SUPPORTED, false)
        ext.putBoolean(CONTENT_STYLE_SUPPORTED, true)

        return BrowserRoot("/", ext)
    }

    /**
     * Sends null instead of a list, so browsing the root yields no media items.
     */
    override fun onLoadChildren(
        parentId: String,
        result: Result<List<MediaBrowserCompat.MediaItem>>
    ) {
        Log.d(TAG, "onLoadChildren")
        result.sendResult(null)
    }

    /**
     * Registered on the controller without overrides, so it reacts to no events.
     */
    private inner class MediaControllerCallback : MediaControllerCompat.Callback()

    companion object {
        internal const val TAG = "AudioPlaybackService"

        internal const val MEDIA_SESSION_COMPAT_TAG = "KirjaMediaSessionCompat"
        internal const val MEDIA_SEARCH_SUPPORTED = "android.media.browse.SEARCH_SUPPORTED"
        internal const val CONTENT_STYLE_SUPPORTED = "android.media.browse.CONTENT_STYLE_SUPPORTED"

        internal const val CHANNEL_ID = "AUDIO_BOOK"
        /**
         * startForeground and cancelNotifications both use this id, so they refer to the same
         * notification.
         */
        internal const val NOTIFICATION_ID = 273

        /**
         * Names of custom actions and their Bundle keys: reporting an error code, setting the
         * speed with a factor, reading the speed, and reading the node id.
         */
        internal const val CUSTOM_ACTION_GET_ERROR = "transporterror"
        internal const val CUSTOM_ACTION_GET_ERROR_PARAMETER = "errorcode"

        internal const val CUSTOM_ACTION_SET_SPEED = "speed"
        internal const val CUSTOM_ACTION_SET_SPEED_PARAMETER_FACTOR = "speedfactor"
        internal const val CUSTOM_ACTION_GET_SPEED = "getspeed"

        internal const val CUSTOM_ACTION_GET_NODE_ID = "getnodeid"
    }
}
