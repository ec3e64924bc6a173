/*
 * Shows one book's details screen and runs its actions: open, download, cancel or delete a
 * download, upgrade, mark read or unread, and remove from the shelf. The book's node id comes from
 * the arguments and goes into BookInfoModel, which derives the book's flags as LiveData. A
 * combined-state observer redraws the download and read-status buttons and any open popup menu.
 * Click handlers read those flags when clicked, confirm through dialogs kept in the dialog field,
 * and launch lifecycle-scoped coroutines that call BookRemover, AudioBookUpdater, BookLoader or
 * BookOpener. bookOpener exists only after onActivityCreated, and the content observer is
 * registered only between onResume and onPause.
 */
package fi.welvofen.android.ekirja.bookinfo

import android.os.Build
import android.text.Html
import android.text.Spanned
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import fi.welvofen.android.ekirja.R
import fi.welvofen.android.ekirja.account.BookRemover
import fi.welvofen.android.ekirja.activity.ImageViewActivity
import fi.welvofen.android.ekirja.analytics.AnalyticsEvent
import fi.welvofen.android.ekirja.app.AbstractBaseFragment
import fi.welvofen.android.ekirja.app.storage.DatabaseChangeObserver
import fi.welvofen.android.ekirja.databinding.FragBookInfoBinding
import fi.welvofen.android.ekirja.dialog.BookDeletionDialog
import fi.welvofen.android.ekirja.dialog.GenericDialog
import fi.welvofen.android.ekirja.dialog.GenericOkDialog
import fi.welvofen.android.ekirja.dialog.KirjaMaterialDialog
import fi.welvofen.android.ekirja.dialog.showSubscriptionEndedOnBookOpeningDialogIfNeeded
import fi.welvofen.android.ekirja.dynamiclinks.BookOpener
import fi.welvofen.android.ekirja.exception.EkirjaException
import fi.welvofen.android.ekirja.reader.BookLoader
import fi.welvofen.android.ekirja.reporting.InstanceIdProvider
import fi.welvofen.android.ekirja.storage.EbookProvider
import fi.welvofen.android.ekirja.storage.model.BookReadingStatus
import fi.welvofen.android.ekirja.utils.MenuItemUtil
import fi.welvofen.android.ekirja.utils.SnackBarUtil
import fi.welvofen.ekirja.audioplaybackservice.coroutine.CoroutineLauncher
import fi.welvofen.ekirja.audioplaybackservice.service.AudioStopper
import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider
import fi.welvofen.kirja.appinterfaces.download.MediaDownload
import fi.welvofen.kirja.appinterfaces.network.BaseUrl
import fi.welvofen.kirja.appinterfaces.network.BookshelvesNetwork
import fi.welvofen.kirja.appinterfaces.player.BookLicense
import fi.welvofen.kirja.appinterfaces.player.LicenseRepository
import fi.welvofen.kirja.appinterfaces.player.PlayerControl
import fi.welvofen.kirja.appinterfaces.repository.book.BookRepository
import fi.welvofen.kirja.appinterfaces.repository.chapter.ChapterRepository
import fi.welvofen.kirja.appinterfaces.utils.ErrorReporter
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject

/**
 * Turns possibly null plain text into styled text. Null becomes empty, each line break becomes
 * <br> because HTML collapses raw newlines, and the result is then parsed. CRLF is replaced before
 * LF, so "a\r\nb" gives a single break, "a<br>b", with no stray carriage return.
 */
fun String?.toSpannedHtml(): Spanned {
    val html =
            ifNull("").replace("\r\n", "<br>").replace("\n", "<br>")
    // API 24 and later take the compact mode flag; older versions only have the one-argument
    // parser, which is why the deprecation warning is suppressed.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(
                html,
                Html.FROM_HTML_MODE_COMPACT
        )
    } else {
        @Suppress("DEPRECATION")
        Html.fromHtml(html)
    }
}

/**
 * Returns the receiver, or default when the receiver is null.
 */
fun String?.ifNull(default: String): String {
    return this ?: default
}

class BookInfoFragment : AbstractBaseFragment() {
    /**
     * The open three-dots popup, or null when none is shown. openBookMenu sets it and dismissal
     * clears it. togglePopupMenuItems reads it, so state changes can update a menu that is already
     * visible.
     */
    private var popupMenu: PopupMenu? = null

    override fun getCallerName(): String = BookInfoFragment::class.java.simpleName

