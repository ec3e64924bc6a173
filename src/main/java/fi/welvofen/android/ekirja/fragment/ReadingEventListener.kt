/*
 * Callbacks a reading view sends to its host about text selection, page screenshots, highlight
 * text, bookmarks and page changes.
 */
package fi.welvofen.android.ekirja.fragment

import android.graphics.Bitmap

import fi.welvofen.android.ekirja.readium.model.Bookmark
import fi.welvofen.android.ekirja.readium.model.Highlight
import fi.welvofen.android.ekirja.readium.model.SelectionData
import fi.welvofen.android.ekirja.readium.model.TextSelectionBoxData

interface ReadingEventListener {
    /**
     * Both arguments are nullable, so a selection update may carry no box or no selection data.
     */
    fun onTextSelectionChanged(data: TextSelectionBoxData?, selectionData: SelectionData?)
    fun onSelectionChangeStarted()
    fun onPageScreenshot(page: Bitmap?)
    fun onGetTextForHighlight(highlight: Highlight, highlightedText: String?)
    fun onBookmarkAdded(tempBookmark: Bookmark, removeLastBookmarkData: String)
    fun onPageChanged(lastBookmark: String?)
}
