/*
 * Drives the main EPUB reading screen. View-model LiveData events (bookmarks, highlights,
 * navigation, settings, media overlay play and pause) become calls on mReadiumJSApi, and callbacks
 * from the page's JavaScript arrive through the inner EpubJavascriptInterface and become
 * view-model state and listener events. Touch gestures from ReadingWebView are first checked
 * against the iframe rectangles stored for the current page; the reader is then asked whether it
 * can move, and the interaction listener may veto the page turn. JavaScript bridge calls arrive
 * off the UI thread, so most of them post their work to the UI thread and drop it once the
 * lifecycle is below CREATED. Media overlay playback is paused and later resumed through flags
 * kept in the view model, and usage reporting opens in onStart and closes in onStop.
 */
package fi.welvofen.android.ekirja.fragment

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebView
import android.content.Context
import android.content.ContextWrapper
import androidx.lifecycle.Lifecycle
import com.google.gson.Gson
import fi.welvofen.android.ekirja.R
import fi.welvofen.android.ekirja.reader.ReadingDataHandler
import fi.welvofen.android.ekirja.readium.model.BookNavigationLocation
import fi.welvofen.android.ekirja.readium.model.Bookmark
import fi.welvofen.android.ekirja.readium.model.Highlight
import fi.welvofen.android.ekirja.readium.model.MediaOverlayStatus
import fi.welvofen.android.ekirja.readium.model.NavigateToItem
import fi.welvofen.android.ekirja.readium.model.OpenPageRequest
import fi.welvofen.android.ekirja.readium.model.PaginationInfo
import fi.welvofen.android.ekirja.readium.model.SelectionData
import fi.welvofen.android.ekirja.readium.model.SelectionRect
import fi.welvofen.android.ekirja.readium.model.TextSelectionBoxData
import fi.welvofen.android.ekirja.readium.utils.TextSelectionMenuTimer
import fi.welvofen.android.ekirja.readium.widget.EpubInterface
import fi.welvofen.android.ekirja.readium.widget.ReadingWebView
import fi.welvofen.android.ekirja.storage.service.BookHandlerIntentService
import fi.welvofen.android.ekirja.utils.BrightnessHelper
import fi.welvofen.android.ekirja.utils.KirjaLog
import fi.welvofen.android.ekirja.utils.LifeCycleGuard
import fi.welvofen.kirja.appinterfaces.reporting.EBookReporting
import fi.welvofen.kirja.appinterfaces.utils.ErrorReporter
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.koin.android.ext.android.get
import org.koin.java.KoinJavaComponent
import org.readium.sdk.android.util.EpubServer

