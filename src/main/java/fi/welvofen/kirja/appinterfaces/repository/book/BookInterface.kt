/*
 * Read-only book metadata with default helpers that load authors through a caller-supplied
 * AuthorDao, keyed by bookNodeId.
 */
package fi.welvofen.kirja.appinterfaces.repository.book

interface BookInterface {

    val coverUrl: String?

    val largestCoverImageUrl: String?

    val bookNodeId: Long?

    val bookName: String?

    val currentPrice: Float?

    val origin: String?

    val contentVersion: Int?

    val orderId: String?

    val path: String?

    val upgradeable: Boolean

    val isLimitedAvailabilityInformed: Boolean

    val isSubscriptionBook: Boolean


    fun getAuthors(dao: AuthorDao<AuthorInterface>): List<AuthorInterface> = dao.getAuthorsForBookId(bookNodeId)

    /**
     * Uses the default ", " separator, and a null authorName becomes an empty string, so two
     * authors with one null name give "Name, ".
     */
    fun getAuthorsString(dao: AuthorDao<AuthorInterface>): String = getAuthors(dao).joinToString { it.authorName ?: "" }

}
