/*
 * Adds a builder extension that installs a listener, which closes the bubble when the dimmed
 * background or the bubble itself is clicked.
 */
@file:JvmName("UserInstructionsKt")

package fi.welvofen.android.ekirja.instructions

import com.elconfidencial.bubbleshowcase.BubbleShowCase
import com.elconfidencial.bubbleshowcase.BubbleShowCaseBuilder
import com.elconfidencial.bubbleshowcase.BubbleShowCaseListener

fun BubbleShowCaseBuilder.dismissWhenClickedOutside():BubbleShowCaseBuilder  {
    return listener(object: BubbleShowCaseListener{
        override fun onBackgroundDimClick(bubbleShowCase: BubbleShowCase) {
            bubbleShowCase.dismiss()
        }
        override fun onBubbleClick(bubbleShowCase: BubbleShowCase) {
            bubbleShowCase.dismiss()
        }
        // Target and close-icon clicks are no-ops here, so this listener leaves the bubble open
        // for them.
        override fun onTargetClick(bubbleShowCase: BubbleShowCase) {}
        override fun onCloseActionImageClick(bubbleShowCase: BubbleShowCase) {}
    })
}
