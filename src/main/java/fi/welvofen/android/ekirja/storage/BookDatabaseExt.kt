/*
 * Gives callers access to injected storage services: removing a book's license in the background,
 * and saving the readers of a book parsed from JSON. The Koin delegates resolve each dependency
 * lazily on first use. setReaders turns each complete JSON entry into a reader record plus a
 * record linking it to the book, then writes both while blocking the caller.
 */
package fi.welvofen.android.ekirja.storage

import fi.welvofen.android.ekirja.storage.builder.BookReaderBuilder
import fi.welvofen.android.ekirja.storage.builder.ReaderBuilder
import fi.welvofen.android.ekirja.storage.extensions.safeGetLong
import fi.welvofen.android.ekirja.storage.extensions.safeGetString
import fi.welvofen.kirja.appinterfaces.player.LicenseRemover
import fi.welvofen.kirja.appinterfaces.repository.book.BookReaderDB
import fi.welvofen.kirja.appinterfaces.repository.book.ReaderDB
import fi.welvofen.kirja.appinterfaces.utils.ErrorReporter
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.koin.core.KoinComponent
import org.koin.core.inject

object BookDatabaseExt: KoinComponent {
    private val errorReporter: ErrorReporter by inject()
    private val licenseRemover: LicenseRemover by inject()
    private val readerDB: ReaderDB by inject()
    private val bookReaderDB: BookReaderDB by inject()

    /**
     * Returns without waiting for the removal; runCatching covers only starting the coroutine, so
     * only failures at launch reach errorReporter.
     */
    fun removeLicense(bookId: Long) {
        runCatching {
            GlobalScope.launch {
                licenseRemover.removeLicenseByBookId(bookId)
            }
        }.onFailure {
            errorReporter.logException(it)
        }
    }

    @JvmStatic
    fun setReaders(readersJson: JSONArray, bookId: Long) {
        // An empty array returns at once and nothing is written.
        if (readersJson.length() == 0) return
        // Entries missing any of the required fields are skipped
        val readers =
            (0 until readersJson.length()).mapNotNull { i ->
                val jsonObject = readersJson.getJSONObject(i)
                // Any missing field makes the chain yield null, so mapNotNull drops that entry; an
                // entry with id, title, sortName and path but no role is skipped.
                jsonObject.safeGetLong("id")?.let { id ->
                    jsonObject.safeGetString("title")?.let { title ->
                        jsonObject.safeGetString("sortName")?.let { sortName ->
                            jsonObject.safeGetString("path")?.let { path ->
                                jsonObject.safeGetString("role")?.let { role ->
                                    ReaderBuilder(
                                        id = id,
                                        title = title,
                                        sortName = sortName,
                                        path = path,
                                        role = role
                                    ).build()
                                }
                            }
                        }
                    }
                }
            }
        // Builds one link per valid reader, all with the same bookId: three valid entries give
        // three links.
        val bookReaders = readers.map { BookReaderBuilder(bookId, it.id).build() }
        // Both lists have the same size, so this skips the write only when every entry was
        // dropped.
        if (readers.isNotEmpty() && bookReaders.isNotEmpty()) {
            // Blocks the calling thread until both inserts finish, with the book links inserted
            // before the readers.
            runBlocking {
                bookReaderDB.insertBookReaders(*bookReaders.toTypedArray())
                readerDB.insertReaders(*readers.toTypedArray())
            }
        }
    }

}
