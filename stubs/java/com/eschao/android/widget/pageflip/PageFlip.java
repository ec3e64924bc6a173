// Stand-in for the PageFlip engine (com.eschao.android.widget.pageflip.PageFlip): keeps the flip state and timing the callers read; draws no 3D curl.
package com.eschao.android.widget.pageflip;

import android.content.Context;
import android.opengl.GLES20;
import android.os.SystemClock;

public class PageFlip {
    private OnPageFlipListener mListener;
    private Page mFirstPage;
    private PageFlipState mFlipState = PageFlipState.END_FLIP;
    private boolean mAutoPage;
    private boolean mAnimating;
    private long mAnimationStart;
    private int mAnimationDuration;
    private float mStartX;

    public PageFlip(Context context) {
    }

    public PageFlip setSemiPerimeterRatio(float ratio) {
        return this;
    }

    public PageFlip setShadowWidthOfFoldEdges(float min, float max, float ratio) {
        return this;
    }

    public PageFlip setShadowWidthOfFoldBase(float min, float max, float ratio) {
        return this;
    }

    public PageFlip setMaskAlphaOfFold(int alpha) {
        return this;
    }

    public PageFlip setPixelsOfMesh(int pixelsOfMesh) {
        return this;
    }

    /** Returns whether the setting changed. */
    public synchronized boolean enableAutoPage(boolean enable) {
        boolean changed = mAutoPage != enable;
        mAutoPage = enable;
        return changed;
    }

    public void setListener(OnPageFlipListener listener) {
        mListener = listener;
    }

    public void onSurfaceCreated() throws PageFlipException {
    }

    /** The single page fills the surface. */
    public synchronized void onSurfaceChanged(int width, int height) throws PageFlipException {
        if (width <= 0 || height <= 0) {
            throw new PageFlipException("Invalid surface size " + width + "x" + height);
        }
        mFirstPage = new Page(width, height);
    }

    public synchronized Page getFirstPage() {
        return mFirstPage;
    }

    public synchronized PageFlipState getFlipState() {
        return mFlipState;
    }

    public synchronized boolean isAnimating() {
        finishIfDone();
        return mAnimating;
    }

    /** Advances the animation; false once it has ended, the state then tells how. */
    public synchronized boolean animating() {
        finishIfDone();
        return mAnimating;
    }

    public synchronized void onFingerDown(float x, float y) {
        mStartX = x;
        mFlipState = PageFlipState.BEGIN_FLIP;
    }

    /** A drag to the left flips forward, to the right backward, if the listener allows it. */
    public synchronized boolean onFingerMove(float x, float y) {
        if (mFlipState == PageFlipState.BEGIN_FLIP && x != mStartX) {
            startDirection(x < mStartX);
        }
        return mFlipState == PageFlipState.FORWARD_FLIP || mFlipState == PageFlipState.BACKWARD_FLIP;
    }

    /** True when a drag has left the page, so the flip can finish by itself. */
    public synchronized boolean canAnimate(float x, float y) {
        boolean flipping = mFlipState == PageFlipState.FORWARD_FLIP || mFlipState == PageFlipState.BACKWARD_FLIP;
        return flipping && mFirstPage != null && (x <= 0 || x >= mFirstPage.width());
    }

    /**
     * Ends a drag, or a tap (right half forward, left half backward), with an animation of the
     * given duration; returns whether one started.
     */
    public synchronized boolean onFingerUp(float x, float y, int duration) {
        if (mFlipState == PageFlipState.BEGIN_FLIP && mFirstPage != null) {
            startDirection(x >= mFirstPage.width() / 2);
        }
        if (mFlipState != PageFlipState.FORWARD_FLIP && mFlipState != PageFlipState.BACKWARD_FLIP) {
            mFlipState = PageFlipState.END_FLIP;
            return false;
        }
        mAnimating = true;
        mAnimationStart = SystemClock.uptimeMillis();
        mAnimationDuration = Math.max(0, duration);
        return true;
    }

    private void startDirection(boolean forward) {
        if (forward && (mListener == null || mListener.canFlipForward())) {
            mFlipState = PageFlipState.FORWARD_FLIP;
        } else if (!forward && (mListener == null || mListener.canFlipBackward())) {
            mFlipState = PageFlipState.BACKWARD_FLIP;
        } else {
            mFlipState = PageFlipState.END_FLIP;
        }
    }

    private void finishIfDone() {
        if (mAnimating && SystemClock.uptimeMillis() - mAnimationStart >= mAnimationDuration) {
            mAnimating = false;
            mFlipState = mFlipState == PageFlipState.FORWARD_FLIP
                    ? PageFlipState.END_WITH_FORWARD : PageFlipState.END_WITH_BACKWARD;
        }
    }

    public void deleteUnusedTextures() {
    }

    /** Draws nothing: the view stays transparent over the page underneath. */
    public void drawFlipFrame() {
        clear();
    }

    public void drawPageFrame() {
        clear();
    }

    private static void clear() {
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }
}
