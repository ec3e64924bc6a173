/*
 * Exposes Java-callable account-switch helpers that clear the previous user's data, stop playback,
 * downloads and background work, and refresh the uid and subscription. Every dependency is
 * resolved lazily through Koin on first use, so the first call must come after Koin has started.
 * removePreviousAccounts runs the repository deletes on the caller's thread, then launches an io
 * coroutine that removes downloads and book folders not matching the remaining books.
 * stopDownloads is the only blocking call; the others launch coroutines and return at once.
 */
package fi.welvofen.android.ekirja.account

import android.content.Context

import androidx.work.WorkManager

import fi.welvofen.android.ekirja.storage.EbookProvider
import fi.welvofen.android.ekirja.utils.KirjaLog
import fi.welvofen.ekirja.audioplaybackservice.coroutine.CoroutineLauncher
import fi.welvofen.ekirja.audioplaybackservice.service.AudioStopper
import fi.welvofen.kirja.appinterfaces.authorization.UidCache
import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider
import fi.welvofen.kirja.appinterfaces.download.MediaDownload
import fi.welvofen.kirja.appinterfaces.repository.book.BookRepository
import fi.welvofen.kirja.appinterfaces.repository.book.BookmarkInterface
import fi.welvofen.kirja.appinterfaces.repository.book.BookmarkRepository
import fi.welvofen.kirja.appinterfaces.repository.chapter.ChapterRepository
import fi.welvofen.kirja.appinterfaces.repository.subscription.SubscriptionRepository

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first

import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.inject

object KirjaAccountSyncIntentServiceExt : KoinComponent {

    private const val TAG = "KirjaAccountSISE"

    // as long as this object has been initialized after Koin initialization, we can use lazy delegate with KoinComponent
    private val dispatcherProvider : DispatcherProvider by inject()
    private val bookRepository: BookRepository by inject()
    private val chapterRepository: ChapterRepository by inject()
    private val bookmarkRepository: BookmarkRepository<BookmarkInterface> by inject()
    private val mediaDownloader: MediaDownload by inject()
    private val uidCache: UidCache by inject()
    private val workManager: WorkManager by inject()
    private val subscriptionRepository: SubscriptionRepository by inject()

    @JvmStatic
    fun removePreviousAccounts(context: Context, username: String) {
        bookRepository.deletePreviousUserBooks(username)
        chapterRepository.deletePreviousUserData()
        bookmarkRepository.deletePreviousUserData(username)

        CoroutineScope(dispatcherProvider.io).launch {
            // The deletes above are called before this coroutine starts. first() takes only the
            // flow's current value, and books without a node id are dropped: books with ids 12 and
            // null give ["12"].
            val allUsersDownloadedAudiobooks = bookRepository.books().first().map { it.bookNodeId?.toString() }.filterNotNull()
            val otherUsersDownloadedAudiobooks: List<String> =
                getOtherUsersDownloadedAudiobooks(allUsersDownloadedAudiobooks)
            // Removes every stored download whose content id is not among those node ids.
            deleteAudioStreamDownloads(otherUsersDownloadedAudiobooks)
            //Books download directory
            val externalDir = context.getExternalFilesDir(null)?.let {
                File(
                    it.absolutePath + File.separator + "books" +
                            File.separator + EbookProvider.getUserIdentifier() + File.separator
                )
            }?.let { if (it.exists()) it else null }
            // Entries are matched by file name against the node ids. With ids ["12"], folder "12"
            // is kept, while "34" is deleted with all its contents.
            externalDir?.listFiles()?.filterNot { allUsersDownloadedAudiobooks.contains(it.name) }
                ?.forEach { it.deleteRecursively() }
        }
    }

    /**
     * For downloads with content ids a and b and a library of [a], the result is [b].
     */
    private suspend fun getOtherUsersDownloadedAudiobooks(currentUserLibrary: List<String>)
            : List<String> = mediaDownloader.listAllDownloads()
        .filterNot { currentUserLibrary.contains(it.contentId) }
        .map { it.contentId }

    /**
     * Each incomplete download is stopped before it is removed.
     */
    suspend fun cancelActiveAudiobookDownloads() {
        mediaDownloader
            .listAllIncompleteDownloads()
            .forEach {
                KirjaLog.v(TAG, "cancelActiveAudiobookDownloads: cancelling $it")
                mediaDownloader.stopDownload(it.contentId)
                mediaDownloader.removeDownload(it.contentId)
            }
        KirjaLog.v(TAG, "cancelActiveAudiobookDownloads: Done")
    }

    private suspend fun deleteAudioStreamDownloads(deleteTheseBooks: List<String>) {
        deleteTheseBooks.forEach { mediaDownloader.removeDownload(it) }
    }

    @JvmStatic
    fun fetchUid() {
        // Any exception from the cache lookup is caught by runCatching and discarded, so a failed
        // fetch has no visible effect.
        GlobalScope.launch(dispatcherProvider.io) {
            runCatching {
                uidCache.getCachedValue(true)
            }
        }
    }

    @JvmStatic
    fun refreshSubscription(){
        // No dispatcher is given, so the coroutine runs on the default dispatcher.
        GlobalScope.launch {
            subscriptionRepository.refreshSubscription()
        }
    }

    @JvmStatic
    fun stopAudioPlayback() {
        // Runs on the main dispatcher. AudioStopper's first argument is resolved from Koin.
        GlobalScope.launch(dispatcherProvider.main) {
            AudioStopper(
                get(),
                CoroutineLauncher(dispatcherProvider)
            ).stopAudio()
        }
    }

    @JvmStatic
    fun stopAllWorkers() {
        // Only work tagged "cleanup" is cancelled.
        listOf("cleanup").forEach { workManager.cancelAllWorkByTag(it) }
    }

    @JvmStatic
    fun stopDownloads() {
        // Blocks the calling thread until every incomplete download has been stopped and removed.
        runBlocking {
            cancelActiveAudiobookDownloads()
        }
    }
}
