package fi.welvofen.android.ekirja.reading

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Handler
import com.eschao.android.widget.pageflip.OnPageFlipListener
import com.eschao.android.widget.pageflip.PageFlip

/**
 * Draws pages with the PageFlip engine on the GL thread. mDrawCommand tells what the next frame
 * draws; after each frame the subclass sends MSG_ENDED_DRAWING_FRAME to the handler, which asks
 * onEndedDrawing whether another frame is needed.
 */
abstract class PageRender(
    protected val mContext: Context,
    protected val mPageFlip: PageFlip,
    protected val mHandler: Handler
) : OnPageFlipListener {
    protected var mDrawCommand = DRAW_FULL_PAGE
    protected var mCanvas: Canvas? = Canvas()
    protected var mBitmap: Bitmap? = null
    protected var mBackgroundBitmap: Bitmap? = null

    var screenshotInterface: PageFlipAnimationInterface? = null

    init {
        mPageFlip.setListener(this)
    }

    abstract fun onDrawFrame()

    abstract fun onSurfaceChanged(width: Int, height: Int)

    abstract fun onEndedDrawing(what: Int): Boolean

    /**
     * A drag draws moving frames.
     */
    open fun onFingerMove(x: Float, y: Float): Boolean {
        mDrawCommand = DRAW_MOVING_FRAME
        return true
    }

    /**
     * A release draws animating frames while the engine animates.
     */
    open fun onFingerUp(x: Float, y: Float): Boolean {
        if (mPageFlip.animating()) {
            mDrawCommand = DRAW_ANIMATING_FRAME
            return true
        }
        return false
    }

    companion object {
        const val MSG_ENDED_DRAWING_FRAME = 1
        const val MSG_ENDED_ANIMATION = 2

        const val DRAW_MOVING_FRAME = 0
        const val DRAW_ANIMATING_FRAME = 1
        const val DRAW_FULL_PAGE = 2
    }
}
