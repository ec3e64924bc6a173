// Stand-in for the PageFlip library's PageFlipException (com.eschao.android.widget.pageflip).
package com.eschao.android.widget.pageflip;

public class PageFlipException extends Exception {
    public PageFlipException(String message) {
        super(message);
    }
}
