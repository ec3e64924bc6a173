/*
 * Turns one book node id into display-ready LiveData for a book information screen. Every
 * database-backed stream switchMaps on bookNodeIdLiveData or on the resulting bookLiveData, so
 * setting a new id re-runs the book, rating, author, reader, bookmark, category and publisher
 * queries. The remaining members map those streams into flags, strings and numbers. The methods
 * that take a Context build string streams from resource ids. combinedBookState merges the
 * reading, download, format and collection flags into one stream for callers that react to overall
 * book state.
 */
package fi.welvofen.android.ekirja.bookinfo

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import com.zhuinden.livedatacombinetuplekt.combineTuple
import fi.welvofen.android.ekirja.BookApplication
import fi.welvofen.android.ekirja.R
import fi.welvofen.android.ekirja.data.entities.Author
import fi.welvofen.android.ekirja.data.entities.Book
import fi.welvofen.android.ekirja.data.entities.Bookmark
import fi.welvofen.android.ekirja.data.entities.ContentType
import fi.welvofen.android.ekirja.data.entities.Rating
import fi.welvofen.android.ekirja.storage.BookmarkType
import fi.welvofen.android.ekirja.storage.model.BookReadingStatus
import fi.welvofen.android.ekirja.utils.toLongAudioTimeString
import java.util.Locale
import kotlin.time.ExperimentalTime
import kotlin.time.minutes

class BookInfoModel : ViewModel() {

    /**
     * This is the sole input, and nothing loads until it gets a value. A null id makes each
     * dependent stream switch to an empty LiveData that never emits.
     */
    val bookNodeIdLiveData : MutableLiveData<Long> = MutableLiveData()

    private val bookDao = BookApplication.getDatabase().bookDao()
    private val authorDao = BookApplication.getDatabase().authorDao()
    private val contentTypeDao = BookApplication.getDatabase().contentTypeDao()
    private val categoryDao = BookApplication.getDatabase().categoryDao()
    private val publisherDao = BookApplication.getDatabase().publisherDao()
    private val bookmarkDao = BookApplication.getDatabase().bookmarkDao()
    private val ratingDao = BookApplication.getDatabase().ratingDao()

    /**
     * switchMap detaches the previous id's query, so a late result for an old book cannot
     * overwrite the new one.
     */
    val bookLiveData: LiveData<Book> = Transformations.switchMap(bookNodeIdLiveData) { nodeId ->
        if (nodeId != null) bookDao.getBookByNodeIdAsLiveData(nodeId) else MutableLiveData()
    }

    private val ratingLiveData: LiveData<Rating> = Transformations.switchMap(bookNodeIdLiveData) { nodeId ->
        if (nodeId != null) ratingDao.getRatingByBookId(nodeId) else MutableLiveData()
    }

    val ratingValueLiveData = Transformations.map(ratingLiveData) {
        val averageRating = it?.average ?: 0f
        // For example, an average of 84f gives 4.2 and displays "4.2". A missing rating gives
        // "0.0". String.format uses the default locale, so the decimal separator can be a comma.
        String.format("%.01f", averageRating / 20)
    }

    /**
     * This is false for a null rating, a null count or a count of zero.
     */
    val ratingVisibilityLiveData = Transformations.map(ratingLiveData) {
        (it?.count != 0) && it?.count != null
    }

    val isOutOfCollection = MutableLiveData(false)

    /**
     * When the book or its contentType is null, the lambda returns null. switchMap then attaches
     * no source, and the last content type stays in place.
     */
    val contentTypeLiveData: LiveData<ContentType> = Transformations.switchMap(bookLiveData) { book ->
        book?.contentType?.let { contentTypeDao.getContentTypeWithDatabaseIdAsLiveData(it) }
    }

    /**
     * The inner map is rebuilt on each content type change. A null book is treated as having no
     * alternative format.
     */
    val isAudiobook = Transformations.switchMap(contentTypeLiveData) { contentType ->
        Transformations.map(bookLiveData) { book ->
            contentType != null && contentType.isAudioType() && (book == null || !book.hasAlternativeFormat)
        }
    }

