/*
 * Shows the reading progress bar for the open book and lets the user jump through the book by
 * dragging it. The fragment observes the activity-scoped ReadingViewModel: bookmark changes move
 * the bar to the current location, and page-list changes switch it between a calculating state
 * scaled by table-of-contents entries and a page-based scale. Every bar update goes to the
 * readingProgressView and then to reportEReading, and a location update also stores the view's
 * resulting progress through ReadingDataHandler. Dragging shows a chapter name while the thumb
 * moves and navigates the view model on release. The binding exists only between onCreateView and
 * onDestroyView.
 */
package fi.welvofen.android.ekirja.fragment

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import fi.welvofen.android.ekirja.R
import fi.welvofen.android.ekirja.app.AbstractBaseFragment
import fi.welvofen.android.ekirja.databinding.FragReadingProgressBinding
import fi.welvofen.android.ekirja.reader.ReadingDataHandler
import fi.welvofen.android.ekirja.reading.ReadingViewModel
import fi.welvofen.android.ekirja.readium.model.BookPageCfi
import fi.welvofen.android.ekirja.readium.model.Bookmark
import fi.welvofen.android.ekirja.readium.model.NavigateToItem
import fi.welvofen.android.ekirja.readium.utils.EbookCfiCompare
import fi.welvofen.android.ekirja.utils.KirjaLog
import fi.welvofen.android.ekirja.utils.LifeCycleGuard
import fi.welvofen.android.ekirja.widget.BookProgress
import fi.welvofen.kirja.appinterfaces.utils.ErrorReporter
import org.json.JSONException
import org.koin.android.ext.android.get

class ReadingProgressFragment : AbstractBaseFragment(), BookProgress.BookProgressListener {
    private var _binding: FragReadingProgressBinding? = null
    /**
     * Throws NullPointerException if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * Looked up on every access from the activity's provider, so this fragment shares one instance
     * with everything else scoped to that activity.
     */
    private val mViewModel: ReadingViewModel
        get() = ViewModelProvider(requireActivity()).get(ReadingViewModel::class.java)

    override fun getCallerName() = ReadingProgressFragment::class.java.simpleName

    /**
     * Only its lifecycle is read, in the seek bar callbacks, to skip events that arrive before the
     * fragment reaches CREATED.
     */
    private val lifeCycleGuard = LifeCycleGuard(this.lifecycle)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered with the fragment itself as owner, so it outlives view recreation; any
        // exception, such as reading binding while no view exists, is logged and dropped.
        val currentPageBookmarkObserver = Observer<Bookmark?> { bookmark ->
            if (bookmark != null) {
                try {
                    updateProgressBarToLocation(bookmark)
                } catch (e: Exception) {
                    KirjaLog.d(callerName, "heads up! currentPageBookmarkObserver exception ignored")
                }
            }
        }
        mViewModel.currentPageBookmark.observe(this, currentPageBookmarkObserver)

        val synchronizedBookPageCfiListObserver = Observer<List<BookPageCfi>?> { pageCount ->
            if (pageCount != null) {
                try {
                    updateProgressBarWithPageCount(pageCount)
                } catch (e: Exception) {
                    KirjaLog.d(
                        callerName,
                        "heads up! synchronizedBookPageCfiListObserver exception ignored"
                    )
                }
            }
        }
        mViewModel.synchronizedBookPageCfiList.observe(this, synchronizedBookPageCfiListObserver)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val viewBinding = FragReadingProgressBinding.inflate(inflater, container, false)
        _binding = viewBinding

