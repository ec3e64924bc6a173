// Stand-in for the PageFlip library's Page (com.eschao.android.widget.pageflip): a page's size and which of its two textures are set.
package com.eschao.android.widget.pageflip;

import android.graphics.Bitmap;

public class Page {
    private final float mWidth;
    private final float mHeight;
    private boolean mFirstTextureSet;
    private boolean mSecondTextureSet;

    Page(float width, float height) {
        mWidth = width;
        mHeight = height;
    }

    public float width() {
        return mWidth;
    }

    public float height() {
        return mHeight;
    }

    public synchronized boolean isFirstTextureSet() {
        return mFirstTextureSet;
    }

    public synchronized boolean isSecondTextureSet() {
        return mSecondTextureSet;
    }

    /** The bitmap is not kept: the caller may reuse it at once. */
    public synchronized void setFirstTexture(Bitmap bitmap) {
        mFirstTextureSet = bitmap != null;
    }

    public synchronized void setSecondTexture(Bitmap bitmap) {
        mSecondTextureSet = bitmap != null;
    }

    /** After a forward flip the page shown is the one that was underneath. */
    public synchronized void setFirstTextureWithSecond() {
        mFirstTextureSet = mSecondTextureSet;
        mSecondTextureSet = false;
    }

    public synchronized void setSecondTextureWithFirst() {
        mSecondTextureSet = mFirstTextureSet;
    }

    public synchronized void deleteAllTextures() {
        mFirstTextureSet = false;
        mSecondTextureSet = false;
    }
}
