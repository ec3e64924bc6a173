/*
 * Runs the reading screen: it hosts the book fragment and passes its tap, swipe, selection and
 * page events on to the shared ReadingViewModel and to the overlays. The view model keeps the book
 * document and the page state across recreation. Highlight and bookmark changes go to that
 * document, to ReadingDataHandler for storage, to the table-of-contents markings and to the view
 * model's events. While the text popup or the menus are open, a tap or swipe only closes them. A
 * pending reading-position prompt waits for the first onPageChanged, and reading data is synced in
 * onStop.
 */
package fi.welvofen.android.ekirja.activity

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import fi.welvofen.android.ekirja.KirjaBaseActivity
import fi.welvofen.android.ekirja.R
import fi.welvofen.android.ekirja.databinding.ActReadingNewBinding
import fi.welvofen.android.ekirja.dialog.AnnotationDialog
import fi.welvofen.android.ekirja.dialog.SyncReadingPositionDialog
import fi.welvofen.android.ekirja.dialog.TableOfContentDialog
import fi.welvofen.android.ekirja.fragment.EmbeddedImageHolderFragment
import fi.welvofen.android.ekirja.fragment.FrontReadingFragment
import fi.welvofen.android.ekirja.fragment.ReadingConfigurationFragment
import fi.welvofen.android.ekirja.fragment.ReadingEventListener
import fi.welvofen.android.ekirja.fragment.ReadingFragmentExceptionListener
import fi.welvofen.android.ekirja.fragment.ReadingInteractionEventListener
import fi.welvofen.android.ekirja.fragment.ReadingProgressFragment
import fi.welvofen.android.ekirja.fragment.TextSelectionEditMenuFragment
import fi.welvofen.android.ekirja.instructions.UserInstructions
import fi.welvofen.android.ekirja.reader.ReadingDataHandler
import fi.welvofen.android.ekirja.reading.HighlightHelper
import fi.welvofen.android.ekirja.reading.PageFlipAnimationInterface
import fi.welvofen.android.ekirja.reading.ReadingViewModel
import fi.welvofen.android.ekirja.readium.model.Bookmark
import fi.welvofen.android.ekirja.readium.model.Highlight
import fi.welvofen.android.ekirja.readium.model.NavigateToItem
import fi.welvofen.android.ekirja.readium.model.PageTransitionMode
import fi.welvofen.android.ekirja.readium.model.ReaderConfiguration
import fi.welvofen.android.ekirja.readium.model.SelectionData
import fi.welvofen.android.ekirja.readium.model.TextSelectionBoxData
import fi.welvofen.android.ekirja.readium.widget.TooltipPoint
import fi.welvofen.android.ekirja.storage.ImageManager
import fi.welvofen.android.ekirja.storage.preferences.AppPreferencesHelper
import fi.welvofen.android.ekirja.storage.service.ReadingSyncingHandler
import fi.welvofen.android.ekirja.utils.EventManager
import fi.welvofen.android.ekirja.utils.LifeCycleGuard
import fi.welvofen.android.ekirja.utils.MenuTintUtils
import kotlin.jvm.internal.Ref
import org.json.JSONTokener

/**
 * The e-book reader: FrontReadingFragment shows the book, ReadingProgressFragment the position
 * bar in the bottom sheet, and the toolbar opens the table of contents, bookmarks and the reading
 * settings. A center tap shows or hides the toolbar and the bottom sheet.
 */
