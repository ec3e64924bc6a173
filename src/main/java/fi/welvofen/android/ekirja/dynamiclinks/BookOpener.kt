/*
 * Opens books by id. It first checks that the book is still in the collection. An ebook that can
 * be read on the web and is not on the device goes to a web reader; any other book goes to
 * BookLoader. The companion helpers load the book and stop if it is missing or if the
 * subscription-ended dialog was shown; otherwise they start the stream player or run a callback on
 * the main dispatcher. Dependencies come from Koin's root scope. The launcher used by
 * launchOpenBook is cancelled by cleanup on ON_DESTROY, which only fires if the instance is added
 * as a lifecycle observer.
 */
package fi.welvofen.android.ekirja.dynamiclinks

import android.app.Activity
import android.content.Intent
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import fi.welvofen.android.ekirja.R
import fi.welvofen.android.ekirja.WebReaderActivity
import fi.welvofen.android.ekirja.analytics.AnalyticsEvent
import fi.welvofen.android.ekirja.bookinfo.AvailabilityChecker
import fi.welvofen.android.ekirja.audiobookplayer.StreamPlayerActivity
import fi.welvofen.android.ekirja.dialog.showSubscriptionEndedOnBookOpeningDialogIfNeeded
import fi.welvofen.android.ekirja.network.KirjaWebService
import fi.welvofen.android.ekirja.reader.BookLoader
import fi.welvofen.android.ekirja.storage.EbookProvider
import fi.welvofen.android.ekirja.utils.KirjaLog
import fi.welvofen.android.ekirja.utils.SnackBarUtil
import fi.welvofen.ekirja.audioplaybackservice.coroutine.CoroutineLauncher
import fi.welvofen.ekirja.audioplaybackservice.service.AudioStopper
import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider
import fi.welvofen.kirja.appinterfaces.player.PlayerControl
import fi.welvofen.kirja.appinterfaces.repository.book.BookRepository
import fi.welvofen.kirja.appinterfaces.repository.chapter.ChapterRepository
import fi.welvofen.kirja.appinterfaces.utils.ErrorReporter
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import org.koin.core.KoinComponent