    /**
     * These dependencies come from the Koin root scope when the fragment object is constructed,
     * not when it is attached.
     */
    val mediaDownload = getKoin().rootScope.get<MediaDownload>()
    internal val bookRepository = getKoin().rootScope.get<BookRepository>()

    internal val errorReporter = getKoin().rootScope.get<ErrorReporter>()
    /**
     * Holds the node id and the book flags derived from it; data binding and every handler here
     * read from it.
     */
    internal val mViewModel: BookInfoModel by viewModels()

    private lateinit var databaseChangeObserver: DatabaseChangeObserver
    /**
     * The last dialog this fragment showed; each show call replaces it.
     */
    internal var dialog: KirjaMaterialDialog? = null
    private lateinit var bookOpener: BookOpener

    private lateinit var mViewBinding: FragBookInfoBinding

    /**
     * Built on first use, so its three lookups happen only when removal or deletion is first
     * needed.
     */
    private val bookRemover: BookRemover by lazy {
        BookRemover(
            getKoin().rootScope.get<BookshelvesNetwork>(),
            getKoin().rootScope.get<MediaDownload>(),
            getKoin().rootScope.get<BookRepository>()
        )
    }

    private
    val playerControl = getKoin().rootScope.get<PlayerControl>()

    internal val dispatcherProvider: DispatcherProvider by inject()

    internal val availabilityChecker = AvailabilityChecker(getKoin().rootScope.get())

    private val chapterRepository = getKoin().rootScope.get<ChapterRepository>()

    private val licenseRepository = getKoin().rootScope.get<LicenseRepository>()

    /**
     * Built on first use, by an upgrade or an audiobook download, and shares this fragment's media
     * download and repositories.
     */
    private val bookUpdater: AudioBookUpdater by lazy {
        AudioBookUpdater(
            getKoin().rootScope.get<BaseUrl>(),
            InstanceIdProvider.instance,
            mediaDownload,
            bookRepository,
            chapterRepository,
            licenseRepository,
            errorReporter,
        )
    }

    /**
     * Bundle.getLong returns 0 when the key is missing, so the result is null only when there are
     * no arguments at all; a missing id shows up as 0.
     */
    private fun extractBookIdFromArguments(): Long? {
        return arguments?.getLong("internal_id")
    }

    /**
     * Before the fragment is added, the view model is left alone and onViewCreated pushes the id
     * later. Once added, new arguments switch the screen to the new book at once.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        if (isAdded) {
            mViewModel.bookNodeIdLiveData.value = extractBookIdFromArguments()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Not attached to the container here; the returned root is added by the fragment manager.
        val binding = FragBookInfoBinding.inflate(inflater, container, false)

        // The layout gets this fragment as presenter for its handlers and the view model for its
        // fields. The lifecycle owner lets bound LiveData refresh the views.
        binding.presenter = this
        binding.lifecycleOwner = this
        binding.bookInfoViewModel = mViewModel

        mViewBinding = binding
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Seeds the view model with the node id; every derived flag below depends on it.
        mViewModel.bookNodeIdLiveData.value = extractBookIdFromArguments()
        // Tied to the view lifecycle, so the observer is dropped with the view.
        mViewModel.isDownloaded.observe(viewLifecycleOwner, downloadFinishedObserver)

        // The other book flags are derived by the view model from the node id. The availability
        // notices and the out-of-collection flag are filled for each id it takes.
        lifecycleScope.launchWhenCreated {
            observeBookNodeId()
        }

        lifecycleScope.launchWhenCreated {
            // The id is read once when this coroutine starts, and the !! needs it to be non-null,
            // so arguments must be present. A later id from setArguments does not move this
            // collection to another book.
            val stateFlow = licenseRepository.getObservableBookLicense(
                mViewModel.bookNodeIdLiveData.value!!
            )
            stateFlow.asFlow().collect {
                // Only a STALE license counts as out of collection; any other status clears the
                // flag. The flag hides the download menu option and the download button text.
                mViewModel.isOutOfCollection.value = it == BookLicense.BookLicenseStatus.STALE
            }
        }

        lifecycleScope.launchWhenStarted {
            // Poll until isAudiobook and isDownloaded have values, then handle a pending autoplay request
            do {
                // Checks every 100 ms. The loop ends as soon as both flags have values, whether or
                // not autoplay was requested.
                delay(100)
                if (mViewModel.isAudiobook.value != null && mViewModel.isDownloaded.value != null && autoPlayIsRequested()) {
                    // The request is removed before acting, so it fires once even if the view is
                    // created again with the same arguments.
                    removeAutoPlayRequest()
                    val bookNodeId = extractBookIdFromArguments()
                    val currentActivity = lifecycleActivity
                    if (bookNodeId != null && currentActivity != null) {
                        // An audiobook or a downloaded ebook opens at once; an ebook that is not
                        // downloaded starts downloading instead, as on a read click.
                        if (mViewModel.isAudiobook.value == true || mViewModel.isDownloaded.value == true) {
                            openBook(bookNodeId)
                        } else {
                            startBookDownload(currentActivity, bookNodeId)
                        }
                    }
                }
            } while (mViewModel.isAudiobook.value == null || mViewModel.isDownloaded.value == null)
        }
    }

    /**
     * Fills the availability notices and the out-of-collection flag of the given book.
     */
    internal fun launchBookDetailsCollections(bookNodeId: Long): Job = lifecycleScope.launch {
        flowOf(bookNodeId).collect(AvailabilityCollector(this@BookInfoFragment))
    }