        //first try using page count if available, fallback to using current location (cfi)
        if (mViewModel.havePageCount()) {
            // Applies the current value at once so a freshly inflated view starts in the right
            // state instead of waiting for the next change.
            val data = mViewModel.synchronizedBookPageCfiList.value
            if (data != null) {
                updateProgressBarWithPageCount(data)
            }
        } else {
            val data = mViewModel.currentPageBookmark.value
            if (data != null) {
                updateProgressBarToLocation(data)
            }
        }
        // observer for setting up the progress bar layout depending on book type (reflowable, fixed layout)
        mViewModel.isFixedLayout.observe(viewLifecycleOwner, Observer<Boolean> { value ->
            if (value != null) {
                viewBinding.readingProgressView.setupLayout(value)
            }
        })
        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so the destroyed view is not kept alive by the fragment.
        _binding = null
    }

    /**
     * A non-empty list means page counting has finished; an empty one means it is still running,
     * so the bar falls back to chapter indexes, e.g. 12 table-of-contents entries give a max of
     * 11.
     */
    private fun updateProgressBarWithPageCount(pageCountList: List<BookPageCfi>) {
        if (pageCountList.isNotEmpty()) {
            //calculating is done let the progress calculation disappear
            updateProgressView(
                calculating = false
            )

            //update the position after the calculation
            mViewModel.bookDocument?.latestReadingPosition?.let {
                try {
                    updateProgressBarToLocation(Bookmark.fromRawDataSimple(it))
                } catch (e: JSONException) {
                    // On a parse failure the bar keeps its previous progress.
                    KirjaLog.d(callerName, "updateProgressBarToLocation failed: $e")
                }
            }
        } else {
            updateProgressView(
                max = mViewModel.tableOfContents.tocList.size - 1, //subtract 1 because index
                calculating = true
            )
        }
    }

    /**
     * Runs after onCreateView, so binding is available for the title and listener.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mViewModel.bookDocument?.run {
            binding.readingProgressView.setBookInfoText(this.title)
        }
        binding.readingProgressView.setListener(this)

    }

    /**
     * Does nothing while the page list is null. With 200 pages the max is 199, and a bookmark
     * inside the range of page 37 yields progress 36.
     */
    private fun updateProgressBarToLocation(bookmark: Bookmark) {
        Log.d(callerName,
                "updateProgressBarToLocation() called with: bookmark = $bookmark, [${mViewModel.synchronizedBookPageCfiList.value}] [${binding.readingProgressView}]")
        mViewModel.synchronizedBookPageCfiList.value?.let { pageCountList ->
            var maxProgress: Int = 0
            var progress: Int? = null

            if (pageCountList.isEmpty()) {
                maxProgress = mViewModel.tableOfContents.tocList.size - 1
                // Uses the chapter's index in the table of contents, or 0 when no chapter matches
                // the bookmark.
                progress = mViewModel.tableOfContents.getChapterForLocation(bookmark)
                    ?.let { chapter -> mViewModel.tableOfContents.getIndexForChapter(chapter) }
                    ?: 0
            } else {
                maxProgress = pageCountList.size-1
                val idref = bookmark.idRef
                val contentCfi = bookmark.contentCfi
                // Without both idref and cfi, progress stays null and only the max is changed.
                if (!TextUtils.isEmpty(idref) && !TextUtils.isEmpty(contentCfi)) {
                    for (bookPageCfi in pageCountList) {
                        // Fixed-layout pages are matched by spine id alone; the first page with
                        // that id wins and the loop stops.
                        if (mViewModel.isFixedLayout.value == true) {
                            if (idref == bookPageCfi.firstCfi.idref) {
                                progress = bookPageCfi.pageNumber - 1
                                break
                            }
                        }
                        // if the page cfi contents match with book's current spine item we will then
                        // check the page for the current cfi.
                        if (idref == bookPageCfi.firstCfi.idref) {
                            // A reflowable page contains the location when firstCfi <= cfi <=
                            // lastCfi; the loop does not stop, so the last matching page wins.
                            if (EbookCfiCompare.compareCfi(
                                    contentCfi,
                                    bookPageCfi.firstCfi.contentCFI
                                ) >= 0 && EbookCfiCompare.compareCfi(
                                    contentCfi,
                                    bookPageCfi.lastCfi.contentCFI
                                ) <= 0
                            ) {
                                progress = bookPageCfi.pageNumber - 1
                            }
                        }
                    }
                }
            }
            updateProgressView(
                progress = progress,
                max = maxProgress
            )

            // The stored value is read back from the view after the update; negative values such
            // as -1 are not saved.
            mViewModel.bookDocument?.let { kirja ->
                binding.readingProgressView.currentReadingProgress.run {
                    if (this >= 0)
                        this
                    else
                        null
                }?.run {
                    ReadingDataHandler.getInstance().updateReadProgress(applicationContext, kirja, this)
                }

            }
        }
    }

    /**
     * A null argument leaves that setting of the view unchanged.
     */
    private fun updateProgressView(
        progress: Int? = null,
        max: Int? = null,
        calculating: Boolean? = null
    ) {
        with(binding.readingProgressView) {
            max?.let {
                this.setMaxProgress(it)
            }
            progress?.let {
                this.setProgress(it)
            }
            calculating?.let {
                this.setCalculatingPageCount(it)
            }
            this.invalidate()
            // Passes the view's calculating flag, not the argument, so a calculating state set
            // earlier keeps blocking reports.
            reportEReading(progress, max, this.isCalculatingPageCount)
        }

    }

    /**
     * Reports only when page and max are known, non-negative and no calculation is running. Any
     * failure, including one thrown by pageShow, is caught and sent to the ErrorReporter resolved
     * through Koin.
     */
    private fun reportEReading(page: Int?, max: Int?, calculating: Boolean?) {
        runCatching {
            if (page != null && max != null && page >= 0 && max >= 0 && calculating != true) {
                Log.d(
                        callerName,
                        "reportEReading() called with: page=$page, max=$max, calculating=$calculating, reporting=${mViewModel.ebookReporting}"
                )
                // max is a zero-based index, so the count passed is max + 1: a max of 199 reports
                // 200 pages.
                mViewModel.ebookReporting?.pageShow(page, max + 1)
                        ?: KirjaLog.w(callerName, "No ebookReporting defined!")
            } else {
                Log.v(
                        callerName,
                        "reportEReading() called with: page=$page, max=$max, calculating=$calculating, IGNORE"
                )
            }
        }.onFailure {
            val errorReporter = get<ErrorReporter>()
            errorReporter.log("failed to report e-book usage")
            errorReporter.logException(
                    PseudoReportingPageShowError(
                            it.message,
                            it // carry also the original exception for the possible further detailing
                    )
            )
        }
    }

    /**
     * With no table of contents only the title is shown. In page mode the chapter is looked up by
     * page number; otherwise progress is a one-based table-of-contents index, so 3 reads
     * tocList[2] and 0 or anything above the size gives an empty name.
     */
    override fun onProgressChanged(progress: Int) {
        if (lifeCycleGuard.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            if (mViewModel.tableOfContents.tocList.isEmpty()) {
                mViewModel.bookDocument?.let {
                    binding.readingProgressView.setBookInfoText(it.title)
                }
            } else {
                val chapterString = getString(R.string.reading_view_book_progress_chapter)
                val title = if (mViewModel.havePageCount()) {
                    mViewModel.tableOfContents.getChapterNameForPageNumber(progress)
                } else {
                    if (progress <= mViewModel.tableOfContents.tocList.size && progress > 0) {
                        val location = mViewModel.tableOfContents.tocList[progress - 1]
                        location.selectedText
                    } else ""
                }
                binding.readingProgressView.setBookInfoText("$chapterString$title")
            }
        }
    }

    /**
     * In page mode the page whose pageNumber equals progress is opened at its last cfi; if none
     * matches, nothing happens.
     */
    override fun onStopTrackingTouch(progress: Int) {
        if (lifeCycleGuard.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            if (mViewModel.havePageCount()) {
                mViewModel.synchronizedBookPageCfiList.value?.let { pageCountList ->
                    for (bookPageCfi in pageCountList) {
                        if (bookPageCfi.pageNumber == progress) {
                            val navigateToItem = NavigateToItem.createWithIdrefAndCfi(
                                bookPageCfi.lastCfi.idref,
                                bookPageCfi.lastCfi.contentCFI
                            )
                            // Cached pages are cleared before each navigation, in both branches.
                            mViewModel.clearCachedPages()
                            mViewModel.navigateToItem(navigateToItem)
                            break
                        }
                    }
                }
            } else {
                //fallback to using TableOfContents instead of page calculation (via cfi)
                if (progress <= mViewModel.tableOfContents.tocList.size && progress > 0) {
                    val bookNavigationLocation = mViewModel.tableOfContents.tocList[progress - 1]
                    val navigateToItem = NavigateToItem.createWithIdrefAndCfi(
                        bookNavigationLocation.spineIdRef,
                        bookNavigationLocation.contentCfi
                    )

                    mViewModel.clearCachedPages()
                    mViewModel.navigateToItem(navigateToItem)
                }
            }

        }
    }

    /**
     * Wraps reporting failures in a distinct type for the error reporter, copying the caught
     * throwable's message and keeping it as the cause.
     */
    class PseudoReportingPageShowError(
            override val message: String?,
            override val cause: Throwable?
    ) : Exception(message, cause)

}
