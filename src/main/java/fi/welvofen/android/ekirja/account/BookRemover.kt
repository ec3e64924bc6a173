/*
 * Takes a book off the device and off the user's shelf, in separate steps the caller runs on its
 * own. Side-loaded books are sent to the storage worker service for deletion. Other books are only
 * flagged as removed in the repository, after which the provider is notified. Removing a book from
 * the default bookshelf maps network and HTTP failures onto EkirjaException types. Downloaded
 * content is cleared in one of three ways, depending on the book's state.
 */
package fi.welvofen.android.ekirja.account

import android.content.Context
import android.os.Bundle

import fi.welvofen.android.ekirja.data.entities.Book
import fi.welvofen.android.ekirja.exception.EkirjaException
import fi.welvofen.android.ekirja.loader.BookDownloaderService
import fi.welvofen.android.ekirja.storage.EbookProvider
import fi.welvofen.android.ekirja.storage.service.StorageWorkerIntentService
import fi.welvofen.kirja.appinterfaces.download.MediaDownload
import fi.welvofen.kirja.appinterfaces.network.BookshelvesNetwork
import fi.welvofen.kirja.appinterfaces.repository.book.BookRepository

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection

import kotlinx.coroutines.flow.first

import retrofit2.HttpException

class BookRemover(
    private val bookshelvesNetwork: BookshelvesNetwork,
    private val mediaDownload: MediaDownload,
    private val bookRepository: BookRepository
) {

    suspend fun markBookAsRemovedLocally(context: Context, bookId: Long) {
        // Only the first emission of the book flow is read. A missing book, or a value that is not
        // a Book, falls through to the else branch.
        if ((bookRepository.bookById(bookId).first() as? Book)?.isSideLoadBook() == true) {
            val intentBundle = Bundle()
            // The bundle key is the same string as the action passed to sendCommand below.
            intentBundle.putLong("fi.welvofen.android.ekirja.storage.action.BOOK_DELETION", bookId)
            StorageWorkerIntentService.sendCommand(
                context,
                "fi.welvofen.android.ekirja.storage.action.BOOK_DELETION",
                intentBundle
            )
        } else {
            bookRepository.markBookLocallyRemoved(bookId)
            // This runs only after markBookLocallyRemoved returns, so the notification follows the
            // repository change.
            EbookProvider.notifyDatabaseContentChanged(context)
        }
    }

    suspend fun removeFromBookshelf(bookId: Long) {
        // runCatching catches every Throwable. IOException is wrapped, HTTP 401 becomes
        // ServiceUnauthorizedException, other HTTP errors are wrapped, and anything else is
        // rethrown unchanged.
        runCatching {
            bookshelvesNetwork.deleteBookFromDefaultBookshelf(bookId)
        }.getOrElse {
            when (it) {
                is IOException -> throw EkirjaException(it)
                is HttpException -> {
                    throw if (it.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        EkirjaException.ServiceUnauthorizedException(it)
                    } else {
                        EkirjaException(it)
                    }
                }
                else -> throw it
            }
        }
    }

    suspend fun deleteDownloadedData(
        context: Context,
        bookNodeId: Long,
        isAudioBook: Boolean,
        isDownloaded: Boolean,
        isDownloading: Boolean
    ) {
        // The branches are tested in order and only the first true one runs. An audiobook never
        // reaches file deletion or the abort, and when all three flags are false nothing happens.
        when {
            isAudioBook -> {
                mediaDownload.removeDownload(bookNodeId.toString())
            }

            isDownloaded -> {
                // If getExternalFilesDir returns null, nothing is deleted. Otherwise the path is
                // the external files dir, then books, then the user identifier, then the node id,
                // for example .../books/<user>/42 for node 42.
                context.getExternalFilesDir(null)?.let { externalFilesDir ->
                    val dir = File(
                        externalFilesDir.absolutePath +
                                File.separator + "books" +
                                File.separator + EbookProvider.getUserIdentifier() +
                                File.separator + bookNodeId.toString()
                    )
                    // deleteRecursively is called only when the directory exists; otherwise the
                    // chain yields null and nothing is deleted.
                    if (dir.exists()) {
                        dir
                    } else {
                        null
                    }?.deleteRecursively()
                }
            }

            isDownloading -> {
                val bundle = Bundle()
                bundle.putLong("bookNodeId", bookNodeId)

                BookDownloaderService.sendCommand(
                    context,
                    "fi.welvofen.android.ekirja.download.action.ABORT",
                    bundle
                )
            }
        }
    }
}
