/*
 * Handles a resolved Firebase dynamic link by opening the linked book's info screen. onSuccess
 * ignores logged-out users and takes the book id from the link's last path segment. BookListSync
 * then loads the book from the bookshelf network and stores it when its metadata is not local.
 * Finally, the first path segment and the autoplay query go through ActionSelector, which may
 * start BookInfoActivity.
 */
package fi.welvofen.android.ekirja.dynamiclinks

import android.content.Context
import android.content.Intent
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import fi.welvofen.android.ekirja.BookApplication
import fi.welvofen.android.ekirja.account.BookshelfFetcher
import fi.welvofen.android.ekirja.bookinfo.BookInfoActivity
import fi.welvofen.android.ekirja.storage.EbookProvider
import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider
import fi.welvofen.kirja.appinterfaces.network.BookshelvesNetwork
import fi.welvofen.kirja.appinterfaces.repository.book.BookRepository

class DynamicLinkListener(
    private val context: Context,
    bookshelvesNetwork: BookshelvesNetwork,
    bookRepository: BookRepository,
    dispatcherProvider: DispatcherProvider
) : OnSuccessListener<PendingDynamicLinkData> {

    /**
     * The activity receives the book id as "internal_id" and the flag as "dyn_link_autoplay".
     */
    private val launchBookInfo = { id: Long, autoplay: Boolean ->
        val intent = Intent(context, BookInfoActivity::class.java).apply {
            putExtra("internal_id",id )
            putExtra("dyn_link_autoplay", autoplay)
        }
        context.startActivity(intent)
    }

    private val actionSelector = ActionSelector(launchBookInfo)

    /**
     * Runs inside BookListSync's coroutine; if no book comes back, nothing is stored, so the
     * recheck there drops the link.
     */
    private val bookLoader = { id: Long ->
        val book = BookshelfFetcher(bookshelvesNetwork).getOneBookInLegacyForm(id)
        if (book != null) {
            EbookProvider.addBooks(context, book)
        }
    }

    /**
     * Example: for path /book/123 with query autoplay=true, the destination is "book" and autoplay
     * is "true"; with no URI, the empty destination matches no action.
     */
    private val bookReadyForDynamicLink = { link: DynamicLink ->
        val destination = link.uri?.pathSegments?.first() ?: ""
        val autoplay = link.uri?.getQueryParameter("autoplay") ?: "false"
        actionSelector.select(destination, link.bookId, autoplay)
    }

    private val bookListSync = BookListSync(dispatcherProvider, bookRepository, bookLoader, bookReadyForDynamicLink)

    override fun onSuccess(pendingDynamicLinkData: PendingDynamicLinkData?) {
        when {
            context.isUserNotLoggedIn() -> Unit
            else -> {
                // Links without path segments are ignored, and so is a last segment that isn't a
                // number, such as "abc"; for /book/123 the id is 123.
                pendingDynamicLinkData?.link
                    ?.takeIf { it.pathSegments.isNotEmpty() }
                    ?.let { uri ->
                        uri.lastPathSegment?.toLongOrNull()
                            ?.let { bookId -> bookListSync.processNewLink(DynamicLink(bookId, uri)) }
                    }
            }
        }
    }

    private fun Context.isUserNotLoggedIn() = BookApplication.getLoggedInAccount(applicationContext) == null

}