    val readers = Transformations.switchMap(bookNodeIdLiveData) {
        if(it != null){
            // The Flow becomes LiveData, and the map yields null when the query emits no row.
            Transformations.map(bookDao.getBookWithReadersAsFlow(it).asLiveData()) {
                it?.readers
            }
        }
        else
            MutableLiveData()
    }

    /**
     * A null id yields an empty list, so authorsString shows "".
     */
    private val authorsLiveData: LiveData<List<Author>> = Transformations.switchMap(bookNodeIdLiveData) {
        if(it != null)
            authorDao.getAuthorsForBookIdAsLiveData(it)
        else
            MutableLiveData<List<Author>>().apply { value = listOf() }
    }

    /**
     * Null names are dropped, and the rest are joined with the default ", " separator. For
     * example, ["A", null, "B"] becomes "A, B".
     */
    val authorsString = Transformations.map(authorsLiveData) { authors ->
        authors.mapNotNull {
            it?.authorName
        }.joinToString()
    }

    val categories = Transformations.switchMap(bookLiveData) {  book ->
        book?.getCategoryIdList()?.let {
            val ids = it
            // The ids are spread as varargs. A null book or null id list runs no query.
            categoryDao.getCategoryWithIdsAsLiveData(*ids.toIntArray())
        }
    }
    val categoriesString = Transformations.map(categories) {
        // sortedBy places null names first, and mapNotNull then drops them. The result has one
        // category per line.
        it.sortedBy { categorySimple ->  categorySimple.name  }.mapNotNull {
            it.name
        }.joinToString(separator = "\n")
    }

    val publisherLiveData = Transformations.switchMap(bookLiveData) { book ->
        book?.publisherId?.let { publisherDao.getPublisherWithDatabaseIdAsLiveData(it) }
    }
    val lastLocation: LiveData<Bookmark?> = Transformations.switchMap(bookNodeIdLiveData) {
        // This matches both local and remote last-location bookmarks by enum ordinal, so
        // reordering BookmarkType changes which stored rows match.
        if (it != null) bookmarkDao.getLastLocationOfTypeAsFlow(
            it,
            BookmarkType.LASTLOCATION_LOCAL.ordinal,
            BookmarkType.LASTLOCATION_REMOTE.ordinal
        ).asLiveData() else MutableLiveData()
    }
    val decryptingEbook = MutableLiveData(false)


    val bookIntroTextLiveData = Transformations.map(bookLiveData) {
        it?.introText.toSpannedHtml()
    }

    val availabilityInfo: MutableLiveData<String?> = MutableLiveData(null)
    val availabilityExpiredInfo: MutableLiveData<String?> = MutableLiveData(null)

    private val downloadProgress: LiveData<Float> = Transformations.map(bookLiveData) { bookEntity ->
        bookEntity?.downloadProgress ?: 0f
    }

    /**
     * progress.div(1f) leaves the value unchanged. For example, 0.253f formats as "25.3%".
     */
    val downloadProgressText = Transformations.map(downloadProgress) { progress ->
        String.format("%.1f%%", progress.div(1f) * 100)
    }

    /**
     * A null or 0 id gives "". Properties initialize top to bottom, and this function can read
     * bookDownloadButtonTextId, declared further down, only because it runs after construction.
     */
    fun bookDownloadButtonTextString(context: Context) = Transformations.map(bookDownloadButtonTextId) { stringId ->
         if(stringId == null || stringId == 0) "" else context.getString(stringId).uppercase(Locale.getDefault())
    }

    fun bookReadButtonTextString(context: Context) = Transformations.map(bookReadButtonTextId) { stringId ->
        if(stringId == null || stringId == 0) "" else context.getString(stringId).uppercase(Locale.getDefault())
    }

