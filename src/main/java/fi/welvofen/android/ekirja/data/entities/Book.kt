/*
 * Plain data model for a book, with column-name constants for the bookContent table and derived
 * flags read from nullable fields. Download state comes from downloadProgress, sample and
 * side-loaded status from contentVersion and bookNodeId, subscription status from orderId, and
 * upgrade availability from the two version numbers. triangle() combines these flags with a
 * reading status to build a Triangle. Category ids are kept as one string and parsed into integers
 * on demand.
 */
package fi.welvofen.android.ekirja.data.entities

import fi.welvofen.android.ekirja.bindable.Triangle
import fi.welvofen.android.ekirja.storage.BookConstant
import fi.welvofen.android.ekirja.storage.model.BookReadingStatus
import fi.welvofen.kirja.appinterfaces.repository.book.BookInterface

/**
 * Splits on every non-digit character, drops blank pieces and parses the rest. For example, "[3,
 * 17]" gives 3 and 17. Null gives an empty list, a minus sign acts only as a separator, and a
 * digit run too long for Int throws NumberFormatException.
 */
fun String?.toCategoriesIntList(): List<Int> = this?.split("[^0-9]".toRegex())
    ?.filter { !it.isBlank() }
    ?.map { it.toInt() }
    ?: listOf()

/**
 * The defaults feed the derived flags: contentVersion -1 makes isSampleBook true unless the book
 * is side-loaded, and downloadProgress 0 counts as neither downloading nor downloaded.
 */
data class Book(

  var id: Int?,

  override var bookName: String?,

  override var bookNodeId: Long?,

  var user: String?,

  var syncGet: Boolean?,

  var downloadProgress: Float? = 0.0f,

  override var contentVersion: Int? = -1,

  var locationVersion: Int? = -1,

  var syncLocation: Int? = 0,

  var syncTimestamp: Long? = -1L,

  override var coverUrl: String?,

  var coverUrlLarge: String?,

  var fileSize: Int?,

  var isbn: String?,

  var introText: String?,

  var contentType: Int?,

  var originalPageCount: Int?,

  var publishedYear: String?,

  var publishedTimestamp: String?,

  override var path: String?,

  var alternativeFormat: String?,

  var purchaseTime: Long? = 0L,

  var readTime: Long?,

  var error: Int? = 0,

  var errorMessage: String?,

  override var orderId: String?,

  var currentVersion: Int? = -1,

  var webRead: Int? = 0,

  var price: Float? = 0f,

  override var currentPrice: Float? = 0f,

  var wishListed: Float? = 0f,

  var language: String?,

  var elementCfi: String?,

  var publisherId: Int?,

  var ratingId: Int?,

  var categoryIds: String?,

  val translator: String? = null,

  override val origin: String? = null,

  var removedLocally: Int?,

  var encrypted: Int? = 0,

  var informed: Int? = 0,

  var length: Long? = null

): BookInterface {

    // True when orderId is null, empty or whitespace only.
    override val isSubscriptionBook: Boolean get() {
        return this.orderId.isNullOrBlank()
    }

    // Only the value 1 counts; null or any other value gives false.
    override val isLimitedAvailabilityInformed: Boolean get() {
        return this.informed == 1
    }

    // Needs both versions non-null. For example, contentVersion 3 against currentVersion 2 gives
    // true, while the default -1 and -1 gives false.
    override val upgradeable: Boolean get() {
        return currentVersion != null && contentVersion != null && contentVersion!! > currentVersion!!
    }

    // Falls back to coverUrl when the large URL is null or empty; the result can still be null.
    override val largestCoverImageUrl: String? get() {
        return if (!coverUrlLarge.isNullOrEmpty()) coverUrlLarge else coverUrl
    }

    // Same test as isDownloaded: progress of 1.0 or more means the file is complete, and null
    // progress gives false.
    fun isLocal(): Boolean {
        return downloadProgress?.let { it >= 1.0f } ?: false
    }

    fun isWebRead(): Boolean {
        return webRead == 1
    }

    // Strictly between 0 and 1. For example, 0.5 gives true, while 0, 1 and null give false.
    fun isDownloading(): Boolean {
        return downloadProgress?.let { it > 0f && it < 1f } ?: false
    }

    fun isDownloaded(): Boolean {
        return downloadProgress?.let { it >= 1.0f } ?: false
    }

    // contentVersion must be exactly -1; null does not match.
    fun isSampleBook(): Boolean {
        return contentVersion == -1 && !isSideLoadBook()
    }

    // A null bookNodeId is compared as 0.
    fun isSideLoadBook(): Boolean {
        return (bookNodeId ?: 0L) < BookConstant.USER_IMPORTED_BOOK_ID_BASE
    }

    // A null reading status is passed on as UNREAD.
    fun triangle(readingStatus: BookReadingStatus.ReadingStatus?): Triangle {
        return Triangle.parse(isSampleBook(), isDownloading(), isSideLoadBook(), isWebRead(), readingStatus ?: BookReadingStatus.ReadingStatus.UNREAD)
    }

    val hasAlternativeFormat: Boolean
        get() = !alternativeFormat.isNullOrEmpty()

    fun getOriginalPageCountString(): String? {
        return originalPageCount?.toString()
    }

    fun getCategoryIdList(): List<Int> {
        return categoryIds.toCategoriesIntList()
    }

    // NODE_ID uses the same column name, internal_id, as BookReaderEntity.BOOK_ID, and DB_ID
    // matches Author.DB_ID.
    companion object {
        const val TABLE_NAME = "bookContent"
        const val BOOK_NAME = "book_name"
        const val ORIGIN = "origin"
        const val NODE_ID = "internal_id"
        const val DB_ID = "_id"
        const val ORDER_ID = "order_id"
        const val USER = "user"
        const val SYNC_GET = "sync_get"
        const val PATH = "path"
        const val COVER_URL = "cover_url"
        const val COVER_URL_LARGE = "cover_url_large"
        const val FILE_SIZE = "file_size"
        const val ISBN = "isbn"
        const val INTRO_TEXT = "intro_text"
        const val CONTENT_TYPE = "content_type"
        const val PAGE_COUNT = "page_count"
        const val PUBLISH_YEAR = "published_year"
        const val PUBLISH_TIMESTAMP = "published_timestamp"
        const val LOAD_PROGRESS = "load_progress"
        const val CONTENT_VERSION = "content_version"
        const val LOCATION_VERSION = "location_version"
        const val SYNC_LOCATION = "sync_location"
        const val SYNC_TIMESTAMP = "sync_timestamp"
        const val ERROR = "error"
        const val LOADED_TIME = "loaded_time"
        const val READ_TIME = "read_time"
        const val ERROR_MESSAGE = "error_message"
        const val CURRENT_VERSION = "current_version"
        const val ALTERNATIVE_FORMAT = "alternative_format"
        const val WEB_READ = "web_read"
        const val PRICE = "price"
        const val CURRENT_PRICE = "current_price"
        const val WISH_LISTED = "wished_list"
        const val LANGUAGE = "language"
        const val ELEMENT_CFI = "element_cfi"
        const val PUBLISHER = "publisher"
        const val RATING = "rating"
        const val CATEGORIES = "categories"
        const val REMOVED_LOCALLY = "removed_locally"
        const val TRANSLATOR = "translator"
        const val LENGTH = "length"
        const val ENCRYPTED = "encrypted"
        const val INFORMED = "informed"
    }
}
