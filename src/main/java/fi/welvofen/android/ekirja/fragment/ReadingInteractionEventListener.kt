/*
 * Callbacks for reader gestures: edge taps, center taps, swipes and taps on highlights,
 * annotations, interactive elements and links.
 */
package fi.welvofen.android.ekirja.fragment

import fi.welvofen.android.ekirja.readium.model.Highlight
import fi.welvofen.android.ekirja.readium.model.TextSelectionBoxData

interface ReadingInteractionEventListener {
    /**
     * Tap and swipe calls pass whether paging is possible in that direction and return a Boolean
     * to the caller.
     */
    fun onLeftTap(x: Float, y: Float, canGoBackwards: Boolean): Boolean
    fun onRightTap(x: Float, y: Float, canGoForward: Boolean): Boolean
    fun onCenterTap()
    fun onForwardSwipe(canGoForward: Boolean): Boolean
    fun onBackwardSwipe(canGoBackwards: Boolean): Boolean
    fun onHighlightTapped(highlightData: TextSelectionBoxData, annotation: Highlight)
    fun onAnnotationTapped(annotation: Highlight?)
    fun onInteractiveElementTapped()
    /**
     * The link URL may be null.
     */
    fun onExternalLinkTapped(linkUrl: String?)
}
