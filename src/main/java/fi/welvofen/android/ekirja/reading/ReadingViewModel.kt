/*
 * Holds the reading screen's state and relays commands between screen components through
 * observable events. Command methods either put a payload into a private SingleLiveEvent by
 * setting its value, or fire a payload-less one through call(). Observers only see the read-only
 * LiveData views. setupViewModel is meant to run first: it loads the book document, its node id,
 * the reader configuration and the container id from the launch Bundle, and it installs the empty
 * synchronized page CFI list that havePageCount later inspects. Media overlay flags and the
 * reporting object sit alongside as plain fields and lazily created LiveData.
 */
package fi.welvofen.android.ekirja.reading

import android.graphics.RectF
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import fi.welvofen.android.ekirja.readium.model.BookDocument
import fi.welvofen.android.ekirja.readium.model.BookPageCfi
import fi.welvofen.android.ekirja.readium.model.Bookmark
import fi.welvofen.android.ekirja.readium.model.Highlight
import fi.welvofen.android.ekirja.readium.model.NavigateToItem
import fi.welvofen.android.ekirja.readium.model.ReaderConfiguration
import fi.welvofen.android.ekirja.utils.SingleLiveEvent
import fi.welvofen.kirja.appinterfaces.reporting.EBookReporting
import fi.welvofen.kirja.appinterfaces.reporting.EBookReportingAnimationAdapter
import java.util.Collections

class ReadingViewModel : ViewModel() {

    private val _addBookmark: SingleLiveEvent<Any> = SingleLiveEvent()
    val addBookmark: LiveData<Any> get() = _addBookmark

    private val _navigateToItem: SingleLiveEvent<NavigateToItem> = SingleLiveEvent()
    val navigateToItem: LiveData<NavigateToItem> get() = _navigateToItem

    private val _addHighlight: SingleLiveEvent<Highlight> = SingleLiveEvent()
    val addHighlight: LiveData<Highlight> get() = _addHighlight

    private val _removeHighlight: SingleLiveEvent<Highlight> = SingleLiveEvent()
    val removeHighlight: LiveData<Highlight> get() = _removeHighlight

    private val _clearTextSelection: SingleLiveEvent<Any> = SingleLiveEvent()
    val clearTextSelection: LiveData<Any> get() = _clearTextSelection

    private val _getTextForHighlight: SingleLiveEvent<Highlight> = SingleLiveEvent()
    val getTextForHighlight: LiveData<Highlight> get() = _getTextForHighlight

    private val _clearCachedPages: SingleLiveEvent<Any> = SingleLiveEvent()
    val clearCachedPages: LiveData<Any> get() = _clearCachedPages

    private val _playMediaOverlay: SingleLiveEvent<Any> = SingleLiveEvent()
    val playMediaOverlay: LiveData<Any> get() = _playMediaOverlay

    private val _pauseMediaOverlay: SingleLiveEvent<Any> = SingleLiveEvent()
    val pauseMediaOverlay: LiveData<Any> get() = _pauseMediaOverlay

    /**
     * The value is set to false when the property is first accessed, so observers read false until
     * something sets another value.
     */
    val isFixedLayout: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>().apply {
            value = false
        }
    }

    var bookDocument: BookDocument? = null

    /**
     * Stays at -1 when the setup Bundle has no usable book document, because it is only replaced
     * from a non-null document.
     */
    var bookNodeId: Long = -1L

    /**
     * Stays at -1 until setupViewModel finds the "container_id" key, and getLong also returns the
     * -1 default if that key does not hold a long.
     */
    var containerId: Long = -1L

    var isPageBookmarked: Boolean = false

    val readingConfiguration by lazy {
        MutableLiveData<ReaderConfiguration>()
    }

    val pageToOpen by lazy {
        MutableLiveData<Bookmark>()
    }

    /**
     * CFI positions of the document's pages.
     */
    val synchronizedBookPageCfiList: MutableLiveData<List<BookPageCfi>> by lazy {
        MutableLiveData()
    }

    /**
     * Bookmark of the current page.
     */
    val currentPageBookmark by lazy { MutableLiveData<Bookmark>() }

    var pageStartCfi = ""

    var pageEndCfi = ""

    var tableOfContents = TableOfContents()

    var currentPageIframes: ArrayList<RectF> = arrayListOf()

    var animationEnabled = true

    val isPlayingMediaOverlay by lazy { MutableLiveData<Boolean>() }

    var startMediaOverlayPlayback = true

    val isMediaOverlayAvailable by lazy { MutableLiveData<Boolean>() }

    var resumeMediaOverlayPlayback: Boolean = false

    fun setupViewModel(bundle: Bundle) {
        if (bundle.containsKey("bookDocumentKey")) {
            bookDocument = bundle.getParcelable("bookDocumentKey")
            // The key can be present yet map to null, so the id and configuration are copied only
            // from an actual document.
            if (bookDocument != null) {
                bookNodeId = bookDocument!!.bookNodeId
                readingConfiguration.value = bookDocument!!.configuration
            }
        }

        if (bundle.containsKey("container_id")) {
            containerId = bundle.getLong("container_id", -1)
        }

        // Runs on every setup call and replaces any earlier list with an empty one, so
        // havePageCount returns false until page CFIs are added again. The synchronized wrapper
        // serializes individual calls on the list made from different threads.
        synchronizedBookPageCfiList.value =
            Collections.synchronizedList(ArrayList<BookPageCfi>())
    }

    fun addBookmarkEvent() {
        _addBookmark.call()
    }

    fun navigateToItem(item: NavigateToItem) {
        _navigateToItem.value = item
    }

    fun addHighlightEvent(highlight: Highlight) {
        _addHighlight.value = highlight
    }

    fun removeHighlightEvent(highlight: Highlight) {
        _removeHighlight.value = highlight
    }

    fun clearTextSelection() {
        _clearTextSelection.call()
    }

    fun getTextForHighlightEvent(highlight: Highlight) {
        _getTextForHighlight.value = highlight
    }

    fun clearCachedPages() {
        _clearCachedPages.call()
    }

    /**
     * Returns false both when no list has been set, such as before setupViewModel runs, and when
     * the list is still empty.
     */
    fun havePageCount(): Boolean {
        return synchronizedBookPageCfiList.value?.isNotEmpty() ?: false
    }

    var ebookReporting: EBookReporting? = null

    /**
     * The safe cast gives null when no reporting object is set or when the object is not an
     * animation adapter.
     */
    val ebookReportingAnimation: EBookReportingAnimationAdapter? get() = ebookReporting as? EBookReportingAnimationAdapter

    fun playMediaOverlayEvent() {
        _playMediaOverlay.call()
    }

    fun pauseMediaOverlayEvent() {
        _pauseMediaOverlay.call()
    }

    /**
     * Both flags are set to an explicit false rather than left unset, so observers receive a
     * definite value.
     */
    fun resetMediaOverlayState() {
        isPlayingMediaOverlay.value = false
        isMediaOverlayAvailable.value = false
    }
}