    /**
     * False when there are no arguments or the key is absent.
     */
    private fun autoPlayIsRequested(): Boolean {
        return arguments?.getBoolean(DYN_LINK_AUTOPLAY_KEY, false) ?: false
    }

    private fun removeAutoPlayRequest() {
        arguments?.remove(DYN_LINK_AUTOPLAY_KEY)
    }

    override fun onDestroyView() {
        // Dismissed together with the view, so the popup does not outlive the view it was anchored
        // to.
        popupMenu?.dismiss()
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // bookOpener is created here, so openBook and onDestroy depend on this callback having run
        // first.
        bookOpener = BookOpener(getAttachedActivity())
        // Mirrors the opener's decrypting state into the view model for the layout.
        bookOpener.decryptingEbook.asLiveData()
            .observe(viewLifecycleOwner) { decryptingEbook ->
                mViewModel.decryptingEbook.value = decryptingEbook
            }

        // Any field of the combined state may be null while loading. Missing values default to
        // UNREAD and false, so the buttons and menu show an unread, not-downloaded book until data
        // arrives.
        mViewModel.combinedBookState
            .observe(viewLifecycleOwner) { quintuple ->
                val readingStatus =
                    quintuple.first ?: BookReadingStatus.ReadingStatus.UNREAD
                val isDownloading = quintuple.second ?: false
                val isDownloaded = quintuple.third ?: false
                val isUpgradeAvailable = quintuple.fourth ?: false
                val isAudioBook = quintuple.fifth ?: false
                val isSideLoaded = quintuple.sixth ?: false
                val isOutOfCollection = quintuple.seventh ?: false
                toggleDownloadButton(isDownloading, isDownloaded, isOutOfCollection)
                toggleBookReadStatusButton(readingStatus)
                togglePopupMenuItems(
                    readingStatus, isDownloading, isDownloaded,
                    isUpgradeAvailable, isAudioBook, isSideLoaded, isOutOfCollection
                )
            }
    }

    override fun onResume() {
        super.onResume()
        // A new observer is made on each resume, and onPause unregisters that same instance, so
        // the book table is watched only while resumed.
        databaseChangeObserver =
            DatabaseChangeObserver {
                lifecycleActivity?.let {
                    mViewModel.bookLiveData.value
                }
            }
        // Passing true also reports changes to Uris below the book table Uri.
        getApplicationContext().contentResolver.registerContentObserver(
            EbookProvider.getBookTableUri(),
            true, databaseChangeObserver
        )
    }

    override fun onPause() {
        super.onPause()
        getApplicationContext().contentResolver.unregisterContentObserver(
            databaseChangeObserver
        )
    }


    /**
     * downloadEBook sets this just before an ebook download starts, and downloadFinishedObserver
     * clears it. The ready dialog therefore appears only for downloads started from this screen.
     */
    internal var waitingForDownloadToFinish =
        false

    /**
     * Acts only while waiting, only on a true value, and only for books that are not audiobooks.
     * The flag is cleared before the dialog is shown, so later true emissions do not show it
     * again. Example: an ebook download started here takes isDownloaded from false to true, which
     * gives one ready dialog.
     */
    private val downloadFinishedObserver =
        Observer { downloadFinished: Boolean? ->
            if (waitingForDownloadToFinish) {
                val justDownloadedEbook =
                    mViewModel.isAudiobook.value != true
                if (downloadFinished == true && justDownloadedEbook) {
                    waitingForDownloadToFinish = false
                    eBookIsDownloaded()
                }
            }
        }