    fun languageString(context : Context) = Transformations.map(bookLiveData) { bookEntity ->
        context.getString(R.string.bookInfo_book_language, context.getString(when(bookEntity?.language ?: "") {
            "fin" -> R.string.bookshelf_filtering_language_choice_fin
            "eng" -> R.string.bookshelf_filtering_language_choice_eng
            "swe" -> R.string.bookshelf_filtering_language_choice_swe
            "rus" -> R.string.bookshelf_filtering_language_choice_rus
            else -> R.string.bookshelf_filtering_language_choice_fin
        }))
    }
    /**
     * A null book emits null rather than a page string.
     */
    fun pageCountString(context : Context) = Transformations.map(bookLiveData) { bookEntity ->
        bookEntity?.let {
            "${bookEntity.getOriginalPageCountString()} ${context.getString(R.string.generic_pages)}".lowercase(Locale.getDefault())
        }
    }
    /**
     * A null reader list still emits the label followed by ": " and nothing else.
     */
    fun readersString(context : Context) = Transformations.map(readers) { list ->
        context.getString(R.string.bookinfo_view_reader) +": " + list.orEmpty().joinToString(", ") { it.title }
    }

    /**
     * A year of "0" counts as invalid. A null book emits null.
     */
    val isPublishedYearValid =
        Transformations.map(bookLiveData) { bookEntity -> bookEntity?.let { it.publishedYear != "0" } }

    private val bookReadButtonTextId = Transformations.map(isAudiobook) {
        if(it == true) R.string.book_info_listen_button else R.string.book_info_read_button
    }

    @ExperimentalTime
    val audioBookDurationString = Transformations.map(bookLiveData) {
        // The stored length is read as minutes before formatting.
        it?.length?.minutes?.toLongAudioTimeString();
    }

    /**
     * The bar range is 1000 rather than 100 for finer steps. For example, 0.253f gives 253.
     */
    val downloadProgressMax = 1000;
    val downloadProgressValue = Transformations.map(downloadProgress) { progress ->
            (progress.div(1f) * downloadProgressMax).toInt()
    }

    /**
     * The fractional progress becomes a truncated percent. For example, 0.678f gives 67, and no
     * bookmark gives 0.
     */
    val bookReadingProgress: LiveData<Int> = Transformations.map(lastLocation) {
        ((it?.readingProgress ?: 0f) * 100).toInt()
    }

    val bookReadingStatus: LiveData<BookReadingStatus.ReadingStatus?> = Transformations.map(lastLocation) {
        // With no last-location bookmark, the status defaults to UNREAD.
        BookReadingStatus.ReadingStatus.getByValue(it?.readingStatus ?: BookReadingStatus.ReadingStatus.UNREAD.ordinal)
    }

    val isDownloading = Transformations.map(bookLiveData) {
        it?.isDownloading() ?: false
    }

    val isDownloaded = Transformations.map(bookLiveData) {
        it?.isDownloaded() ?: false
    }

    val isUpgradeAvailable = Transformations.map(bookLiveData) {
        it?.upgradeable ?: false
    }

    val isSideLoaded = Transformations.map(bookLiveData) {
        it?.isSideLoadBook() ?: false
    }

    /**
     * Downloading is checked first, so the cancel text wins if both flags are true.
     */
    private val bookDownloadButtonTextId = Transformations.switchMap(isDownloading) { downloading ->
        Transformations.map(isDownloaded) { downloaded ->
            when {
                downloading == true -> R.string.general_cancel //if downloading, tap to cancel download
                downloaded == true -> R.string.book_info_delete_book_button   //if downloaded, tap to delete
                else -> R.string.book_info_download_button  //if not downloaded, tap to download
            }
        }
    }

    /**
     * combinedBookState is declared last because it reads all seven sources, and any source
     * declared below it would still be null here. distinctUntilChanged compares with equals, so
     * observers see a tuple only when it differs from the previous one.
     */
    val combinedBookState = Transformations.distinctUntilChanged(combineTuple(bookReadingStatus,
        isDownloading,
        isDownloaded,
        isUpgradeAvailable,
        isAudiobook,
        isSideLoaded,
        isOutOfCollection))
}
