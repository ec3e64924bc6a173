// Stand-in for BubbleShowCase's listener interface (com.elconfidencial.bubbleshowcase).
package com.elconfidencial.bubbleshowcase;

public interface BubbleShowCaseListener {
    void onTargetClick(BubbleShowCase bubbleShowCase);

    /**
     * This stub's BubbleShowCase draws no close image and never calls this, while the library
     * calls it when the bubble's close image is tapped.
     */
    void onCloseActionImageClick(BubbleShowCase bubbleShowCase);

    void onBackgroundDimClick(BubbleShowCase bubbleShowCase);

    void onBubbleClick(BubbleShowCase bubbleShowCase);
}