    /**
     * Needs both an attached activity and a loaded book, otherwise no dialog appears. The book's
     * node id must be non-null, and a missing name falls back to the generic title.
     */
    private fun eBookIsDownloaded() {
        val bookInfo = mViewModel.bookLiveData.value

        val currentActivity = lifecycleActivity
        if (currentActivity != null && bookInfo != null) {
            showBookReadyDialog(
                currentActivity, bookInfo.bookNodeId!!,
                mViewModel.isAudiobook.value == true,
                bookInfo.bookName ?: getString(R.string.generic_book)
            )
        }
    }

    private fun showBookReadyDialog(
        activity: Activity, bookNodeId: Long,
        isAudioBook: Boolean, title: String
    ) {
        // On the path from the download observer the book is not an audiobook, so that path uses
        // the ready-to-read message.
        @StringRes val message = if (isAudioBook) {
            R.string.book_info_book_ready_to_listen_dialog_message_android
        } else {
            R.string.book_info_book_ready_to_read_dialog_message_android
        }
        // Yes opens the book; no, neutral and cancel do nothing.
        dialog = GenericDialog.show(
            activity, getString(message, title),
            getString(R.string.generic_yes),
            getString(R.string.generic_no), null,
            object :
                KirjaMaterialDialog.MaterialDialogListener {
                override fun onPositive() {
                    openBook(bookNodeId)
                }

                override fun onNegative() {}
                override fun onNeutral() {}
                override fun onCancel() {}
            })
    }

    /**
     * Builds a fresh popup on each tap and stores it, so combined-state updates arriving while it
     * is open re-toggle its items.
     */
    fun openBookMenu(view: View) {
        PopupMenu(view.context, view).also { popup ->
            popup.menuInflater.inflate(R.menu.menu_book_info_three_dots, popup.menu)
            popupMenu = popup
            popup.setOnMenuItemClickListener {
                onMenuItemClicked(it)
            }
            popup.setOnDismissListener {
                // Clearing the field on dismiss stops later state updates from touching a closed
                // menu.
                popupMenu = null
                workaroundUpdateTriangleVisibility()
            }
            // Applies the current flags right away, with the same defaults as the combined-state
            // observer, because that observer runs only when the state changes.
            togglePopupMenuItems(
                mViewModel.bookReadingStatus.value ?: BookReadingStatus.ReadingStatus.UNREAD,
                mViewModel.isDownloading.value ?: false,
                mViewModel.isDownloaded.value ?: false,
                mViewModel.isUpgradeAvailable.value ?: false,
                mViewModel.isAudiobook.value ?: false,
                mViewModel.isSideLoaded.value ?: false,
                mViewModel.isOutOfCollection.value ?: false,
            )

            // Tints the remove item with the error colour.
            MenuItemUtil.setMenuItemColor(
                popup.menu.findItem(R.id.menu_book_info_remove_from_bookshelf),
                ResourcesCompat.getColor(resources, R.color.error_text_color, null)
            )

            popup.show()
        }
    }

    internal fun closePopupMenu() {
        popupMenu?.dismiss()
        popupMenu = null
    }

    private fun workaroundUpdateTriangleVisibility() {
        //Work around for refreshing the down triangle icon state when the popup menu disappears
        mViewModel.bookLiveData.value
    }

    private fun togglePopupMenuItems(
        readingStatus: BookReadingStatus.ReadingStatus, isDownloading: Boolean,
        isDownloaded: Boolean, isUpgradeAvailable: Boolean, isAudioBook: Boolean,
        isSideLoaded: Boolean, isOutOfCollection: Boolean,
    ) {
        // Does nothing when no popup is open.
        popupMenu?.let { popup ->
            val isFinished =
                readingStatus === BookReadingStatus.ReadingStatus.COMPLETE
            MenuItemUtil.toggleMenuItem(
                popup.menu, R.id.menu_book_info_mark_as_read,
                !isFinished
            )
            MenuItemUtil.toggleMenuItem(
                popup.menu, R.id.menu_book_info_mark_as_unread,
                isFinished
            )
            // Download, cancel and delete exclude each other. Example: with downloaded and
            // downloading both true, none of the three is shown. Download is also hidden for
            // out-of-collection books. Upgrade needs a downloaded audiobook with an upgrade
            // available, and only side-loaded books hide remove-from-shelf.
            val showDownloadOption = !isDownloaded && !isDownloading && !isOutOfCollection
            val showCancelDownloadOption = !isDownloaded && isDownloading
            val showDeleteDownloadOption = isDownloaded && !isDownloading
            val enabledUpgrade = isDownloaded && isUpgradeAvailable && isAudioBook
            val showRemoveFromBookShelf = !isSideLoaded

            MenuItemUtil.toggleMenuItem(
                popup.menu, R.id.menu_book_info_download_book,
                showDownloadOption
            )
            MenuItemUtil.toggleMenuItem(
                popup.menu, R.id.menu_book_info_delete_book,
                showDeleteDownloadOption
            )
            MenuItemUtil.toggleMenuItem(
                popup.menu, R.id.menu_book_info_cancel_download,
                showCancelDownloadOption
            )
            MenuItemUtil.toggleMenuItem(
                popup.menu, R.id.menu_book_info_upgrade_book,
                enabledUpgrade
            )
            MenuItemUtil.toggleMenuItem(
                popup.menu, R.id.menu_book_info_remove_from_bookshelf,
                showRemoveFromBookShelf
            )
        }
    }

