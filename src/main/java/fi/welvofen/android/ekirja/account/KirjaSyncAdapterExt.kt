/*
 * Gives Java code blocking entry points that run suspend repository work on the calling thread
 * through runBlocking. Koin supplies the book and subscription repositories lazily on first
 * access. A single BookRemover is built from Koin-provided network, download and repository
 * objects and then reused. Removal collects the node ids of books that the repository reports as
 * locally removed, and asks the remover to drop each one from the remote bookshelf in turn.
 */
package fi.welvofen.android.ekirja.account

import fi.welvofen.android.ekirja.exception.EkirjaException
import fi.welvofen.kirja.appinterfaces.download.MediaDownload
import fi.welvofen.kirja.appinterfaces.network.BookshelvesNetwork
import fi.welvofen.kirja.appinterfaces.repository.book.BookRepository
import fi.welvofen.kirja.appinterfaces.repository.subscription.SubscriptionRepository
import kotlinx.coroutines.runBlocking
import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.inject
import kotlin.jvm.JvmStatic

/**
 * A proxy container for Koin objects to be accessible from Java code.
 * These objects are created here and they should be reused as singletons.
 */
@Suppress("JavaIoSerializableObjectMustHaveReadResolve")
object KirjaSyncAdapterExt: KoinComponent {

    // Core singletons
    private val bookRepository: BookRepository by inject()
    private val subscriptionRepository: SubscriptionRepository by inject()

    /**
     * Built on first use and then shared, so every later call reuses the same network, download
     * and repository instances.
     */
    private val bookRemover: BookRemover by lazy {
        BookRemover(
            bookshelvesNetwork = get<BookshelvesNetwork>(),
            mediaDownload = get<MediaDownload>(),
            bookRepository = get<BookRepository>()
        )
    }

    @JvmStatic
    @Throws(EkirjaException::class, EkirjaException.ServiceUnauthorizedException::class)
    fun removeLocallyRemovedBooksFromRemoteBlocking() {
        runBlocking {
            // Books without a node id are skipped because mapNotNull drops null ids. An empty list
            // makes the loop a no-op.
            val nodeIds = bookRepository.locallyRemovedBooks().mapNotNull { it.bookNodeId }

            for (id in nodeIds) {
                // Removals run one after another. An exception from one stops the rest and is
                // rethrown by runBlocking to the Java caller.
                bookRemover.removeFromBookshelf(id)
            }
        }
    }

    @JvmStatic
    fun fetchSubscription() {
        runBlocking {
            subscriptionRepository.refreshSubscription()
        }
    }
}