class BookOpener(private val activity: Activity) : KoinComponent, LifecycleObserver,
    AudioBookTableOfContentLoader {

    @Suppress("unused")
    companion object {
        private const val TAG = "BookOpener"

        @JvmStatic
        fun openAudioBook(
            activity: AppCompatActivity,
            bookId: Long,
            startFromBeginning: Boolean,
            dispatcherProvider: DispatcherProvider,
            bookRepository: BookRepository
        ) {
            // Running in lifecycleScope ties the lookup and launch to the activity, so they are
            // cancelled if it is destroyed first.
            activity.lifecycleScope.launch {
                withContext(dispatcherProvider.io) {
                    // first() reads only the current value of the flow. A null result means the
                    // repository holds no book for this id.
                    val book = bookRepository.bookById(bookId).first()
                    if (book == null) {
                        KirjaLog.w(TAG, "openAudioBookStream: Book is null: $bookId")
                        return@withContext
                    }

                    // When this returns true the dialog has been shown and the player is not
                    // started.
                    if (showSubscriptionEndedOnBookOpeningDialogIfNeeded(
                            activity,
                            book,
                            dispatcherProvider
                        )
                    ) {
                        return@withContext
                    }

                    Log.v(TAG, "openAudioBookStream: Open book")
                    val launchIntent = Intent(activity, StreamPlayerActivity::class.java)
                    launchIntent.putExtra("param_book_node_id", bookId)
                    launchIntent.putExtra("param_force_start_from_beginning", startFromBeginning)
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    activity.startActivity(launchIntent)
                }
            }
        }

        @JvmStatic
        fun openEBook(
            activity: AppCompatActivity,
            bookId: Long,
            dispatcherProvider: DispatcherProvider,
            bookRepository: BookRepository,
            callback: () -> Unit
        ) {
            // Unlike openAudioBook, this launches straight on the io dispatcher and switches to
            // main only for the callback.
            activity.lifecycleScope.launch(dispatcherProvider.io) {
                val book = bookRepository.bookById(bookId).first()
                if (book == null) {
                    KirjaLog.w(TAG, "openEBook: Book is null: $bookId")
                    return@launch
                }

                if (showSubscriptionEndedOnBookOpeningDialogIfNeeded(
                        activity,
                        book,
                        dispatcherProvider
                    )
                ) {
                    return@launch
                }

                Log.v(TAG, "openEBook: Open book")
                // The callback runs on main because callers use it to start activities.
                withContext(dispatcherProvider.main) {
                    callback()
                }
            }
        }
    }

    /**
     * Unlike the lazy properties below, this one is resolved from Koin when the object is
     * constructed.
     */
    private val playerControl: PlayerControl = getKoin().rootScope.get()
    private val dispatcherProvider: DispatcherProvider by lazy {
        getKoin().rootScope.get<DispatcherProvider>()
    }

    private val bookRepository: BookRepository by lazy {
        getKoin().rootScope.get<BookRepository>()
    }

    private val chapterRepository: ChapterRepository by lazy {
        getKoin().rootScope.get<ChapterRepository>()
    }
    private val errorReporter: ErrorReporter by lazy {
        getKoin().rootScope.get<ErrorReporter>()
    }

    /**
     * Building the launcher here reads dispatcherProvider during construction. The lazy lookup
     * therefore happens at once, and the same is true for bookRepository on the next line.
     */
    private val coroutineLauncher = CoroutineLauncher(dispatcherProvider)
    private val availabilityChecker = AvailabilityChecker(bookRepository)
    /**
     * Passed to BookLoader on every local open; it is public so the UI can observe the decrypting
     * state.
     */
    val decryptingEbook = MutableStateFlow(false)

    suspend fun openBook(
        bookId: Long, analyticsEvent: AnalyticsEvent.OpenSource
    ) {
        // A false result means the book is still available. A book out of the collection only
        // shows the error snack bar.
        if (availabilityChecker.isOutOfCollection(bookId).not()) {
            // A web-read book that is not on the device opens in the web reader.
            val webReadUrl = EbookProvider.getBookCursorByNodeId(activity, bookId).use {
                // All three conditions must hold. An empty cursor, a book without web reading, or
                // a local copy gives null, and the book then opens through BookLoader.
                if (it.moveToFirst() && it.isWebReadAvailable && !it.isLocal)
                    getKoin().rootScope.get<KirjaWebService>().getBookWebReadUrl(it.bookOrderId, it.nodeID.toString()) else null
            }
            if (webReadUrl != null) {
                // The activity must be an AppCompatActivity here, or the cast throws. Going
                // through openEBook means the missing-book and subscription checks run before the
                // web reader starts.
                openEBook(activity as AppCompatActivity, bookId, dispatcherProvider, bookRepository) {
                    activity.startActivity(Intent(activity, WebReaderActivity::class.java).putExtra("WebReaderFragment", webReadUrl))
                }
                // Returning here stops BookLoader from opening the same book a second time.
                return
            }
            // Each open gets its own AudioStopper, built on this object's launcher.
            val audioStopper = AudioStopper(playerControl, coroutineLauncher)
            // Passing this gives BookLoader access to loadChapterOf through the
            // AudioBookTableOfContentLoader interface.
            BookLoader.onBookClicked(
                activity,
                bookId,
                null,
                audioStopper,
                analyticsEvent,
                this,
                decryptingEbook
            )
        } else {
            SnackBarUtil.showShortScreenBottom(activity, R.string.error_opening_book_failed)
        }
    }

    fun launchOpenBook(bookId: Long, analyticsEvent: AnalyticsEvent.OpenSource) {
        // Nothing is returned; the work ends when it completes or when cleanup cancels the
        // launcher.
        coroutineLauncher.launch { openBook(bookId, analyticsEvent) }
    }

    fun cancelOpenBook() {
        BookLoader.cancelOpenBook()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun cleanup() {
        coroutineLauncher.cancel()
    }

    /**
     * runBlocking holds the calling thread until the chapter load or update finishes, so the
     * Boolean reflects the finished work.
     */
    override fun loadChapterOf(bookId: Long, analyticsEvent: AnalyticsEvent.OpenSource): Boolean =
        runBlocking {
            runCatching {

                // For an unknown id, let is skipped and no exception occurs, so the method returns
                // true without loading any chapters.
                bookRepository.bookById(bookId).first()?.let {
                    // Upgradeable books refresh their chapters with updateChaptersOf; all others
                    // use loadChaptersOf.
                    if (it.upgradeable) {
                        chapterRepository.updateChaptersOf(bookId)
                    } else {
                        chapterRepository.loadChaptersOf(bookId)
                    }
                }
            }.run {
                // On any thrown exception the user sees the snack bar, the id and the exception
                // are reported, and the method returns false.
                exceptionOrNull()?.let {
                    SnackBarUtil.showShortScreenBottom(activity, R.string.error_opening_book_failed)
                    errorReporter.log(String.format("Cannot open the book with id %s", bookId))
                    errorReporter.logException(it)
                }

                isSuccess
            }
        }
}
