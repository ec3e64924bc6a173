/*
 * Shows one-time tutorial bubbles over views of the current activity, using the BubbleShowCase
 * library. Each public method looks up its target view through the provided activity and shows
 * nothing when that view is absent. Every bubble starts from createBubbleShowCaseBuilder, which
 * sets the highlight, the colours and the dismiss behaviour. The caller then adds a showOnce key
 * from the companion, a localized description and sometimes an arrow position. The reading view
 * sequence chains its two builders only when both targets exist.
 */
package fi.welvofen.android.ekirja.instructions

import android.app.Activity
import android.view.View

import com.elconfidencial.bubbleshowcase.BubbleShowCase
import com.elconfidencial.bubbleshowcase.BubbleShowCaseBuilder
import com.elconfidencial.bubbleshowcase.BubbleShowCaseSequence

import fi.welvofen.android.ekirja.R
import fi.welvofen.android.ekirja.utils.ViewUtil

import kotlinx.coroutines.delay

class UserInstructions(private val activityProvider: ActivityProvider) {

    /**
     * The activity is read again on every lookup and for every builder, so views and strings come
     * from whichever activity this returns at call time.
     */
    interface ActivityProvider {
        val activity: Activity
    }

    /**
     * Suspends the calling coroutine for 400 milliseconds without blocking the thread.
     */
    suspend fun delay() {
        delay(400)
    }

    fun showReadingViewInstructionSequence() {
        // listOfNotNull drops a builder whose target view was not found, so the list holds zero,
        // one or two entries.
        val builders = listOfNotNull(
            getBuilderForShowingAndHidingTopAndBottomBars(),
            getBuilderForPageTurn()
        )
        // Two builders run as a sequence in list order, with the menu hint first and then the page
        // turn. One builder is shown alone. With none, no branch matches and nothing is shown.
        when {
            builders.size > 1 -> BubbleShowCaseSequence().addShowCases(builders).show()
            builders.size == 1 -> builders.first().show()
        }
    }

    fun showInstructionsForDownloadingFromThreeDots() {
        // findViewById gives null when the current layout has no such view, and then let skips the
        // bubble entirely.
        getThreeDotsOfBookInfoTargetView()?.let { view ->
            createBubbleShowCaseBuilder(view)
                .showOnce(INSTRUCTION_ID_DOWNLOAD_FROM_THREE_DOT)
                .description(getLocalizedString(R.string.tutorial_book_info_download))
                .arrowPosition(BubbleShowCase.ArrowPosition.TOP)
                .show()
        }
    }

    fun showInstructionsForTextFontMenu() {
        // A null result from the decor lookup means no bubble is shown.
        getTextMenuTargetView()?.let { view ->
            createBubbleShowCaseBuilder(view)
                .showOnce(INSTRUCTION_ID_SHOW_FONT_MENU)
                .description(getLocalizedString(R.string.tutorial_book_read_adjust_font_and_text_size))
                .show()
        }
    }

    fun showInstructionsForContinueReadingBookCover() {
        getContinueReadingBookCoverTargetView()?.let { view ->
            createBubbleShowCaseBuilder(view)
                .showOnce(INSTRUCTION_ID_CONTINUE_READING)
                .description(getLocalizedString(R.string.tutorial_home_tap_to_open_book))
                .arrowPosition(BubbleShowCase.ArrowPosition.LEFT)
                .show()
        }
    }

    /**
     * Returns the builder without calling show, so the sequence method can either chain it or show
     * it alone. It is null when the center target is missing.
     */
    private fun getBuilderForShowingAndHidingTopAndBottomBars() =
        getCenterOfReadingViewTargetView()?.let { view ->
            createBubbleShowCaseBuilder(view)
                .showOnce(INSTRUCTION_ID_SHOW_AND_HIDE_MENU)
                .description(getLocalizedString(R.string.tutorial_book_read_hide_show_menu))
                .arrowPosition(BubbleShowCase.ArrowPosition.TOP)
        }

    private fun getBuilderForPageTurn() =
        getRightSideOfReadingViewsTargetView()?.let { view ->
            createBubbleShowCaseBuilder(view)
                .showOnce(INSTRUCTION_ID_NEXT_PAGE)
                .description(getLocalizedString(R.string.tutorial_book_read_go_to_next_page))
                .arrowPosition(BubbleShowCase.ArrowPosition.TOP)
        }

    /**
     * apply returns the builder itself, so callers keep chaining. dismissWhenClickedOutside is the
     * extension from UserInstructionsKt.
     */
    private fun createBubbleShowCaseBuilder(view: View) =
        BubbleShowCaseBuilder(activityProvider.activity).apply {
            targetView(view)
            highlightMode(BubbleShowCase.HighlightMode.VIEW_SURFACE)
            backgroundColorResourceId(R.color.brand_blue)
            textColorResourceId(R.color.app_white)
            dismissWhenClickedOutside()
        }

    private fun getTextMenuTargetView(): View? =
        ViewUtil.findViewByIdFromDecor(
            activityProvider.activity,
            R.id.reading_view_menu_book_fonts)

    private fun getCenterOfReadingViewTargetView() =
        activityProvider.activity.findViewById<View>(R.id.instructions_center_target)

    private fun getRightSideOfReadingViewsTargetView() =
        activityProvider.activity.findViewById<View>(R.id.instructions_page_turn_target)

    private fun getContinueReadingBookCoverTargetView() =
        activityProvider.activity.findViewById<View>(R.id.home_current_book_cover_view)

    private fun getThreeDotsOfBookInfoTargetView() =
        activityProvider.activity.findViewById<View>(R.id.more_menu)

    private fun getLocalizedString(resourceId: Int) =
        activityProvider.activity.resources.getString(resourceId)

    /**
     * Keys passed to showOnce, one per bubble, so each tutorial is tracked separately.
     */
    private companion object {
        const val INSTRUCTION_ID_SHOW_AND_HIDE_MENU = "show_and_hide_menu"
        const val INSTRUCTION_ID_NEXT_PAGE = "next_page"
        const val INSTRUCTION_ID_SHOW_FONT_MENU = "show_font_menu"
        const val INSTRUCTION_ID_CONTINUE_READING = "continue_reading"
        const val INSTRUCTION_ID_DOWNLOAD_FROM_THREE_DOT = "download_from_three_dots"
    }
}