class FrontReadingFragment : BaseReadingFragment(), ReadingWebView.OnReadingTouchEventListener,
    TextSelectionMenuTimer.OnMenuTimerListener {

    /**
     * Assigned in onActivityCreated; reading it before then throws, because it is lateinit.
     */
    override lateinit var epubInterface: EpubInterface
    /**
     * Whether the page counter child fragment has been put into R.id.screen_container. It is reset
     * for each new view and set by the first pagination change seen while resumed.
     */
    private var mPageCounterAdded: Boolean = false
    override val mServerPort: EpubServer.ServerPort = EpubServer.ServerPort.MAIN
    /**
     * Set only in initializeBook, and only when an activity is attached.
     */
    private lateinit var mBrightnessHelper: BrightnessHelper
    /**
     * Holds the last parsed selection. An empty reply from getSelectionData leaves it unchanged,
     * so the previous selection is reported again.
     */
    private var mCurrentSelectionData: SelectionData? = null

    /**
     * Both listeners are set by the host, and events are dropped while they are null. The
     * interaction listener can veto a page turn by returning false.
     */
    var readingEventListener: ReadingEventListener? = null
    var readingInteractionEventListener: ReadingInteractionEventListener? = null

    override fun getCallerName(): String =
        FrontReadingFragment::class.java.simpleName

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // All observers use viewLifecycleOwner, so they stop with the view and are registered
        // again when a new view is created.
        mViewModel.pageToOpen.observe(viewLifecycleOwner, {
            if (it != null) {
                openBookmark(it)
            }
        })
        mViewModel.readingConfiguration.observe(viewLifecycleOwner, {
            // Settings reach the reader only when flagged as updated; other configuration changes
            // do not trigger a settings push here.
            it?.viewerSettings?.let { viewerSettings ->
                if (viewerSettings.isUpdated) {
                    mReadiumJSApi?.updateSettings(viewerSettings, null)
                }
            }
        })
        mViewModel.addBookmark.observe(viewLifecycleOwner, {
            addBookmark()
        })
        mViewModel.navigateToItem.observe(viewLifecycleOwner, {
            if (it != null) {
                navigateToItem(it)
            }
        })
        // Clearing focus from the web view and stopping the menu timer keeps a pending selection
        // menu from appearing.
        mViewModel.clearTextSelection.observe(viewLifecycleOwner, {
            binding.webView.clearFocus()
            TextSelectionMenuTimer.getInstance().stop()
        })
        mViewModel.addHighlight.observe(viewLifecycleOwner, {
            if (it != null) {
                addHighlight(it)
            }
        })
        mViewModel.removeHighlight.observe(viewLifecycleOwner, {
            if (it != null) {
                removeHighlight(it)
            }
        })
        mViewModel.getTextForHighlight.observe(viewLifecycleOwner, {
            if (it != null) {
                getTextForHighlight(it)
            }
        })
        mViewModel.playMediaOverlay.observe(viewLifecycleOwner, {
            playMediaOverlay()
        })
        mViewModel.pauseMediaOverlay.observe(viewLifecycleOwner, {
            pauseMediaOverlay()
        })
        // This consumes the pending start that onDestroy sets. The first time the new view reports
        // the overlay as available, playback starts once and the flag is cleared.
        mViewModel.isMediaOverlayAvailable.observe(viewLifecycleOwner, {
            if (mViewModel.startMediaOverlayPlayback && it) {
                mViewModel.startMediaOverlayPlayback = false
                mViewModel.playMediaOverlayEvent()
            }
        })
        // Reset for each created view, so the page counter is added again for the new view.
        mPageCounterAdded = false
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Created before the super call so that the lateinit property is already set when
        // super.onActivityCreated runs.
        epubInterface = EpubJavascriptInterface(FrontReadingFragment::class.simpleName, requireActivity())
        super.onActivityCreated(savedInstanceState)
    }

    override fun setupWebView(context: Context) {
        super.setupWebView(context)
        // Makes this fragment the receiver of the taps, flings and drags handled below.
        binding.webView.setReadingTouchEventListener(this)
    }

    /**
     * Returns the superclass result unchanged. Brightness and fixed-layout setup run whenever an
     * activity is attached, even if initialisation failed; the table of contents is built only on
     * success.
     */
    override fun initializeBook(): Boolean {
        val success = super.initializeBook()
        attachedActivity?.let {
            mBrightnessHelper = BrightnessHelper(it)
            mViewModel.readingConfiguration.value?.screenBrightness?.let { screenBrightness ->
                mBrightnessHelper.setBrightness(screenBrightness)
            }
            // Without a book document this falls back to reflowable. onPaginationChanged later
            // overwrites the value from the reader's pagination info.
            mViewModel.isFixedLayout.value = mViewModel.bookDocument?.isRequestPageFixedLayout ?: false
            disablePageTurnAnimationForFixedLayoutBooks()
        }

        if (success) {
            createTableOfContents()
        }

        return success
    }

    /**
     * With animation off, moveToNextPage and moveToPreviousPage no longer report an animation
     * start, and onPaginationChanged skips its delayed screenshot.
     */
    private fun disablePageTurnAnimationForFixedLayoutBooks() {
        if (mViewModel.isFixedLayout.value == true) {
            mViewModel.animationEnabled = false
        }
    }

    /**
     * Chooses where the book opens. A saved latestReadingPosition is parsed as an idref plus CFI;
     * otherwise the first-page request JSON is used. If both are null or empty, including when
     * there is no book document, mOpenPageRequestData keeps its previous value.
     */
    internal fun updateLatestReadOpenPageRequest() {
        with(mViewModel) {
            if (bookDocument?.latestReadingPosition.isNullOrEmpty()) {
                bookDocument?.firstPageRequestJsonString?.let {
                    if (it.isNotEmpty()) {
                        mOpenPageRequestData = OpenPageRequest.fromJSON(it)
                    }
                }
            } else {
                mOpenPageRequestData = OpenPageRequest.fromIdrefAndCfiString(bookDocument?.latestReadingPosition)
            }
        }
    }

    /**
     * CHAPTER items are opened as a content URL. Every other type is treated as a spine idref with
     * an element CFI.
     */
    private fun navigateToItem(item: NavigateToItem) {
        if (item.type == BookNavigationLocation.BookNavigationLocationType.CHAPTER) {
            mReadiumJSApi?.openContentUrl(item.arg1, item.arg2, null)
        } else {
            mReadiumJSApi?.openSpineItemElementCfi(item.arg1, item.arg2, null)
        }
    }

    fun addHighlight(highlight: Highlight) {
        mReadiumJSApi?.addSelectionHighlight(highlight, null)
    }

    fun removeHighlight(highlight: Highlight) {
        mReadiumJSApi?.removeHiglight(highlight.id, null)
    }

    fun openBookmark(bookmark: Bookmark) {
        mReadiumJSApi?.openSpineItemElementCfi(bookmark.idRef, bookmark.contentCfi, null)
    }

    /**
     * The reader returns the current page as raw bookmark data. A reply that fails to parse, or
     * whose content CFI is empty, is dropped without notifying the listener.
     */
    fun addBookmark() {
        mReadiumJSApi?.bookmarkCurrentPage(ValueCallback {
            try {
                val bookmark = Bookmark.fromRawDataSimple(it)
                if (!TextUtils.isEmpty(bookmark.contentCfi)) {
                    readingEventListener?.onBookmarkAdded(bookmark, it)
                }
            } catch (ignored: JSONException) {
            }
        })
    }

    /**
     * Re-applies the saved highlights of spine item idRef, clipped to the current page by
     * Highlight.betweenCfis using the page CFIs recorded by getPageHighlights. Highlights for
     * which betweenCfis returns null are skipped, and nothing is added when no activity is
     * attached.
     */
    fun addPageHighlights(idRef: String?) {
        if (TextUtils.isEmpty(idRef)) {
            return
        }
        mViewModel.bookDocument?.highlights?.let {
            for (highlight in it) {
                // A highlight with an empty spineIdRef never matches, and idRef is already known
                // to be non-empty here.
                if (!TextUtils.isEmpty(highlight.spineIdRef) && highlight.spineIdRef == idRef) {
                    val betweenCfis = Highlight.betweenCfis(
                        highlight,
                        mViewModel.pageStartCfi,
                        mViewModel.pageEndCfi
                    )
                    if (betweenCfis != null) {
                        lifecycleActivity?.runOnUiThread {
                            mReadiumJSApi?.addSelectionHighlight(betweenCfis, null)
                        }
                    }
                }
            }
        }
    }

    /**
     * A null reply from the reader means the listener is not called.
     */
    fun getTextForHighlight(highlight: Highlight) {
        mReadiumJSApi?.getCfiText(highlight, ValueCallback {
            if (it != null) {
                readingEventListener?.onGetTextForHighlight(highlight, it)
            }
        })
    }

    /**
     * The animation start is reported only while animation is enabled. The page is turned either
     * way.
     */
    fun moveToNextPage() {
        if (mViewModel.animationEnabled) {
            mViewModel.ebookReportingAnimation?.onAnimationStart()
        }
        mReadiumJSApi?.openPageRight()
    }

    fun moveToPreviousPage() {
        if (mViewModel.animationEnabled) {
            mViewModel.ebookReportingAnimation?.onAnimationStart()
        }
        mReadiumJSApi?.openPageLeft()
    }

    /**
     * Tells the listener that a selection change has begun, then starts the shared menu timer with
     * this fragment as its listener.
     */
    fun onTextSelectionChanged() {
        readingEventListener?.onSelectionChangeStarted()
        TextSelectionMenuTimer.getInstance().start(this)
    }

    // A missing or non-numeric answer from the reader counts as "can move"
    fun canGoForward(completion: (canGotForward: Boolean) -> Unit) {
        // Only the value 1 counts as false-free "no": "1" gives true, "0" gives false, and null or
        // "abc" give true. If mReadiumJSApi is null, completion is never called, so no page turn
        // follows.
        mReadiumJSApi?.canGoForward(ValueCallback { forwardValue ->
            completion(forwardValue?.toIntOrNull()?.let { intForwardValue -> intForwardValue == 1 } ?: true)
        })
    }

    /**
     * Follows the same rule as canGoForward: "1" or an unreadable answer means true, and any other
     * number means false.
     */
    fun canGoBackwards(completion: (canGoBack: Boolean) -> Unit) {
        mReadiumJSApi?.canGoBackwards(ValueCallback { backValue ->
            completion(backValue?.toIntOrNull()?.let { intBackValue -> intBackValue == 1 } ?: true)
        })
    }

    override fun onResume() {
        super.onResume()
        // Resumes playback that onPause stopped; clearing the flag first makes this happen only
        // once.
        if (mViewModel.resumeMediaOverlayPlayback) {
            mViewModel.resumeMediaOverlayPlayback = false
            mViewModel.playMediaOverlayEvent()
        }
    }

    override fun onPause() {
        // Records that playback was running before pausing it, so that onResume, or onDestroy for
        // a recreated fragment, can restart it.
        if (mViewModel.isPlayingMediaOverlay.value == true) {
            mViewModel.resumeMediaOverlayPlayback = true
            mViewModel.pauseMediaOverlayEvent()
        }
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        setupReporting()
    }

    override fun onStop() {
        // Closing the usage report must not break the stop. Any throwable is logged and reported
        // wrapped in PseudoReportingCloseError, and super.onStop still runs.
        runCatching {
            mViewModel.ebookReporting?.bookClose()
        }.onFailure { throwable ->
            val errorReporter: ErrorReporter = get()
            errorReporter.log("failed to close the report of e-book usage")
            errorReporter.logException(PseudoReportingCloseError(throwable.message, throwable))
        }
        super.onStop()
    }

    override fun onDestroy() {
        mViewModel.resetMediaOverlayState()
        // Turns a pending resume into a pending start. The resume flag would only be read by
        // onResume of this instance, while startMediaOverlayPlayback is consumed by the
        // isMediaOverlayAvailable observer of the next view.
        if (mViewModel.resumeMediaOverlayPlayback) {
            mViewModel.resumeMediaOverlayPlayback = false
            mViewModel.startMediaOverlayPlayback = true
        }
        super.onDestroy()
    }

    /**
     * Fetches EBookReporting from Koin only while the view model has none, so later onStart calls
     * reuse it, and then opens a report for bookNodeId. Any failure is logged and wrapped in
     * PseudoReportingOpenError instead of propagating.
     */
    private fun setupReporting() {
        runCatching {
            if (null == mViewModel.ebookReporting) {
                mViewModel.ebookReporting = KoinJavaComponent.get<EBookReporting>(EBookReporting::class.java)
            }
            mViewModel.ebookReporting?.bookOpen(mViewModel.bookNodeId)
            KirjaLog.d(
                callerName,
                "Set ebookReporting=" + mViewModel.ebookReporting.toString() + " with bookNodeId=" + mViewModel.bookNodeId
            )
        }.onFailure { throwable ->
            val errorReporter: ErrorReporter = get()
            errorReporter.log("failed to start to report e-book usage")
            errorReporter.logException(PseudoReportingOpenError(throwable.message, throwable))
        }
    }

    /**
     * Separate wrapper types let the error reporter tell open failures from close failures; each
     * keeps the original message and cause.
     */
    class PseudoReportingCloseError(override val message: String?, override val cause: Throwable?) :
        Exception(message, cause)

    class PseudoReportingOpenError(override val message: String?, override val cause: Throwable?) :
        Exception(message, cause)

    /**
     * Bridge object handed to the page's JavaScript. Only methods annotated with
     * JavascriptInterface can be called from JS, and those calls run on a WebView background
     * thread, which is why most bodies post through lifeCycleGuard.
     */
    inner class EpubJavascriptInterface(callerName: String?, contextWrapper: ContextWrapper) :
        EpubInterface {

        private val mCallerName = callerName
        private val mContextWrapper = contextWrapper
        /**
         * Captures the fragment's lifecycle when the interface is created; the runOnUiThread
         * extension below checks it before running posted work.
         */
        val lifeCycleGuard = LifeCycleGuard(lifecycle)

        override fun getCallerName(): String {
            return mCallerName ?: "Unknown"
        }

        // Runs on the UI thread, but only while the guarded lifecycle is at least CREATED
        private fun LifeCycleGuard.runOnUiThread(function: () -> Unit) {
            // Nothing runs when no activity is attached. The state check happens when the work
            // runs on the UI thread, not when it is posted.
            lifecycleActivity?.runOnUiThread {
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                    function()
                }
            }
        }

        @JavascriptInterface
        override fun onData(value: String?) {
        }

        @JavascriptInterface
        override fun onPaginationChanged(currentPagesInfo: String?) {
            lifeCycleGuard.runOnUiThread {
                // The page counter is added once per view, and only while resumed; a pagination
                // change seen while paused leaves it for a later change.
                if (!mPageCounterAdded && isResumed) {
                    changeChildFragment(
                        R.id.screen_container,
                        PageCounterReadingFragment.newInstance(arguments)
                    )
                    mPageCounterAdded = true
                }
                // Drops the previous page's iframe rectangles. Until onIframesOnPage refills the
                // list, no tap counts as an iframe tap.
                mViewModel.currentPageIframes.clear()
                // The reply is the current position as raw bookmark data. It is stored as
                // latestReadingPosition and saved through ReadingDataHandler, and its spine id
                // then drives addPageHighlights.
                mReadiumJSApi?.bookmarkCurrentPage(ValueCallback {
                    lifeCycleGuard.runOnUiThread {
                        if (it != null) {
                            mViewModel.bookDocument?.latestReadingPosition = it
                            mViewModel.bookDocument?.let { bookDocument ->
                                ReadingDataHandler.getInstance()
                                    .handleLastReadingLocation(mContextWrapper, bookDocument)
                            }
                        }
                        // Reads the stored position rather than the reply, so a null reply reuses
                        // the spine of the previously stored position.
                        val spineIdRef =
                            Bookmark.getSpineIdFromRawDataSimple(mViewModel.bookDocument?.latestReadingPosition)
                        addPageHighlights(spineIdRef)
                        readingEventListener?.onPageChanged(it)
                        if (mViewModel.animationEnabled) {
                            // The screenshot is taken 75 ms later, and only if the lifecycle is
                            // still at least CREATED at that point.
                            Handler().postDelayed({
                                if (lifeCycleGuard.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                                    takeScreenshot()
                                }
                            }, 75L)
                        }

                        if (mViewModel.isFixedLayout.value == true) {
                            binding.webView.resetZoomLevel()
                        }
                    }
                })

                // The pagination JSON sets the fixed-layout flag, overriding the value from
                // initializeBook. In fixed-layout mode the reader's fixed-layout CSS is applied
                // before the web view switches mode. Malformed JSON is only logged.
                try {
                    currentPagesInfo?.let {
                        if (currentPagesInfo.isNotEmpty()) {
                            val paginationInfo = PaginationInfo.fromJson(currentPagesInfo)
                            mViewModel.isFixedLayout.value = paginationInfo.isFixedLayout
                            if (mViewModel.isFixedLayout.value == true) {
                                mReadiumJSApi?.setupFixedLayoutCSS(null)
                            }
                            binding.webView.toggleFixedLayout(mViewModel.isFixedLayout.value == true)
                        }
                    }
                } catch (e: JSONException) {
                    KirjaLog.e(getCallerName(), "current page info handling error", e)
                }
            }
        }

        @JavascriptInterface
        override fun onReaderInitialized() {
            lifeCycleGuard.runOnUiThread {
                // Sets mOpenPageRequestData before openBook runs.
                updateLatestReadOpenPageRequest()
                mPageToOpenJsonString = mViewModel.bookDocument?.firstPageRequestJsonString
                openBook()
            }
        }

        @JavascriptInterface
        override fun onPageLoaded() {
        }

        @JavascriptInterface
        override fun onIsMediaOverlayAvailable(available: String?) {
            lifeCycleGuard.runOnUiThread {
                // Boolean.parseBoolean returns true only for "true" in any letter case; null and
                // every other string count as unavailable.
                mViewModel.isMediaOverlayAvailable.value =
                    java.lang.Boolean.parseBoolean(available)
            }
        }

        @JavascriptInterface
        override fun onMediaOverlayStatusChanged(status: String?) {
            lifeCycleGuard.runOnUiThread {
                status?.let {
                    val mediaOverlayStatus = MediaOverlayStatus.fromJson(status)
                    // A status without isPlaying leaves isPlayingMediaOverlay unchanged. onPause
                    // reads this value to decide whether to resume later.
                    mediaOverlayStatus.isPlaying?.let {
                        mViewModel.isPlayingMediaOverlay.value = it
                    }
                }
            }
        }

        @JavascriptInterface
        override fun onSettingsApplied() {
        }

        @JavascriptInterface
        override fun onHighlightClicked(id: String?) {
            lifeCycleGuard.runOnUiThread {
                // Finds the highlight by numeric id. One with a note goes to onAnnotationTapped;
                // otherwise its screen rectangle is requested from the reader and turned into
                // anchor data for onHighlightTapped.
                val highlightId = id?.toLong()
                mViewModel.bookDocument?.highlights?.forEach { highlight ->
                    if (highlightId == highlight.id) {
                        KirjaLog.d(getCallerName(), "highlight: " + Highlight.toJsonString(highlight))
                        if (mReadiumJSApi != null) {
                            if (!TextUtils.isEmpty(highlight.note)) {
                                readingInteractionEventListener?.onAnnotationTapped(highlight)
                            } else {
                                mReadiumJSApi?.getHighlightRect(highlight, ValueCallback<String> { path ->
                                    lifeCycleGuard.runOnUiThread {
                                        if (path != null) {
                                            val anchorData = TextSelectionBoxData.getAnchorDataForSelection(
                                                SelectionRect.fromJson(path),
                                                binding.webView
                                            )
                                            readingInteractionEventListener?.onHighlightTapped(
                                                anchorData,
                                                highlight
                                            )
                                        }
                                    }
                                })
                            }
                        }
                        // Leaves the posted lambda after the first match, so a duplicated id is
                        // handled only once.
                        return@runOnUiThread
                    }
                }
            }
        }

        @JavascriptInterface
        override fun getPageHighlights(startCfi: String?, endCfi: String?): String {
            // Only records the page's start and end CFIs for addPageHighlights, and that recording
            // is posted, so it happens after this returns. The returned string is Gson's JSON for
            // null, so no highlights are handed back through this call.
            KirjaLog.d(getCallerName(), "getPageHighlights startCfi: $startCfi endCfi: $endCfi")
            lifeCycleGuard.runOnUiThread {
                if (startCfi != null) {
                    mViewModel.pageStartCfi = startCfi
                }
                if (endCfi != null) {
                    mViewModel.pageEndCfi = endCfi
                }
            }
            return Gson().toJson(null as Array<Highlight>?)
        }

        @JavascriptInterface
        override fun getBookmarkData(bookmarkData: String?) {
        }

        @JavascriptInterface
        override fun onHighlightAdd(highlightJson: String?) {
        }

        @JavascriptInterface
        override fun getPageSelection(selection: String?) {
        }

        @JavascriptInterface
        fun selectionChange() {
            KirjaLog.d(getCallerName(), "selectionChange():")
            onTextSelectionChanged()
        }

        @JavascriptInterface
        override fun onExternalLinkClicked(url: String) {
            if (!url.isBlank()) {
                lifeCycleGuard.runOnUiThread {
                    readingInteractionEventListener?.onExternalLinkTapped(url)
                }
            }
        }

        @JavascriptInterface
        override fun onContentLoaded() {
        }

        /**
         * An image tapped in the page, by its path in the EPUB: the service extracts it and event
         * 404 shows it.
         */
        @JavascriptInterface
        fun onImageClicked(contentName: String?) {
            // Passes the content name and the book file path, which may be null, as extras with
            // ACTION_EMBEDDED_IMAGE; this method does not post to the UI thread.
            val extras = Bundle()
            extras.putString(BookHandlerIntentService.EMBEDDED_IMAGE_CONTENT_NAME, contentName)
            extras.putString(BookHandlerIntentService.EMBEDDED_IMAGE_FILE_PATH, mViewModel.bookDocument?.bookFilePath)
            BookHandlerIntentService.sendCommand(mContextWrapper, BookHandlerIntentService.ACTION_EMBEDDED_IMAGE, extras)
        }

        @JavascriptInterface
        override fun elementIdToCfi(payload: String) {
        }

        @JavascriptInterface
        override fun onPageCountComplete(payload: String) {
        }

        @JavascriptInterface
        override fun onIframesOnPage(payload: String) {
            // Replaces the list with one RectF per JSON entry, in the coordinates didTapOnIframe
            // compares against. For example, with density 2.0 the entry {left:10, top:20,
            // width:100, height:50} gives a rect from (20,40) to (220,140).
            lifeCycleGuard.runOnUiThread {
                mViewModel.currentPageIframes.clear()
                try {
                    val array = JSONArray(payload)
                    for (i in 0 until array.length()) {
                        val iframeInfo = array.get(i) as JSONObject
                        val rect = RectF()

                        val left = iframeInfo.getDouble("left")
                        val top = iframeInfo.getDouble("top")
                        val width = iframeInfo.getDouble("width")
                        val height = iframeInfo.getDouble("height")
                        // Iframe bounds come in CSS pixels and are scaled to screen pixels
                        context?.let {
                            rect.left = left.toFloat() * it.resources.displayMetrics.density
                            rect.top = top.toFloat() * it.resources.displayMetrics.density
                            rect.right = rect.left + width.toFloat() * it.resources.displayMetrics.density
                            rect.bottom = rect.top + height.toFloat() * it.resources.displayMetrics.density
                            mViewModel.currentPageIframes.add(rect)
                        }
                        KirjaLog.d("Reader", iframeInfo.toString())
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

        @JavascriptInterface
        override fun onInteractiveElementClicked() {
            lifeCycleGuard.runOnUiThread {
                readingInteractionEventListener?.onInteractiveElementTapped()
            }
        }
    }

    private fun playMediaOverlay() {
        mReadiumJSApi?.playMediaOverlay(ValueCallback<String> {
            KirjaLog.v(callerName, "playMediaOverlay callback: $it")
        })
    }

    private fun pauseMediaOverlay() {
        mReadiumJSApi?.pauseMediaOverlay(ValueCallback<String> {
            KirjaLog.v(callerName, "pauseMediaOverlay callback: $it")
        })
    }

    /**
     * Compares the event position, truncated to whole pixels, against the stored rects. Any hit
     * means the gesture belongs to the iframe, and an empty list gives false.
     */
    private fun didTapOnIframe(event: MotionEvent): Boolean {
        val eventX = event.x.toInt()
        val eventY = event.y.toInt()
        var wasInIframe = false

        val size = mViewModel.currentPageIframes.size
        for (i in 0 until size) {
            if (mViewModel.currentPageIframes[i].contains(eventX.toFloat(), eventY.toFloat())) {
                wasInIframe = true
                break
            }
        }

        return wasInIframe
    }

    /**
     * A right fling moves to the next page. Gestures inside an iframe and gestures after the
     * fragment is gone are ignored. Any result other than false turns the page, so with no
     * listener the page turns even when the reader answered that it cannot go forward.
     */
    override fun onFlingRight(event: MotionEvent?, abort: Boolean) {
        if (fragmentIsNotAliveAnyMore()) {
            return
        }

        event?.let {
            if (didTapOnIframe(it)) {
                return
            }
        }

        canGoForward { canGoForward ->
            if (readingInteractionEventListener?.onForwardSwipe(canGoForward) != false) {
                moveToNextPage()
            }
        }
    }

    /**
     * A left fling moves to the previous page, under the same veto rule as onFlingRight.
     */
    override fun onFlingLeft(event: MotionEvent?, abort: Boolean) {
        if (fragmentIsNotAliveAnyMore()) {
            return
        }

        event?.let {
            if (didTapOnIframe(it)) {
                return
            }
        }

        canGoBackwards { canGoBack ->
            if (readingInteractionEventListener?.onBackwardSwipe(canGoBack) != false) {
                moveToPreviousPage()
            }
        }
    }

    /**
     * A left tap moves back. It follows the same rule as the flings, and the tap position is
     * passed to the listener.
     */
    override fun onClickLeft(event: MotionEvent?) {
        if (fragmentIsNotAliveAnyMore()) {
            return
        }
        event?.let {
            if (didTapOnIframe(it)) {
                return
            }
        }

        canGoBackwards { canGoBack ->
            if (readingInteractionEventListener?.onLeftTap(
                    event!!.x,
                    event.y,
                    canGoBack
                ) != false
            ) {
                moveToPreviousPage()
            }
        }
    }

    /**
     * A right tap moves forward, under the same veto rule.
     */
    override fun onClickRight(event: MotionEvent?) {
        if (fragmentIsNotAliveAnyMore()) {
            return
        }

        event?.let {
            if (didTapOnIframe(it)) {
                return
            }
        }

        canGoForward { canGoForward ->
            if (readingInteractionEventListener?.onRightTap(
                    event!!.x,
                    event.y,
                    canGoForward
                ) != false
            ) {
                moveToNextPage()
            }
        }
    }

    /**
     * Centre taps never turn pages; they only reach the listener.
     */
    override fun onClickCenter(event: MotionEvent?) {
        if (fragmentIsNotAliveAnyMore()) {
            return
        }

        event?.let {
            if (didTapOnIframe(it)) {
                return
            }
        }

        readingInteractionEventListener?.onCenterTap()
    }

    override fun onTextSelectionAction() {
        // Asks the reader for the current selection and parses it when the reply is non-empty. It
        // then reports anchor data built from the selection's rect on the UI thread. Empty
        // selected text or a missing rect reports nothing.
        mReadiumJSApi?.getSelectionData(ValueCallback {
            if (it.isNotEmpty()) {
                mCurrentSelectionData = SelectionData.fromJson(it)
            }

            mCurrentSelectionData?.let { selectionData ->
                if (selectionData.selectedText?.isNotEmpty() == true) {
                    lifecycleActivity?.runOnUiThread {
                        val rect = selectionData.rect
                        if (rect != null) {
                            val anchorData = TextSelectionBoxData.getAnchorDataForSelection(rect, binding.webView)
                            readingEventListener?.onTextSelectionChanged(anchorData, selectionData)
                        }
                    }
                }
            }
        })
    }

    /**
     * These touch events are deliberately ignored by this fragment.
     */
    override fun onTouchStartOrEnd(event: MotionEvent?) {
    }

    override fun onDragRight(event: MotionEvent?, xVelocity: Float) {
    }

    override fun onDragLeft(event: MotionEvent?, xVelocity: Float) {
    }

    override fun onClickTopRightCorner() {
    }

    /**
     * Draws the web view into a new ARGB_8888 bitmap of its own size, which is 4 bytes per pixel
     * (1080×1920 takes about 8.3 MB). A view that has not been laid out reports null instead,
     * since createBitmap rejects zero sizes.
     */
    internal fun takeScreenshot() {
        with(binding.webView) {
            if (width <= 0 || height <= 0) {
                readingEventListener?.onPageScreenshot(null)
            } else {
                val screenshot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(screenshot)
                draw(canvas)
                readingEventListener?.onPageScreenshot(screenshot)
            }
        }
    }

    companion object {
        fun newInstance(): FrontReadingFragment {
            return FrontReadingFragment()
        }
    }
}

// Toggles the overview mode and clears the initial scale so that the content is shown at the
// normal zoom level again.
fun WebView.resetZoomLevel() {
  settings?.let {
    it.loadWithOverviewMode = false
    it.loadWithOverviewMode = true
  }
  setInitialScale(0)
}
