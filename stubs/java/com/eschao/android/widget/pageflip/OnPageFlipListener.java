// Stand-in for the PageFlip library's OnPageFlipListener (com.eschao.android.widget.pageflip).
package com.eschao.android.widget.pageflip;

public interface OnPageFlipListener {
    boolean canFlipForward();

    boolean canFlipBackward();
}
