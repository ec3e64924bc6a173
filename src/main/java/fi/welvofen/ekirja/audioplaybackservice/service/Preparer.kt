/*
 * Prepares ExoPlayer to play a book URI for the media session connector, which is offered only the
 * prepare-from-URI and play-from-URI actions. onPrepareFromUri runs in a coroutine: it reads the
 * numeric book id from the last path segment, publishes it on nodeId and builds a media source.
 * Then, on coroutineDispatcher, it either prepares and starts the player or stops it and reports
 * -3. The source is DASH, with or without DRM, or progressive, and each one gets a
 * MediaSourceErrorReporter attached. Hex and URI helper extensions sit alongside.
 */
package fi.welvofen.ekirja.audioplaybackservice.service

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log

import com.google.android.exoplayer2.ControlDispatcher
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory

import fi.welvofen.ekirja.audioplaybackservice.coroutine.CoroutineLauncher
import fi.welvofen.kirja.appinterfaces.authorization.UidCache
import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider
import fi.welvofen.kirja.appinterfaces.download.MediaDownload
import fi.welvofen.kirja.appinterfaces.network.Network
import fi.welvofen.kirja.appinterfaces.player.CacheCleaner
import fi.welvofen.kirja.appinterfaces.player.LicenseRepository
import fi.welvofen.kirja.appinterfaces.repository.book.BookRepository
import fi.welvofen.kirja.appinterfaces.utils.ErrorReporter
import fi.welvofen.kirja.common.extensions.extractAssetFromUri
import fi.welvofen.kirja.common.license.ElisaDRMCallback

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.withContext

private val hexArray = "0123456789ABCDEF".toCharArray()

/**
 * Each byte becomes two uppercase hex digits, high nibble first: for 0x1A, v is 26, 26 ushr 4 is 1
 * giving '1', and 26 and 15 is 10 giving 'A'.
 */
fun ByteArray.toHex(): String {
    val hexChars = CharArray(this.size * 2)
    for (j in this.indices) {
        val v = this[j].toInt() and 0xFF
        hexChars[j * 2] = hexArray[v ushr 4]
        hexChars[j * 2 + 1] = hexArray[v and 0x0F]
    }
    return String(hexChars)
}

/**
 * Reverses toHex, two characters per byte looked up in hexArray: "1A" gives nibbles 1 and 10, so
 * (1 shl 4) or 10 = 26.
 */
fun String.hexToBytes(): ByteArray {
    val bytes = ByteArray(this.length / 2)
    var i = 0
    while (i < this.length) {
        val highNibble = hexArray.indexOf(this[i])
        val lowNibble = hexArray.indexOf(this[i + 1])
        bytes[i shr 1] = ((highNibble shl 4) or lowNibble).toByte()
        i += 2
    }
    return bytes
}

/**
 * True when the query has type=mpd or the last path segment ends in ".mpd"; with no path segment
 * the second test is false.
 */
fun Uri.isDash(): Boolean {
    return "mpd" == this.getQueryParameter("type")
            || this.lastPathSegment?.endsWith(".mpd") ?: false
}

/**
 * Returns null only when there is no path segment; a non-numeric segment makes toLong throw
 * NumberFormatException, which sends onPrepareFromUri into its failure branch.
 */
fun Uri.extractBookId() : Long? {
    return this.lastPathSegment?.toLong()
}