    /**
     * Returns true on every path and so consumes the click, even when the id, the side-loaded flag
     * or the activity is missing and nothing is done.
     */
    private fun onMenuItemClicked(menuItem: MenuItem): Boolean {
        val bookNodeId =
            mViewModel.bookNodeIdLiveData.value ?: return true
        val isSideLoaded = mViewModel.isSideLoaded.value ?: return true
        val currentActivity = lifecycleActivity ?: return true
        when (menuItem.itemId) {
            R.id.menu_book_info_download_book -> {
                onBookDownloadClicked()
            }
            R.id.menu_book_info_delete_book ->
                showDeleteDownloadDialog(
                    currentActivity,
                    bookNodeId, isSideLoaded
                )
            R.id.menu_book_info_cancel_download ->
                showCancelDownloadDialog(currentActivity, bookNodeId)
            R.id.menu_book_info_mark_as_read ->
                EbookProvider.updateBookReadingStatusToDatabase(
                    context, bookNodeId,
                    BookReadingStatus.ReadingStatus.COMPLETE
                )
            // Marking as unread writes READING, not UNREAD.
            R.id.menu_book_info_mark_as_unread ->
                EbookProvider.updateBookReadingStatusToDatabase(
                    context, bookNodeId,
                    BookReadingStatus.ReadingStatus.READING
                )
            R.id.menu_book_info_upgrade_book -> upgradeDownloadedAudioBook(bookNodeId)
            R.id.menu_book_info_remove_from_bookshelf -> removeBookFromShelf(
                bookNodeId
            )
        }
        return true
    }

    /**
     * Runs in the lifecycle scope, so it is cancelled with the fragment. A false result from
     * upgradeBook shows the download-failed snackbar.
     */
    private fun upgradeDownloadedAudioBook(bookNodeId: Long) {
        lifecycleScope.launch {
            if (!bookUpdater.upgradeBook(bookNodeId)) {
                SnackBarUtil.showLongScreenBottom(
                    getAttachedActivity(),
                    R.string.error_book_download_failed
                )
            }

        }
    }

    /**
     * Audiobooks open whether or not they are downloaded. Ebooks open only once downloaded;
     * otherwise the click starts the download.
     */
    fun onBookReadClicked(view: View) {
        val currentActivity = lifecycleActivity ?: return
        val bookNodeId = mViewModel.bookNodeIdLiveData.value ?: return

        if (mViewModel.isAudiobook.value == true) {
            openBook(bookNodeId)
        } else if (mViewModel.isDownloaded.value == true) {
            openBook(bookNodeId)
        } else {
            startBookDownload(currentActivity, bookNodeId)
        }
    }

    /**
     * Runs on the IO dispatcher. Any failure is logged with the node id, and the exception itself
     * is reported unless it is a cancellation.
     */
    private fun openBook(nodeId: Long): Job {
        return lifecycleScope.launch(dispatcherProvider.io) {
            try {
                bookOpener.openBook(nodeId, AnalyticsEvent.OpenSource.bookInfo)
            } catch (e: Throwable) {
                errorReporter.log("BookInfoFragment openBook failed on book: $nodeId")
                if (e !is CancellationException) {
                    errorReporter.logException(e)
                }
            }
        }
    }

