/*
 * Acts on the choice made in the text-selection edit menu by calling the matching reading-activity
 * method with the selection or highlight captured at construction, then closes the tooltip.
 */
package fi.welvofen.android.ekirja.activity

import fi.welvofen.android.ekirja.fragment.TextSelectionEditMenuFragment
import fi.welvofen.android.ekirja.readium.model.Highlight
import fi.welvofen.android.ekirja.readium.model.SelectionData
import fi.welvofen.android.ekirja.readium.model.TextSelectionBoxData
import fi.welvofen.android.ekirja.readium.widget.TooltipPoint
import fi.welvofen.android.ekirja.utils.SnackBarUtil

class TextEditMenuResultListener(
    private val tooltipPoint: TooltipPoint,
    private val activity: ReadingActivity,
    private val selectedHighlight: Highlight?,
    private val textSelectionBoxData: TextSelectionBoxData?,
    private val selectionData: SelectionData?
) : TextSelectionEditMenuFragment.TextEditMenuListener {
    override fun onTextEditMenuResult(value: TextSelectionEditMenuFragment.SelectedValue?) {
        // A null choice returns at once and leaves the tooltip open; every non-null choice, even
        // one with no action, ends in dismissal.
        if (value == null) return
        when (value) {
            TextSelectionEditMenuFragment.SelectedValue.ADD_HIGHLIGHT -> activity.addHighlight(selectionData)
            TextSelectionEditMenuFragment.SelectedValue.REMOVE_HIGHLIGHT -> {
                // Removing and copying need their captured data; if it is null, the choice does
                // nothing beyond dismissing the tooltip.
                selectedHighlight?.let { activity.removeHighlight(it) }
            }
            // Passes the highlight and the selection as they are, either of which may be null.
            TextSelectionEditMenuFragment.SelectedValue.ADD_NOTE -> activity.showAddNote(selectedHighlight, selectionData)
            TextSelectionEditMenuFragment.SelectedValue.COPY -> {
                selectionData?.let { activity.copyText(it) }
            }
            TextSelectionEditMenuFragment.SelectedValue.SHARE -> SnackBarUtil.showShortScreenBottom(activity, "Sharing is not implement yet!")
            else -> {}
        }
        tooltipPoint.dismiss()
    }
}