class Preparer(
    dispatcherProvider: DispatcherProvider,
    network: Network,
    private val handler: Handler,
    internal val coroutineDispatcher: CoroutineDispatcher,
    private val coroutineLauncher: CoroutineLauncher,
    internal val exoPlayer: ExoPlayer,
    private val dataSourceFactory: HttpDataSource.Factory,
    private val cacheCleaner: CacheCleaner,
    private val onlineCache: Cache,
    private val downloadCache: Cache,
    private val licenseRepository: LicenseRepository,
    private val bookRepository: BookRepository,
    private val mediaDownload: MediaDownload,
    private val uidCache: UidCache,
    internal val errorCallback: (Int) -> Unit,
    internal val errorReporter: ErrorReporter
) : MediaSessionConnector.PlaybackPreparer {

    /**
     * The conflated channel keeps only the latest value and starts with null, so nodeId collectors
     * see null until a book is prepared and then the most recent id.
     */
    private val nodeIdChannel = BroadcastChannel<Long?>(Channel.CONFLATED).apply { offer(null) }
    val nodeId = nodeIdChannel.asFlow()

    /**
     * Controls both the cache wrapper around the HTTP source and the use of a stored license for
     * DRM DASH.
     */
    var offlineLicenseManagementEnabled = true

    private val elisaDRMCallback = ElisaDRMCallback(dispatcherProvider, network, errorReporter = errorReporter)

    override fun onPrepareFromUri(uri: Uri, playWhenReady: Boolean, extras: Bundle?) {
        // runCatching covers both id extraction and source construction; in either outcome the
        // player is touched only on coroutineDispatcher.
        coroutineLauncher.launch {
            runCatching {
                val bookId = storeBookIdForNotification(uri)
                errorReporter.log("constructing media source for $uri")
                constructMediaSource(uri, bookId).also {
                    errorReporter.log("constructed media source for $uri")
                }
            }.onSuccess { mediaSource ->
                withContext(coroutineDispatcher) {
                    exoPlayer.prepare(mediaSource, playWhenReady, true)
                    extras?.let { exoPlayer.seekTo(it.getLong(null)) }
                    exoPlayer.playWhenReady = playWhenReady
                    errorReporter.log("play when ready $uri")
                }
            }.onFailure { throwable ->
                withContext(coroutineDispatcher) {
                    errorReporter.log("prepare failure for $uri")
                    exoPlayer.stop()
                    // -3 marks failure to build or prepare the source, apart from the load-error
                    // codes of MediaSourceErrorReporter.
                    errorCallback(-3)
                    errorReporter.setCustomKey("error_playing_book", uri.toString())
                    // The wrapper keeps the original throwable as its cause, so the report still
                    // carries it.
                    errorReporter.logException(wrapAsPseudoException(throwable))
                }
            }
        }
    }

    private fun wrapAsPseudoException(e: Throwable): Exception {
        return PseudoPrepareException(e.message, e)
    }

    private fun storeBookIdForNotification(uri: Uri): Long {
        // requireNotNull throws IllegalArgumentException with this message when the URI has no
        // path segment.
        val bookId = requireNotNull(uri.extractBookId()) {
            "Unable to extract book id from uri: $uri"
        }
        // Published before the source is built, so nodeId observers get the id even when
        // construction then fails.
        nodeIdChannel.offer(bookId)
        return bookId
    }

    private suspend fun constructMediaSource(uri: Uri, bookId: Long): MediaSource {
        Log.d(TAG, "constructMediaSource() called with: uri = $uri")
        val isBookContent = bookRepository.isElibBook(bookId)

        val cache: Cache
        // A URI counts as downloaded when any completed download has a contentUri string equal to
        // it.
        if (isDownloadedContent(uri)) {
            errorReporter.log("Offline playback of $uri")
            cache = downloadCache
        } else {
            errorReporter.log("Online playback of $uri")
            onlineCache.also {
                Log.d(TAG, "constructMediaSource() cache cleared for ${uri.toString()}")
                // Online playback first removes any data cached earlier for this URI.
                cacheCleaner.removeDataOf(uri.toString())
            }
            cache = onlineCache
        }

        // When the flag is off, the chosen cache is bypassed and data comes straight from the HTTP
        // factory.
        val dataSource = if (offlineLicenseManagementEnabled) CacheDataSourceFactory(
            cache,
            dataSourceFactory
        ) else dataSourceFactory
        // Branch order matters: book content is checked first, so DASH books get no DRM session;
        // other DASH gets DRM; everything else is progressive.
        val source = when {
            uri.isDash() && isBookContent -> {
                DashMediaSource.Factory(dataSource).setTag("This is a tag")
            }
            uri.isDash() -> {
                // The DRM callback is one shared field, so each DRM preparation overwrites the
                // asset and user ids set by the last one.
                elisaDRMCallback.assetId = uri.extractAssetFromUri()
                elisaDRMCallback.userId = uidCache.getCachedValue()
                val drmSessionManager = DefaultDrmSessionManager.Builder().build(elisaDRMCallback)
                licenseRepository.licenseForUri(uri.toString()).let {
                    // With offline management on, the stored license, or null if none is stored,
                    // is passed as the offline key set id; otherwise null is passed.
                    val offlineLicenseKeySetId = when (offlineLicenseManagementEnabled) {
                        true -> it?.license
                        else -> null
                    }
                    drmSessionManager.setMode(DefaultDrmSessionManager.MODE_PLAYBACK, offlineLicenseKeySetId)
                }
                DashMediaSource.Factory(dataSource).setTag("This is a tag").setDrmSessionManager(drmSessionManager)
            }
            else -> ProgressiveMediaSource.Factory(dataSource).setTag("This is a tag")
        }.createMediaSource(uri)

        val eventLogger = MediaSourceErrorReporter(
            uri,
            exoPlayer,
            cacheCleaner,
            errorCallback,
            errorReporter
        )
        // Load events reach the reporter through the given handler.
        source.addEventListener(handler, eventLogger)
        return source
    }

    /**
     * Only these two actions are advertised, so the connector sends only URI preparation here.
     */
    override fun getSupportedPrepareActions(): Long {
        return PlaybackStateCompat.ACTION_PREPARE_FROM_URI or
            PlaybackStateCompat.ACTION_PLAY_FROM_URI
    }

    override fun onPrepare(playWhenReady: Boolean) {}

    override fun onPrepareFromMediaId(
        mediaId: String,
        playWhenReady: Boolean,
        extras: Bundle?
    ) {
    }

    override fun onPrepareFromSearch(
        query: String,
        playWhenReady: Boolean,
        extras: Bundle?
    ) {
        TODO("not implemented")
    }

    override fun onCommand(
        player: Player,
        controlDispatcher: ControlDispatcher,
        command: String,
        extras: Bundle?,
        cb: ResultReceiver?
    ): Boolean {
        TODO("not implemented")
    }

    /**
     * Lists the completed downloads on each call and compares URIs as exact strings.
     */
    internal suspend fun isDownloadedContent(uri: Uri) =
        mediaDownload.listAllCompleteDownloads().any { it.contentUri == uri.toString() }

    companion object {
        private const val TAG = "Preparer"
    }

    /**
     * Used only to wrap prepare failures for reporting, keeping the original message and cause.
     */
    class PseudoPrepareException(override val message: String?, override val cause: Throwable?) : Exception(message, cause)
}
