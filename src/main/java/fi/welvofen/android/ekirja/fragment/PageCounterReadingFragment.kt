/*
 * A reading fragment whose web view is used to work out page counts for a book under the current
 * reading configuration. calculatePageCount runs after the first pagination event, after viewer
 * settings change, or after the web view's size changes. It reuses a stored page list for those
 * settings when one exists, and otherwise asks the JavaScript reader to count. Results come back
 * through EpubJavascriptInterface callbacks, which move onto the UI thread and publish to the
 * shared view model. The results are also stored in PageCountForSettingsManager for later reuse;
 * most other callbacks are empty.
 */
package fi.welvofen.android.ekirja.fragment

import android.os.Bundle
import android.webkit.JavascriptInterface
import androidx.lifecycle.Lifecycle
import fi.welvofen.android.ekirja.reader.ReadingDataHandler
import fi.welvofen.android.ekirja.reading.PageCountForSettingsManager
import fi.welvofen.android.ekirja.reading.PageCountingFormatter
import fi.welvofen.android.ekirja.readium.model.BookPageCfi
import fi.welvofen.android.ekirja.readium.model.ElementCfi
import fi.welvofen.android.ekirja.readium.widget.EpubInterface
import fi.welvofen.android.ekirja.reporting.ErrorReporterProvider
import fi.welvofen.android.ekirja.utils.KirjaLog
import fi.welvofen.android.ekirja.utils.LifeCycleGuard
import org.json.JSONException
import org.readium.sdk.android.util.EpubServer

class PageCounterReadingFragment : BaseReadingFragment() {

    /**
     * Set by the first onPaginationChanged so that only that event starts a count; nothing shown
     * here resets it.
     */
    private var mFirstPageLoaded = false

    override val mServerPort = EpubServer.ServerPort.COUNTER

    override fun getCallerName(): String =
        PageCounterReadingFragment::class.java.simpleName