    /**
     * Does nothing until the activity and all four flags are known.
     */
    private fun removeBookFromShelf(nodeId: Long) {
        val currentActivity = lifecycleActivity ?: return
        val isDownloaded = this.mViewModel.isDownloaded.value ?: return
        val isDownloading = this.mViewModel.isDownloading.value ?: return
        val isAudioBook = this.mViewModel.isAudiobook.value ?: return
        val isSideLoaded = this.mViewModel.isSideLoaded.value ?: return

        //Show confirmation dialog when the book is neither a subscription book nor side-loaded
        val showConfirmDialog: Boolean =
            mViewModel.bookLiveData.value?.isSubscriptionBook != true && !isSideLoaded
        if (!showConfirmDialog) {
            doRemoveFromShelf(nodeId, isAudioBook, isDownloaded, isDownloading)
        } else {
            // The flags are captured now and used when the user confirms, even if they change in
            // the meantime.
            showConfirmRemoveFromShelfDialog(currentActivity) {
                doRemoveFromShelf(
                    nodeId,
                    isAudioBook,
                    isDownloaded,
                    isDownloading
                )
            }
        }
    }

    private fun showConfirmRemoveFromShelfDialog(activity: Activity, removeAction: () -> Unit) {
        // The positive button carries the remove label in the error colour; the cancel button does
        // nothing.
        dialog = GenericDialog.show(
            activity,
            getString(R.string.book_info_remove_from_shelf_confirmation_msg),
            getString(R.string.book_info_remove_from_shelf),
            getString(R.string.bookshelf_book_action_cancel_button),
            ResourcesCompat.getColor(resources, R.color.error_text_color, null),
            object : KirjaMaterialDialog.MaterialDialogListener {
                override fun onPositive() {
                    removeAction()
                }

                override fun onNegative() {}
                override fun onNeutral() {}
                override fun onCancel() {}
            }
        )
    }

    /**
     * The steps run in order: mark the book removed locally, stop playback if this audiobook is
     * playing, delete downloaded or partial data, then leave the screen. An EkirjaException at any
     * step skips the rest and shows a network snackbar, keeping the screen open. Other exceptions
     * are not caught here.
     */
    private fun doRemoveFromShelf(
        nodeId: Long,
        isAudioBook: Boolean,
        isDownloaded: Boolean,
        isDownloading: Boolean,
    ) {
        lifecycleScope.launch {
            try {
                bookRemover.markBookAsRemovedLocally(requireContext(), nodeId)

                if (isAudioBook) {
                    val coroutineLauncher = CoroutineLauncher(dispatcherProvider)
                    val audioStopper = AudioStopper(playerControl, coroutineLauncher)
                    audioStopper.stopAudioIfPlayingIdMatches(nodeId)
                }

                // Data is deleted only for books that are downloaded or downloading, and only
                // while an activity is attached.
                lifecycleActivity?.takeIf { isDownloaded || isDownloading }
                    ?.run { bookRemover.deleteDownloadedData(this, nodeId, isAudioBook, isDownloaded, isDownloading) }

                popBackStack()
            } catch (e: EkirjaException) {
                lifecycleActivity?.let {
                    SnackBarUtil.showShortScreenBottom(it, R.string.check_your_network)
                }
            }
        }
    }

    /**
     * One button serves three actions: a downloaded book gets the delete dialog, a downloading
     * book gets the cancel dialog, and any other book starts downloading. Nothing happens until
     * the id and the side-loaded flag are known.
     */
    private fun onBookDownloadClicked() {
        val currentActivity = lifecycleActivity ?: return
        val bookNodeId = mViewModel.bookNodeIdLiveData.value ?: return
        val isSideLoaded = mViewModel.isSideLoaded.value ?: return
        if (mViewModel.isDownloaded.value == true) {
            showDeleteDownloadDialog(
                currentActivity, bookNodeId,
                isSideLoaded
            )
        } else if (mViewModel.isDownloading.value == true) {
            showCancelDownloadDialog(currentActivity, bookNodeId)
        } else {
            startBookDownload(currentActivity, bookNodeId)
        }
    }

    private fun startBookDownload(act: Activity, nodeId: Long) {

        if (mViewModel.isAudiobook.value == true) {
            downloadAudioBook(nodeId)
        } else {
            downloadEBook(act, nodeId)
        }
    }

    /**
     * Uses the first emitted book; if it is null, nothing happens. A book whose subscription has
     * ended gets the dialog and no download. A false result from the updater shows the failure
     * snackbar.
     */
    private fun downloadAudioBook(bookId: Long) {
        lifecycleScope.launch {
            val bi = bookRepository.bookById(bookId).first() ?: return@launch
            if (showSubscriptionEndedOnBookOpeningDialogIfNeeded(requireActivity(), bi)) {
                // Subscription of the book has ended, do not download
                return@launch
            }

            if (!bookUpdater.downloadAudioBook(bookId)) {
                SnackBarUtil.showLongScreenBottom(
                    getAttachedActivity(),
                    R.string.error_book_download_failed
                )
            }
        }
    }