class ReadingActivity : KirjaBaseActivity(), ReadingEventListener, ReadingInteractionEventListener,
    ReadingFragmentExceptionListener, UserInstructions.ActivityProvider {

    /**
     * Assigned first thing in onCreate, before any other member reads it; other classes can read
     * it but not replace it.
     */
    lateinit var binding: ActReadingNewBinding
        private set

    /**
     * Follows this activity's lifecycle; callers pass it to runOnUiThread(guard, function) below.
     */
    val lifeCycleGuard = LifeCycleGuard(lifecycle)

    /**
     * Lazy so the provider is first asked once the activity exists; the instance is scoped to this
     * activity and outlives a configuration change, which the bookDocument check in onCreate
     * relies on.
     */
    internal val mViewModel: ReadingViewModel by lazy {
        ViewModelProvider(this).get(ReadingViewModel::class.java)
    }

    /**
     * Each instruction sequence it shows is launched in a coroutine that waits for the resumed
     * state and then for userInstructions.delay().
     */
    private val userInstructions = UserInstructions(this)
    /**
     * The text popup now shown, or null; dismissTooltip reports through it whether a tap was spent
     * closing a popup.
     */
    private var mTooltip: TooltipPoint? = null
    /**
     * Tracks the visibility set by showMenus; onCenterTap toggles it, and closeOverlays checks it
     * before a page may turn.
     */
    private var mMenusShown = false

    /**
     * Asks about the remote reading position once the first page is shown.
     */
    private var mPendingReadingPositionAction: (() -> Unit)? = null

    /**
     * The last screenshot of the page shown, the texture of the page flip animation.
     */
    private var mPageScreenshot: Bitmap? = null

    override val activity: Activity get() = this

    override fun getCallerName(): String = ReadingActivity::class.java.simpleName

    /**
     * Left empty: this screen takes no action on back-stack or navigation callbacks.
     */
    override fun onBackStackChanged() {}

    override fun onNavigationChanged(fragmentLayoutResId: Int, args: Bundle?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActReadingNewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The toolbar comes from an included layout, so its inner view is the one used as the
        // action bar.
        setSupportActionBar(binding.toolbarReadingView.toolbarReadingView)
        supportActionBar?.title = ""
        toggleHomeAsUpButton(true)

        // The reading fragment goes into reading_view_activity after these views, so they are
        // raised above it.
        val raised = resources.displayMetrics.density
        // The elevation is the density factor in pixels, which is 1dp; on a screen with density
        // 3.0 these views get 3px.
        listOf(binding.pageFlipView, binding.readingViewCover, binding.readingViewBookmarkLarge,
            binding.toolbarReadingView.root).forEach { ViewCompat.setTranslationZ(it, raised) }
        binding.readingViewBookmarkLarge.setImageResource(R.drawable.ic_reading_view_bookmark_active_24dp)
        // Starts with the toolbar and bottom sheet hidden; the back stack is still empty, so
        // nothing is popped.
        showMenus(false)

        // The view model outlives a recreation, so only a new reader reads the intent.
        if (mViewModel.bookDocument == null) {
            // Missing extras become an empty Bundle, so setupViewModel always gets a non-null
            // bundle.
            mViewModel.setupViewModel(intent.extras ?: Bundle())
            // Only the CURL transition turns on the flip animation; every tap and swipe handler
            // checks this flag before starting it.
            mViewModel.animationEnabled =
                AppPreferencesHelper.getInstance(this).pageAnimationType == PageTransitionMode.CURL
        }
        // Brings the large bookmark icon and the menu items in line with whatever page state the
        // view model already holds.
        updatePageBookmarkState()

        binding.pageFlipView.pageFlipInterface = object : PageFlipAnimationInterface {
            override fun onAnimationComplete() {}

            // Called on the GL thread, which recycles the bitmap after drawing it.
            override fun getPageBitmap(page: Int): Bitmap? = synchronized(this@ReadingActivity) {
                // A copy is handed out so that the stored screenshot stays usable for the next
                // flip; locking on the activity pairs with onPageScreenshot, which swaps and
                // recycles the stored bitmap.
                mPageScreenshot?.let { it.copy(it.config, false) }
            }
        }
        // launchWhenResumed suspends the watcher whenever the activity drops below the resumed
        // state.
        lifecycleScope.launchWhenResumed { watchPageAnimation() }

        // On recreation the fragment manager restores these fragments itself, so adding them again
        // would duplicate them; the cover, the position prompt and the instructions are set up on
        // a first launch only.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.reading_view_activity, FrontReadingFragment.newInstance().apply { arguments = intent.extras })
                .add(R.id.bottom_sheet_view, ReadingProgressFragment())
                .add(R.id.reading_activity_root, EmbeddedImageHolderFragment())
                .commit()
            // The cover image is shown until the first onPageChanged hides it; a null or empty URL
            // leaves it as laid out.
            mViewModel.bookDocument?.bookCoverUrl?.takeIf { it.isNotEmpty() }?.let {
                binding.readingViewCover.visibility = View.VISIBLE
                ImageManager.getInstance().assignImageLazy(binding.readingViewCover, it, R.drawable.ic_book_placeholder)
            }
            // A copy of the extras is captured; onPageChanged runs the action once and then clears
            // it.
            intent.extras?.let { extras ->
                mPendingReadingPositionAction = ShowReadingPositionAction(Bundle(extras), this)
            }
            lifecycleScope.launchWhenResumed {
                userInstructions.delay()
                userInstructions.showReadingViewInstructionSequence()
            }
        }
    }

    /**
     * Runs for every attach, so a FrontReadingFragment restored after recreation is also wired to
     * the new activity.
     */
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        if (fragment is FrontReadingFragment) {
            fragment.readingEventListener = this
            fragment.readingInteractionEventListener = this
            fragment.readingFragmentExceptionListener = this
        }
    }

    override fun onPause() {
        // The popup's container has a generated id, so it must not be saved with the fragments.
        dismissTooltip()
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        // Bookmarks, highlights, notes and the position go to the server when the reader leaves the screen.
        ReadingSyncingHandler.getInstance().syncBookReadingData(this, mViewModel.bookNodeId)
    }

    /**
     * Wraps the block in a GuardedRunnable with the given guard and posts it to the UI thread.
     */
    fun runOnUiThread(guard: LifeCycleGuard, function: () -> Unit) {
        runOnUiThread(GuardedRunnable(guard, function))
    }

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            EventManager.READING_VIEW_CONFIGURATION_UPDATE -> {
                // The new configuration replaces the document's and is published through
                // readingConfiguration; a message without the parcel is still reported as handled.
                msg.data?.getParcelable<ReaderConfiguration>(ReaderConfiguration::class.java.simpleName)?.let {
                    mViewModel.bookDocument?.configuration = it
                    mViewModel.readingConfiguration.value = it
                }
                return true
            }
            EventManager.READING_VIEW_NAVIGATE_TO -> {
                (msg.data?.getSerializable(NavigateToItem::class.java.simpleName) as? NavigateToItem)?.let {
                    // The menus close and the page cache is cleared before the jump to the new
                    // item.
                    showMenus(false)
                    mViewModel.clearCachedPages()
                    mViewModel.navigateToItem(it)
                }
                return true
            }
        }
        // Message codes other than these two fall through to the base class.
        return super.handleMessage(msg)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_reading_view, menu)
        MenuTintUtils.tintAllIcons(menu, Color.WHITE)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Exactly one of add and remove is visible, chosen by isPageBookmarked, which
        // updatePageBookmarkState sets before it calls invalidateOptionsMenu.
        menu.findItem(R.id.reading_view_menu_add_book_mark)?.isVisible = !mViewModel.isPageBookmarked
        menu.findItem(R.id.reading_view_menu_remove_book_mark)?.isVisible = mViewModel.isPageBookmarked
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            // With no document loaded, the item is still consumed but no dialog opens.
            R.id.reading_view_menu_toc -> mViewModel.bookDocument?.let {
                TableOfContentDialog.show(supportFragmentManager, mViewModel.containerId, it)
            }
            R.id.reading_view_menu_add_book_mark -> mViewModel.addBookmarkEvent()
            R.id.reading_view_menu_remove_book_mark -> removeCurrentPageBookmarks()
            R.id.reading_view_menu_book_fonts -> showReadingConfiguration()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * The toolbar and the bottom sheet are shown and hidden together.
     */
    private fun showMenus(show: Boolean) {
        mMenusShown = show
        val visibility = if (show) View.VISIBLE else View.GONE
        binding.toolbarReadingView.root.visibility = visibility
        binding.bottomSheetView.visibility = visibility
        // Each show launches a new coroutine that waits for the resumed state and the instruction
        // delay.
        if (show) {
            lifecycleScope.launchWhenResumed {
                userInstructions.delay()
                userInstructions.showInstructionsForTextFontMenu()
            }
        } else if (supportFragmentManager.backStackEntryCount > 0) {
            // The settings panel closes with the menus.
            supportFragmentManager.popBackStack()
        }
    }

    /**
     * The panel replaces the progress fragment in the bottom sheet and goes on the back stack, so
     * a pop (here in showMenus(false), or the back key) brings ReadingProgressFragment back.
     */
    private fun showReadingConfiguration() {
        val arguments = Bundle()
        arguments.putParcelable(ReaderConfiguration::class.java.simpleName, mViewModel.readingConfiguration.value)
        // A null isFixedLayout value counts as false.
        arguments.putBoolean(ReadingConfigurationFragment::class.java.simpleName, mViewModel.isFixedLayout.value == true)
        supportFragmentManager.beginTransaction()
            .replace(R.id.bottom_sheet_view, ReadingConfigurationFragment.newInstance(arguments))
            .addToBackStack(null)
            .commit()
    }

    /**
     * Dismisses the popup menu or hides the menus; returns whether there was one to close.
     */
    private fun closeOverlays(): Boolean {
        // The order sets the precedence: a tap closes an open popup first, and only a later tap
        // hides the menus.
        if (dismissTooltip()) return true
        if (mMenusShown) {
            showMenus(false)
            return true
        }
        return false
    }

    private fun dismissTooltip(): Boolean {
        // Returns false when no popup is shown; otherwise it clears the field before dismissing.
        val tooltip = mTooltip ?: return false
        mTooltip = null
        tooltip.dismiss()
        return true
    }

    /**
     * A non-null highlight marks the menu as pointing at an existing highlight, while a fresh
     * selection passes null; any earlier popup is closed first, so at most one is open.
     */
    private fun showTextEditMenu(anchor: TextSelectionBoxData, highlight: Highlight?, selectionData: SelectionData?) {
        dismissTooltip()
        val arguments = Bundle()
        arguments.putParcelable(TextSelectionEditMenuFragment.POINTS_TO_POSITION, anchor.textSelectionPoint)
        arguments.putBoolean(TextSelectionEditMenuFragment.POINTS_TO_HIGHLIGHT, highlight != null)
        val menu = TextSelectionEditMenuFragment.newInstance(arguments)
        val tooltip = TooltipPoint(this)
        // The listener gets the popup, this activity, the highlight, the anchor and the selection,
        // so it can act on the chosen item.
        menu.SetTextEditMenuListener(TextEditMenuResultListener(tooltip, this, highlight, anchor, selectionData))
        tooltip.show(binding.readingActivityRoot, anchor, menu)
        // Stored only after show, so that dismissTooltip, and with it onPause and closeOverlays,
        // can close it later.
        mTooltip = tooltip
    }

    fun showReadingPositionDialogIfNeeded(payload: Bundle) {
        // Without a remote bookmark in the payload, nothing is asked.
        val remote = payload.getParcelable<Bookmark>(SyncReadingPositionDialog.KEY_SYNC_REMOTE_BOOKMARK) ?: return
        // A local bookmark with the same idRef and content CFI as the remote one ends the method
        // before the dialog; a null local one always leads to the dialog.
        val local = payload.getParcelable<Bookmark>(SyncReadingPositionDialog.KEY_SYNC_LOCAL_BOOKMARK)
        // Only a remote position elsewhere than the local one is worth asking about.
        if (local != null && local.idRef == remote.idRef && local.contentCfi == remote.contentCfi) return
        // The callback moves the reader only for a non-null choice that is not the local instance
        // itself.
        SyncReadingPositionDialog.show(this, payload) { bookmark ->
            if (bookmark != null && bookmark !== local) {
                mViewModel.pageToOpen.value = bookmark
            }
        }
    }

    fun addHighlight(selectionData: SelectionData?) {
        // A selection without a CFI adds nothing.
        val cfi = selectionData?.cfi ?: return
        val highlight = Highlight(cfi.idref, cfi.contentCFI, selectionData.selectedText)
        mViewModel.bookDocument?.let {
            // Overlaps are found against the document's current highlights, since saveHighlight
            // merges them and then removes them.
            highlight.overlappingHighlights = Highlight.getOverlappingHighlight(highlight, it.highlights)
        }
        saveHighlight(highlight)
        // When the selection carried no text, the text is requested, and onGetTextForHighlight
        // fills it in later.
        if (TextUtils.isEmpty(highlight.selectedText)) {
            mViewModel.getTextForHighlightEvent(highlight)
        }
        mViewModel.clearTextSelection()
    }

    /**
     * Stores a new or edited highlight, merged with the highlights it overlaps, and draws it.
     */
    private fun saveHighlight(highlight: Highlight) {
        // Steps: merge the overlaps, remove each absorbed highlight, replace any stored copy with
        // the same id, then store the highlight, mark it in the table of contents and draw it.
        val document = mViewModel.bookDocument ?: return
        HighlightHelper().combineOverlappingHighlights(highlight)
        highlight.overlappingHighlights.forEach { removeHighlight(it) }
        // An id already in the document means an edit: the old copy leaves the document, the table
        // of contents and the view, and the save is reported as MODIFIED instead of ADDED.
        val stored = document.highlights.firstOrNull { it.id == highlight.id }
        if (stored != null) {
            document.removeHighlight(stored)
            mViewModel.tableOfContents.removeMarkingFromToc(stored)
            mViewModel.removeHighlightEvent(stored)
        }
        document.addHighlight(highlight)
        ReadingDataHandler.getInstance().handleHighlight(this, document,
            if (stored != null) ReadingDataHandler.Action.MODIFIED else ReadingDataHandler.Action.ADDED, highlight)
        // The table-of-contents marking uses the instance the document holds after addHighlight,
        // found again by id.
        document.highlights.firstOrNull { it.id == highlight.id }?.let { mViewModel.tableOfContents.addMarkingToToc(it) }
        mViewModel.addHighlightEvent(highlight)
    }

    fun removeHighlight(highlight: Highlight) {
        val document = mViewModel.bookDocument ?: return
        // A highlight that is not in the document is still reported as REMOVED and removed from
        // the view.
        document.highlights.firstOrNull { it.id == highlight.id }?.let {
            document.removeHighlight(it)
            mViewModel.tableOfContents.removeMarkingFromToc(it)
        }
        ReadingDataHandler.getInstance().handleHighlight(this, document, ReadingDataHandler.Action.REMOVED, highlight)
        mViewModel.removeHighlightEvent(highlight)
    }

    /**
     * Opens the note editor for a highlight, or for a new one made from the selection; the dialog
     * writes the note into that highlight, which performAnnotationAction then stores.
     */
    fun showAddNote(highlight: Highlight?, selectionData: SelectionData?) {
        // An existing highlight is edited in place; otherwise a new one is built from the
        // selection's CFI, and with neither no dialog opens.
        val annotation = highlight ?: selectionData?.cfi?.let {
            Highlight(it.idref, it.contentCFI, selectionData.selectedText)
        } ?: return
        mViewModel.bookDocument?.let {
            annotation.overlappingHighlights = Highlight.getOverlappingHighlight(annotation, it.highlights)
        }
        // A mutable box, starting at the annotation, that is handed to AnnotationDialogListener.
        val createdHighlight = Ref.ObjectRef<Highlight?>()
        createdHighlight.element = annotation
        AnnotationDialog.show(this, annotation, annotation.overlappingHighlights,
            AnnotationDialogListener(createdHighlight, this))
    }

    fun performAnnotationAction(action: AnnotationDialog.AnnotationAction, highlight: Highlight?) {
        // A null highlight takes no action, yet the text selection is still cleared.
        if (highlight != null) {
            when (action) {
                AnnotationDialog.AnnotationAction.SAVE -> saveHighlight(highlight)
                AnnotationDialog.AnnotationAction.DELETE -> removeHighlight(highlight)
                AnnotationDialog.AnnotationAction.CANCEL -> {}
            }
        }
        mViewModel.clearTextSelection()
    }

    fun copyText(selectionData: SelectionData) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // A missing document or title gives the clip an empty label.
        clipboard.setPrimaryClip(ClipData.newPlainText(mViewModel.bookDocument?.title ?: "", selectionData.selectedText))
        mViewModel.clearTextSelection()
    }

    private fun removeCurrentPageBookmarks() {
        val document = mViewModel.bookDocument ?: return
        // Each bookmark visible on the page is removed from the document, the table of contents
        // and storage; the icon and the menu update once, at the end.
        currentPageBookmarks().forEach {
            document.removeBookmark(it)
            mViewModel.tableOfContents.removeMarkingFromToc(it)
            ReadingDataHandler.getInstance().handleBookmark(this, document, ReadingDataHandler.Action.REMOVED, it)
        }
        updatePageBookmarkState()
    }

    private fun currentPageBookmarks(): List<Bookmark> {
        val page = mViewModel.currentPageBookmark.value
        // With no current page bookmark, or with either page CFI empty, the page counts as having
        // no bookmarks.
        if (page == null || mViewModel.pageStartCfi.isEmpty() || mViewModel.pageEndCfi.isEmpty()) return emptyList()
        // The document is asked for bookmarks in the page's idRef between its start and end CFIs;
        // a null document gives an empty list.
        return mViewModel.bookDocument?.getBookmarksByVisibleCfi(page.idRef, mViewModel.pageStartCfi, mViewModel.pageEndCfi)
            ?: emptyList()
    }

    private fun updatePageBookmarkState() {
        mViewModel.isPageBookmarked = currentPageBookmarks().isNotEmpty()
        binding.readingViewBookmarkLarge.visibility = if (mViewModel.isPageBookmarked) View.VISIBLE else View.GONE
        // invalidateOptionsMenu runs onPrepareOptionsMenu again, which swaps the add and remove
        // items.
        invalidateOptionsMenu()
    }

    override fun onTextSelectionChanged(data: TextSelectionBoxData?, selectionData: SelectionData?) {
        // A null box leaves any open popup as it is.
        if (data != null) {
            showTextEditMenu(data, null, selectionData)
        }
    }

    override fun onSelectionChangeStarted() {
        dismissTooltip()
    }

    override fun onPageScreenshot(page: Bitmap?) {
        // Pairs with getPageBitmap on the GL thread; the previous bitmap is recycled here, which
        // is why that side only ever receives copies.
        synchronized(this) {
            mPageScreenshot?.recycle()
            mPageScreenshot = page
        }
    }

    override fun onGetTextForHighlight(highlight: Highlight, highlightedText: String?) {
        val document = mViewModel.bookDocument ?: return
        // The reader answers with the text as a JSON string.
        val text = highlightedText?.let { runCatching { JSONTokener(it).nextValue() as? String }.getOrNull() }
        // A parse failure, a value that is not a string, or empty text leaves the highlight
        // unchanged; for example a reply of null parses to JSONObject.NULL, not a String, and is
        // dropped.
        val stored = document.highlights.firstOrNull { it.id == highlight.id }
        if (stored != null && !TextUtils.isEmpty(text)) {
            stored.selectedText = text
            ReadingDataHandler.getInstance().handleHighlight(this, document, ReadingDataHandler.Action.MODIFIED, stored)
        }
    }

    override fun onBookmarkAdded(tempBookmark: Bookmark, removeLastBookmarkData: String) {
        val document = mViewModel.bookDocument ?: return
        document.addBookmark(tempBookmark)
        ReadingDataHandler.getInstance().handleBookmark(this, document, ReadingDataHandler.Action.ADDED, tempBookmark)
        // lastOrNull takes the entry with this id that was added most recently.
        document.bookmarks.lastOrNull { it.id == tempBookmark.id }?.let { mViewModel.tableOfContents.addMarkingToToc(it) }
        // The page is marked as bookmarked directly, without going through currentPageBookmarks
        // again.
        mViewModel.isPageBookmarked = true
        binding.readingViewBookmarkLarge.visibility = View.VISIBLE
        invalidateOptionsMenu()
    }

    override fun onPageChanged(lastBookmark: String?) {
        // The first page event hides the cover image.
        binding.readingViewCover.visibility = View.GONE
        // A bookmark string that fails to parse is ignored, and the previous current page bookmark
        // is kept.
        lastBookmark?.let { runCatching { Bookmark.fromRawDataSimple(it) }.getOrNull() }?.let {
            mViewModel.currentPageBookmark.value = it
        }
        updatePageBookmarkState()
        // The field is cleared before the action runs, so the prompt runs only once even if the
        // action changes the page again.
        mPendingReadingPositionAction?.let {
            mPendingReadingPositionAction = null
            it()
        }
    }

    override fun onLeftTap(x: Float, y: Float, canGoBackwards: Boolean): Boolean {
        // A tap that closes an overlay returns false and starts no animation.
        if (closeOverlays()) return false
        // The animation runs only when the turn is possible and CURL is on; the return value is
        // canGoBackwards either way.
        if (canGoBackwards && mViewModel.animationEnabled) LeftTapAction(this, x, y)()
        return canGoBackwards
    }

    override fun onRightTap(x: Float, y: Float, canGoForward: Boolean): Boolean {
        if (closeOverlays()) return false
        if (canGoForward && mViewModel.animationEnabled) RightTapAction(this, x, y)()
        return canGoForward
    }

    override fun onCenterTap() {
        // With a popup open, a center tap only closes it; otherwise it toggles the menus.
        if (!dismissTooltip()) showMenus(!mMenusShown)
    }

    override fun onForwardSwipe(canGoForward: Boolean): Boolean {
        if (closeOverlays()) return false
        if (canGoForward && mViewModel.animationEnabled) ForwardSwipeAction(this)()
        return canGoForward
    }

    override fun onBackwardSwipe(canGoBackwards: Boolean): Boolean {
        if (closeOverlays()) return false
        if (canGoBackwards && mViewModel.animationEnabled) BackwardSwipeAction(this)()
        return canGoBackwards
    }

    override fun onHighlightTapped(highlightData: TextSelectionBoxData, annotation: Highlight) {
        showTextEditMenu(highlightData, annotation, null)
    }

    override fun onAnnotationTapped(annotation: Highlight?) {
        annotation?.let { showAddNote(it, null) }
    }

    override fun onInteractiveElementTapped() {
        dismissTooltip()
    }

    /**
     * A link out of the book opens in the shop, so the reader closes.
     */
    override fun onExternalLinkTapped(linkUrl: String?) {
        // Null or blank links are ignored, and the reader stays open.
        if (!linkUrl.isNullOrBlank()) {
            ExternalLinkRunnable(linkUrl).run()
            finish()
        }
    }

    override fun onInitializationException(exception: Exception?) {
        // Any initialization error shows the same message and closes the reader.
        Toast.makeText(this, R.string.error_opening_book_failed, Toast.LENGTH_SHORT).show()
        finish()
    }
}
