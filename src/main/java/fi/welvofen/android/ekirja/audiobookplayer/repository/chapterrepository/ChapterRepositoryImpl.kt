/*
 * Fetches a book's table of contents as JSON through MetadataNetwork, parses it with Moshi into
 * AudioBookToc, and saves its chapters to storage; reads go straight to storage. loadChaptersOf
 * fetches only when storage has no chapters for the book, while updateChaptersOf always fetches
 * and replaces them. All work runs on the IO dispatcher. A single mutex, shared across all books,
 * serializes the check, fetch, removal and save so that concurrent calls cannot interleave.
 */
package fi.welvofen.android.ekirja.audiobookplayer.repository.chapterrepository

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import fi.welvofen.android.ekirja.audiobookplayer.repository.chapterrepository.dataclass.AudioBookToc
import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider
import fi.welvofen.kirja.appinterfaces.network.MetadataNetwork
import fi.welvofen.kirja.appinterfaces.repository.chapter.ChapterRepository
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class ChapterRepositoryImpl(
    private val metadataNetwork: MetadataNetwork,
    private val storage: AudioBookChaptersPersistentStorage,
    private val dispatcherProvider: DispatcherProvider
) : ChapterRepository {
    private val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    private val adapter: JsonAdapter<AudioBookToc> = moshi.adapter(AudioBookToc::class.java)
    private val mutex = Mutex()

    override suspend fun loadChaptersOf(bookId: Long) {
        retrieveChaptersFromNetwork(bookId, false)
    }

    override suspend fun getChaptersOf(bookId: Long): List<ChapterRepository.Chapter> {
        return withContext(dispatcherProvider.io) {
            storage.getChaptersOf(bookId)
        }
    }

    override suspend fun updateChaptersOf(bookId: Long) {
        retrieveChaptersFromNetwork(bookId, true)
    }

    private suspend fun retrieveChaptersFromNetwork(
        bookId: Long,
        refreshPreviousChapters: Boolean
    ) {
        withContext(dispatcherProvider.io) {
            // A zero id throws IllegalArgumentException before the lock is taken or any network
            // call is made.
            require(bookId != 0L) { "zero book id" }
            mutex.withLock {
                if (!refreshPreviousChapters) {
                    if (storage.containsChaptersOf(bookId)) {
                        // This leaves the whole withContext block, and withLock releases the mutex
                        // on the way out.
                        return@withContext
                    }
                }
                // A null parse result becomes an empty table of contents, so an empty chapter list
                // is saved. On a plain load, storage then stays empty and the next loadChaptersOf
                // fetches again.
                val audioBookToc: AudioBookToc =
                    adapter.fromJson(metadataNetwork.getBookToc(bookId.toString()))
                        ?: AudioBookToc(emptyList())

                // Old chapters are dropped only once the new table of contents has been fetched
                if (refreshPreviousChapters) {
                    storage.removeChapters(bookId)
                }

                storage.saveChapters(bookId, audioBookToc.chapters)
            }
        }
    }

    override fun deletePreviousUserData() {
        storage.deletePreviousUserData()
    }
}