    /**
     * Order matters here: book lookup, the subscription-ended check, the download limit, then the
     * waiting flag. The flag is set before BookLoader runs on IO, so the isDownloaded observer is
     * ready before the download can finish.
     */
    private fun downloadEBook(currentActivity: Activity, nodeId: Long): Job {
        return lifecycleScope.launch {
            val bi = bookRepository.bookById(nodeId).first() ?: return@launch
            if (showSubscriptionEndedOnBookOpeningDialogIfNeeded(currentActivity, bi)) return@launch
            if (!isDownloadAllowed(nodeId)) {
                showEbookDownloadLimitReached(currentActivity)
                return@launch
            }
            waitingForDownloadToFinish = true
            withContext(dispatcherProvider.io) {
                BookLoader.onBookDownloadClicked(currentActivity, nodeId, null, AnalyticsEvent.OpenSource.bookInfo)
            }
        }
    }

    /**
     * Only subscription books are limited, to 10 downloaded subscription ebooks. Example: with 10
     * already downloaded, a subscription book is refused; with 9 it is allowed. A non-subscription
     * book, or an id with no book, is always allowed.
     */
    internal suspend fun isDownloadAllowed(bookId: Long): Boolean {
        val maxDownloadedSubscriptionEbooks = 10
        val downloadedSubscriptionBooks = bookRepository.subscriptionEbookDownloadCount()
        val book = bookRepository.bookById(bookId).first()
        val isSubscriptionBook = book?.isSubscriptionBook ?: false
        return !(isSubscriptionBook && downloadedSubscriptionBooks >= maxDownloadedSubscriptionEbooks)
    }

    /**
     * Informational only; every callback of the dialog is empty.
     */
    internal fun showEbookDownloadLimitReached(activity: Activity) {
        dialog = GenericOkDialog.show(
            activity,
            getString(R.string.download_max_number_ebooks_exceeded_alert_message),
            object : KirjaMaterialDialog.MaterialDialogListener {
                override fun onPositive() {}
                override fun onNegative() {}
                override fun onNeutral() {}
                override fun onCancel() {}
            }
        )
    }


    /**
     * Confirming deletes with isDownloaded true and isDownloading false, reading the audiobook
     * flag at confirm time. A side-loaded book's screen is then popped.
     */
    private fun showDeleteDownloadDialog(
        act: Activity, nodeId: Long,
        isSideLoaded: Boolean
    ) {
        dialog = BookDeletionDialog.show(
            act,
            mViewModel.isAudiobook.value == true,
            nodeId,
            object : BookDeletionDialog.BookDeletionListener {
                override fun onDeleteConfirmed() {
                    lifecycleScope.launch {
                        bookRemover.deleteDownloadedData(
                            requireContext(), nodeId,
                            mViewModel.isAudiobook.value == true, true, false
                        )
                        if (isSideLoaded) {
                            popBackStack()
                        }
                    }
                }
            }
        )
    }

    /**
     * Confirming deletes the partial data with isDownloaded false and isDownloading true; the
     * screen stays open.
     */
    private fun showCancelDownloadDialog(activity: Activity, bookNodeId: Long) {
        dialog = GenericDialog.show(
            activity,
            getString(R.string.book_info_cancel_download_alert_message),
            getString(R.string.generic_yes),
            getString(R.string.generic_no),
            null,
            object : KirjaMaterialDialog.MaterialDialogListener {
                override fun onPositive() {
                    lifecycleScope.launch {
                        bookRemover.deleteDownloadedData(
                            requireContext(), bookNodeId,
                            mViewModel.isAudiobook.value == true, false, true
                        )
                    }
                }

                override fun onNegative() {}
                override fun onNeutral() {}
                override fun onCancel() {}
            }
        )
    }


    /**
     * Opens the image viewer only when a large cover URL exists, and passes the small cover as a
     * fallback. A book with only a small cover does nothing on tap.
     */
    fun onBookImageTapped() {
        val intent = Intent(lifecycleActivity, ImageViewActivity::class.java)

        val largeImageUrl = mViewModel.bookLiveData.value?.largestCoverImageUrl
        val smallImageUrl = mViewModel.bookLiveData.value?.coverUrl

        if (largeImageUrl != null) {
            intent.putExtra("imageurl", largeImageUrl)
            if (smallImageUrl != null) {
                intent.putExtra("fallbackimageurl", smallImageUrl)
            }

            startActivity(intent)
        }
    }