    override val epubInterface: EpubInterface =
        EpubJavascriptInterface(PageCounterReadingFragment::class.simpleName)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Recounting happens only when viewerSettings.isUpdated. The synchronized page list is
        // emptied first so observers do not keep pages from the old settings, and counting waits
        // for the callback passed to updateSettings.
        mViewModel.readingConfiguration.observe(this) { pageReaderSettings ->
            pageReaderSettings?.run {
                val viewerSettings = pageReaderSettings.viewerSettings
                if (viewerSettings.isUpdated) {
                    mViewModel.synchronizedBookPageCfiList.value = ArrayList()
                    mReadiumJSApi?.updateSettings(viewerSettings) { calculatePageCount() }
                }
            }
        }
    }

    /**
     * Tries three sources in order: a stored list for this book and configuration, then counting
     * by the document's element CFIs, then counting by chapter CFIs from a spine map. The
     * JavaScript paths report back through onPageCountComplete.
     */
    fun calculatePageCount() {
        mViewModel.tableOfContents.clearTocPageNumbers()
        // First check out if there already is a pageCountCfiList for the current reading configuration
        mViewModel.readingConfiguration.value?.run {
            mViewModel.bookDocument?.let {
                val pageCfiListFor = PageCountForSettingsManager.getPageCountCfiListFor(
                    it.bookNodeId, this, context
                )
                // An empty stored list is treated as a miss and falls through to a fresh count.
                // Passing null element CFIs here means the table of contents is not rebuilt.
                if (pageCfiListFor.isNotEmpty()) {
                    updatePageCountModels(pageCfiListFor, null)
                    return
                }
            }
        }

        mViewModel.bookDocument?.takeIf { it.hasElementCfiList() }?.let {
            mReadiumJSApi?.calculatePageCount(null)
            return
        }

        // Without element CFIs, count pages from the spine id to element map of the package
        PageCountingFormatter().createSpineIdElementMapAsync(container.defaultPackage) { idToElementMap ->
            mReadiumJSApi?.calculatePageCountWithChapterCfis(idToElementMap, null)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // This fires on every layout pass; onLayoutChanged drops the passes where the size did not
        // change.
        binding.webView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            onLayoutChanged()
        }
    }

    private fun onLayoutChanged() {
        mViewModel.readingConfiguration.value?.let { config ->
            val webView = binding.webView
            if (config.webViewHeight == webView.height && config.webViewWidth == webView.width) {
                return
            }

            // The old size is kept before being overwritten, to tell a first measurement from a
            // real change. For example, 0x0 becoming 1080x1920 only records the size, while a
            // later change to 1920x1080 clears the list and recounts.
            val currentHeight = config.webViewHeight
            val currentWidth = config.webViewWidth
            mViewModel.readingConfiguration.value?.webViewWidth = webView.width
            mViewModel.readingConfiguration.value?.webViewHeight = webView.height
            if (currentWidth > 0 && currentHeight > 0) {
                // Size changed after it was already known, so count the pages again
                mViewModel.synchronizedBookPageCfiList.value = ArrayList()
                calculatePageCount()
            }
        }
    }

    /**
     * Either argument may be null, and that part is skipped. Element CFIs cause the table of
     * contents to be rebuilt, and page CFIs update its page numbers before being published. Any
     * exception is sent to the error reporter instead of propagating.
     */
    private fun updatePageCountModels(
        bookPageCfiList: ArrayList<BookPageCfi>?, elementCfiList: List<ElementCfi>?
    ) {
        requireActivity().runOnUiThread {
            try {
                elementCfiList?.let {
                    createTableOfContents()
                }

                bookPageCfiList?.let {
                    updateTableOfContentsList(it)
                    mViewModel.synchronizedBookPageCfiList.value = it
                }
            } catch (e: Exception) {
                ErrorReporterProvider.reporter?.let {
                    it.log("PageCounterReadingFragment.updatePageCountModels failed")
                    it.logException(e)
                }
            }
        }
    }

    inner class EpubJavascriptInterface(private val mCallerName: String?) : EpubInterface {
        /**
         * Captures the fragment's lifecycle so that queued callbacks can check it when they
         * finally run.
         */
        private val lifeCycleGuard = LifeCycleGuard(lifecycle)

        /**
         * JavaScript interface methods are called off the main thread, so each handler is posted
         * to the activity's UI thread. The work is dropped if there is no activity or the
         * lifecycle has fallen below CREATED, which is what happens once the fragment is
         * destroyed.
         */
        private fun runOnUiThread(lifeCycleGuard: LifeCycleGuard, function: () -> Unit) {
            lifecycleActivity?.runOnUiThread {
                if (lifeCycleGuard.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                    function()
                }
            }
        }

        override fun getCallerName(): String {
            return mCallerName ?: "Unknown"
        }

        @JavascriptInterface
        override fun onData(value: String?) {}

        @JavascriptInterface
        override fun onIsMediaOverlayAvailable(available: String?) {
        }

        @JavascriptInterface
        override fun onMediaOverlayStatusChanged(status: String?) {
        }

        @JavascriptInterface
        override fun onPageLoaded() {
        }

        @JavascriptInterface
        override fun onPageCountComplete(payload: String) {
            runOnUiThread(lifeCycleGuard) {
                try {
                    // A JSONException from this parse skips both the update and the caching, so a
                    // malformed payload leaves the models unchanged.
                    val bookPageCfiList = BookPageCfi.toArrayList(payload)
                    KirjaLog.d(getCallerName(), "Page Count Complete!")
                    KirjaLog.d(getCallerName(), bookPageCfiList.toString())

                    updatePageCountModels(bookPageCfiList, null)

                    // Save data to the manager for later reuse
                    mViewModel.readingConfiguration.value?.let {
                        // Stores the list under this book and configuration so that a later
                        // calculatePageCount with the same settings takes the stored-list path.
                        PageCountForSettingsManager.addPageCountFor(
                            mViewModel.bookNodeId, it, bookPageCfiList, context
                        )
                    }
                } catch (e: JSONException) {
                    // Malformed payload is ignored
                }
            }
        }

        @JavascriptInterface
        override fun elementIdToCfi(payload: String) {
            runOnUiThread(lifeCycleGuard) {
                // The element CFIs are attached to the book document and the raw payload is
                // persisted. After that, later counts for this document take the element CFI path
                // instead of the spine map.
                val elementCfiList = ElementCfi.toElementCfiList(payload)
                mViewModel.bookDocument?.addElementCfiList(elementCfiList)
                updatePageCountModels(null, elementCfiList)

                mViewModel.bookDocument?.let {
                    ReadingDataHandler.getInstance().addElementCfiData(
                        applicationContext, it, payload
                    )
                }
            }
        }

        @JavascriptInterface
        override fun onIframesOnPage(payload: String) {
        }

        @JavascriptInterface
        override fun onReaderInitialized() {
            runOnUiThread(lifeCycleGuard) {
                // Opens the book at the document's first-page request. The resulting pagination
                // event is what starts the first count.
                mPageToOpenJsonString = mViewModel.bookDocument?.firstPageRequestJsonString
                openBook()
            }
        }

        @JavascriptInterface
        override fun onInteractiveElementClicked() {
        }

        @JavascriptInterface
        override fun onPaginationChanged(currentPagesInfo: String?) {
            runOnUiThread(lifeCycleGuard) {
                // Later pagination changes are ignored here; recounts come from settings or size
                // changes instead.
                if (!mFirstPageLoaded) {
                    mFirstPageLoaded = true
                    calculatePageCount()
                }
            }
        }

        @JavascriptInterface
        override fun getBookmarkData(bookmarkData: String?) {
        }

        @JavascriptInterface
        override fun onHighlightAdd(highlightJson: String?) {
        }

        @JavascriptInterface
        override fun getPageHighlights(startCfi: String?, endCfi: String?): String {
            return ""
        }

        @JavascriptInterface
        override fun onHighlightClicked(id: String?) {
        }

        @JavascriptInterface
        override fun onContentLoaded() {
        }

        @JavascriptInterface
        override fun onSettingsApplied() {
        }

        @JavascriptInterface
        override fun onExternalLinkClicked(url: String) {
        }

        @JavascriptInterface
        override fun getPageSelection(selection: String?) {
        }
    }

    companion object {
        fun newInstance(): PageCounterReadingFragment {
            return PageCounterReadingFragment()
        }

        /**
         * Builds the fragment with the given arguments bundle, which may be null.
         */
        fun newInstance(arguments: Bundle?) : PageCounterReadingFragment {
            return PageCounterReadingFragment().apply {
                this.arguments = arguments
            }
        }
    }
}
