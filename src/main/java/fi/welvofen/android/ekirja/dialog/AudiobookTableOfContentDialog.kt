/*
 * Shows an audiobook's chapters, with each chapter's bookmarks listed after it, and lets the user
 * jump playback to any entry or delete a bookmark. The launcher function supplies the book id, the
 * bookmarks and the playback position as arguments, and passes in the player, the snooze timer and
 * the snooze recalculation. Once the dialog is started, a coroutine loads the chapters from the
 * repository and builds the list, and only then is the adapter attached. Clicking an entry seeks
 * the player and adjusts snooze. A long press opens the deletion dialog, and its callback removes
 * the bookmark from the list, from the saved state and from storage.
 */
package fi.welvofen.android.ekirja.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fi.welvofen.android.ekirja.audiobookplayer.RecalculateSnoozeAction
import fi.welvofen.android.ekirja.audiobookplayer.StreamPlayerActivity
import fi.welvofen.android.ekirja.databinding.FragDialogTableOfContentBinding
import fi.welvofen.android.ekirja.models.AudioBookTocItem
import fi.welvofen.android.ekirja.readium.model.Bookmark
import fi.welvofen.android.ekirja.storage.EbookProvider
import fi.welvofen.android.ekirja.utils.TimeFormatUtil
import fi.welvofen.android.ekirja.widget.adapter.AudioBookTableOfContentAdapter
import fi.welvofen.kirja.appinterfaces.player.PlayerControl
import fi.welvofen.kirja.appinterfaces.player.SnoozeSlot
import fi.welvofen.kirja.appinterfaces.player.SnoozeTimer
import fi.welvofen.kirja.appinterfaces.repository.chapter.ChapterRepository
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin

class AudiobookTableOfContentDialog :
    KirjaDialogFragment(),
    AudioBookTableOfContentAdapter.OnItemClickListener,
    AudioBookTableOfContentAdapter.OnItemLongPressListener,
    BookmarkDeletionDialog.BookmarkDeletionDialogListener {

    private var _binding: FragDialogTableOfContentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, because _binding is null outside that
     * span.
     */
    private val binding get() = _binding!!
    private var mAdapter: AudioBookTableOfContentAdapter? = null
    /**
     * Stays null when the launcher found no bookmarks, because it leaves the key out of the
     * arguments in that case.
     */
    private var mBookmarkList: ArrayList<Bookmark>? = null
    private var mHasBookmarks: Boolean = false

    private var mRecyclerView: RecyclerView? = null
    private val mListData: MutableList<AudioBookTocItem> = ArrayList()
    private var mBookNodeId: Long = -1
    /**
     * Playback position used only to pick the current chapter. It is compared against chapter
     * start plus duration, so it must be in the same units as the chapter times.
     */
    private var position: Int = 0
    override fun getCallerName(): String = AudiobookTableOfContentDialog::class.java.simpleName
    private val chapterRepository: ChapterRepository = getKoin().get()

    /**
     * Assigned directly by showTableOfContentOfAudioBook before show(); a dialog that the system
     * recreates (rotation, restore) takes them from its player activity in onCreate.
     */
    lateinit var playerControl: PlayerControl
    lateinit var snoozeTimer: SnoozeTimer
    lateinit var recalculateSnooze: () -> Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity as? StreamPlayerActivity)?.takeIf { !::playerControl.isInitialized }?.let {
            playerControl = it.player
            snoozeTimer = it.snoozeTimer
            recalculateSnooze = RecalculateSnoozeAction(it)
        }
        // Saved state wins over the arguments, so bookmarks deleted in onDelete stay deleted after
        // the dialog is recreated.
        if (savedInstanceState != null) {
            mBookmarkList = savedInstanceState.getParcelableArrayList("bookmarkList")
            mBookNodeId = savedInstanceState.getLong("bookNodeId", -1)
            position = savedInstanceState.getInt("position", 0)
        } else {
            arguments?.let {
                mBookmarkList = it.getParcelableArrayList("bookmarkList")
                mBookNodeId = it.getLong("bookNodeId", -1)
                position = it.getInt("position", 0)
            }
        }

        // Waits until STARTED, by which time onViewCreated has set mRecyclerView for the adapter
        // assignment below.
        lifecycleScope.launchWhenStarted {
            createListData()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelableArrayList("bookmarkList", mBookmarkList)
        outState.putLong("bookNodeId", mBookNodeId)
        outState.putInt("position", position)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragDialogTableOfContentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRecyclerView = binding.tocContentList
        mRecyclerView?.layoutManager = LinearLayoutManager(view.context)
        mRecyclerView?.itemAnimator = DefaultItemAnimator()
        binding.tocFiltersContainer.visibility = View.GONE
        binding.tocBtnClose.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Gives -1 when no chapter is flagged current, for example when the position lies past the end
     * of every chapter.
     */
    private val lastReadListPosition: Int
        private get() {
            return mListData.indexOfFirst { it.type == AudioBookTocItem.Type.PART && it.isCurrent == true }
        }

    /**
     * Returns before the list is filled, because the chapter load runs in its own coroutine.
     * Bookmarks are sorted by creation time, so within each chapter they appear in the order they
     * were added, not in playback order.
     */
    suspend fun createListData() {
        // Sort bookmarks by creation time.
        mBookmarkList?.sortWith(
            Comparator<Bookmark> { bookmark1, bookmark2 ->
                bookmark1.added.compareTo(bookmark2.added)
            }
        )

        mListData!!.clear()

        lifecycleScope.launch {
            val chapters = chapterRepository.getChaptersOf(mBookNodeId)
            addChaptersAndBookmarks(chapters)

            mAdapter = AudioBookTableOfContentAdapter(
                mListData,
                this@AudiobookTableOfContentDialog,
                this@AudiobookTableOfContentDialog
            )
            mRecyclerView?.adapter = mAdapter
            // Scrolls to the current chapter once the list has been built.
            mRecyclerView?.scrollToPosition(lastReadListPosition)
        }
    }


    /**
     * Matches bookmarks to the chapter by index. A bookmark's audioDuration is an offset inside
     * the chapter, so a chapter starting at 600000 with an offset of 15000 gives a start time of
     * 615000.
     */
    private fun addBookmarks(chapterIndex: Int, chapter: ChapterRepository.Chapter) {
        mBookmarkList?.forEach {
            if (it.audioChapter == chapterIndex) {
                val bookmarkTocItem = AudioBookTocItem()
                bookmarkTocItem.startTime = (chapter.start + it.audioDuration).toInt()
                bookmarkTocItem.creationTimestamp = it.added
                bookmarkTocItem.id = it.id
                bookmarkTocItem.bookNodeId = mBookNodeId
                bookmarkTocItem.startTimeString =
                    TimeFormatUtil.formatTimeWithHours(bookmarkTocItem.startTime.toLong())
                bookmarkTocItem.type = AudioBookTocItem.Type.BOOKMARK
                mHasBookmarks = true
                mListData!!.add(bookmarkTocItem)
            }
        }
    }

    /**
     * Each chapter is followed directly by its own bookmarks, which keeps the flat list grouped by
     * chapter.
     */
    private fun addChaptersAndBookmarks(chapters: List<ChapterRepository.Chapter>) {
        for (i in chapters.indices) {
            val chapterTocItem = AudioBookTocItem()
            chapterTocItem.name = chapters[i].title
            chapterTocItem.startTime = chapters[i].start.toInt()
            chapterTocItem.type = AudioBookTocItem.Type.PART
            chapterTocItem.isCurrent = isChapterCurrent(i, chapters)
            chapterTocItem.startTimeString =
                TimeFormatUtil.formatTimeWithHours(chapters[i].start)
            mListData!!.add(chapterTocItem)
            addBookmarks(i, chapters[i])
        }
    }

    /**
     * The current chapter is the first one whose end lies after position. With chapters at 0 and
     * 300, each 300 long, position 450 skips the first (its end, 300, is not greater than 450) and
     * marks the second (its end is 600).
     */
    private fun isChapterCurrent(chapterIndex: Int, chapters: List<ChapterRepository.Chapter>): Boolean {
        return chapters.find { it.start + it.duration > position } == chapters[chapterIndex]
    }

    override fun onItemClick(context: Context, item: AudioBookTocItem) {
        // The old position is read before the seek so the direction of the jump can be told
        // afterwards.
        val oldPosition = playerControl.position
        playerControl.seek(item.startTime.toLong())
        // A forward jump switches snooze off, and a backward jump recalculates it.
        if (oldPosition < item.startTime) {
            snoozeTimer.snoozeStart(SnoozeSlot.OFF)
        } else {
            recalculateSnooze()
        }
        dismiss()
    }

    /**
     * Passes this dialog as the listener, so the deletion dialog's choice comes back to onDelete
     * or onOpen.
     */
    override fun onItemPress(item: AudioBookTocItem) {
        (lifecycleActivity as Activity?)?.let { BookmarkDeletionDialog.show(it, item, this) }
    }

    /**
     * Removes the bookmark from the shown list and from mBookmarkList, which onSaveInstanceState
     * writes out, and then deletes it in storage by its id.
     */
    override fun onDelete(context: Context, item: AudioBookTocItem) {
        mListData.remove(item)
        mBookmarkList?.removeAll { it.id == item.id }
        mAdapter?.updateListData(mListData)
        mAdapter?.notifyDataSetChanged()
        EbookProvider.removeLocation(context, item.bookNodeId, item.id.toString())
    }

    override fun onOpen(context: Context, item: AudioBookTocItem) {
        onItemClick(context, item)
    }
}