    /**
     * Only COMPLETE shows the finished label; UNREAD and READING both show mark-as-read.
     */
    private fun toggleBookReadStatusButton(readingStatus: BookReadingStatus.ReadingStatus) {
        when (readingStatus) {
            BookReadingStatus.ReadingStatus.COMPLETE -> {
                mViewBinding.readStatusTextView.text = getString(R.string.book_cover_read_title)
                mViewBinding.readStatusImageView.setImageResource(R.drawable.ic_book_finished)
            }
            else -> {
                mViewBinding.readStatusTextView.text =
                    getString(R.string.bookshelf_book_action_mark_as_read_button)
                mViewBinding.readStatusImageView.setImageResource(R.drawable.ic_mark_as_finished)
            }
        }
    }

    /**
     * The branches mirror the menu's download, delete and cancel rules. When none matches, for
     * example both flags true or an out-of-collection book that is neither downloaded nor
     * downloading, the button keeps its previous text and icon.
     */
    private fun toggleDownloadButton(
        isDownloading: Boolean, isDownloaded: Boolean, isOutOfCollection: Boolean,
    ) {
        when {
            !isDownloaded && !isDownloading && !isOutOfCollection -> {
                mViewBinding.downloadBookStatusTextView.text =
                    getString(R.string.bookInfo_download_offline_button)
                mViewBinding.downloadStatusImageView.setImageResource(R.drawable.ic_download_book)
            }
            isDownloaded && !isDownloading -> {
                mViewBinding.downloadBookStatusTextView.text =
                    getString(R.string.bookInfo_downloaded_offline_button)
                mViewBinding.downloadStatusImageView.setImageResource(R.drawable.ic_book_downloaded)
            }
            !isDownloaded && isDownloading -> {
                mViewBinding.downloadBookStatusTextView.text =
                    getString(R.string.book_info_cancel_download_title)
                mViewBinding.downloadStatusImageView.setImageResource(R.drawable.ic_cancel_download)
            }
        }
    }

    /**
     * Returns true whenever an id is known, even if removeBookFromShelf then stops because a flag
     * is missing.
     */
    fun removeBookFromBookShelfHandler(): Boolean {
        val bookNodeId = mViewModel.bookNodeIdLiveData.value
        if (bookNodeId != null) {
            removeBookFromShelf(bookNodeId)
            return true
        }
        return false
    }

    /**
     * Flips between COMPLETE and READING; any other status, including null, becomes COMPLETE.
     */
    fun modifyBookReadStatusHandler(): Boolean {
        val bookNodeId = mViewModel.bookNodeIdLiveData.value
        if (bookNodeId != null) {
            when (mViewModel.bookReadingStatus.value) {
                BookReadingStatus.ReadingStatus.COMPLETE -> EbookProvider.updateBookReadingStatusToDatabase(
                    context, bookNodeId,
                    BookReadingStatus.ReadingStatus.READING
                )
                else -> EbookProvider.updateBookReadingStatusToDatabase(
                    context, bookNodeId,
                    BookReadingStatus.ReadingStatus.COMPLETE
                )
            }
            return true
        }
        return false
    }

    /**
     * Reads download state from the book itself rather than from the view model flags. Returns
     * false when the id, side-loaded flag, book or activity is missing. When both states are true
     * no branch runs, but true is still returned.
     */
    fun bookDownloadStatusHandler(): Boolean {
        val bookNodeId = mViewModel.bookNodeIdLiveData.value
        val isSideLoaded = mViewModel.isSideLoaded.value
        if (bookNodeId != null && isSideLoaded != null) {
            val book = mViewModel.bookLiveData.value
            if (book != null) {
                val isDownloading = book.isDownloading()
                val isDownloaded = mViewModel.bookLiveData.value?.isDownloaded() ?: return false

                val availableActivity = lifecycleActivity ?: return false
                when {
                    // onBookDownloadClicked checks the view model flags again before choosing an
                    // action.
                    !isDownloaded && !isDownloading -> onBookDownloadClicked()
                    isDownloaded && !isDownloading -> showDeleteDownloadDialog(
                        availableActivity, bookNodeId,
                        isSideLoaded
                    )
                    !isDownloaded && isDownloading -> showCancelDownloadDialog(
                        availableActivity,
                        bookNodeId
                    )
                }
                return true
            }
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any book opening still in progress; needs the bookOpener created in
        // onActivityCreated.
        bookOpener.cancelOpenBook()
    }

    companion object {
        /**
         * Boolean argument asking the screen to open or download the book once both flags are
         * known.
         */
        const val DYN_LINK_AUTOPLAY_KEY = "dyn_link_autoplay"
    }
}
