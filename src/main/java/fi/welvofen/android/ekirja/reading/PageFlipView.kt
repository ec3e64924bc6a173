package fi.welvofen.android.ekirja.reading

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.util.Log

import com.eschao.android.widget.pageflip.PageFlip
import com.eschao.android.widget.pageflip.PageFlipException

import fi.welvofen.android.ekirja.reporting.ErrorReporterProvider
import fi.welvofen.android.ekirja.utils.GLTextureView

import java.util.concurrent.locks.ReentrantLock

import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * This class is used to create some views which makes page turning by mimicking paper page flipping
 */
class PageFlipView : GLTextureView, GLTextureView.Renderer {
    companion object {
        private const val TAG = "PageFlipView"
    }

    private lateinit var mPageFlip: PageFlip
    // Render used to draw some pages
    private var mPageRender: PageRender? = null
    // Used to handle message sent by PageRender
    private lateinit var mHandler: Handler
    // Lock used to prevent multi-thread access during draw frame
    private lateinit var mDrawLock: ReentrantLock

    // Duration (millisecond) of page animation
    private var animateDuration: Int = 0

    var pageFlipInterface: PageFlipAnimationInterface?
        get() = mPageRender?.screenshotInterface
        set(value) {
            // With no renderer, the assignment is silently dropped.
            mPageRender?.screenshotInterface = value
        }

    /**
     * @see View
     */
    constructor(context: Context) : super(context) {
        init(context)
    }

    /**
     * @see View
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    /**
     * Initializes Page flipping view
     *
     * @param context Android context
     */
    private fun init(context: Context) {
        // create handler first
        newHandler()
        animateDuration = 1250
        // Create PageFlip engine which is for calculating for page flip animation
        mPageFlip = PageFlip(context)
        mPageFlip.setSemiPerimeterRatio(0.8f)
            .setShadowWidthOfFoldEdges(5.0f, 60.00f, 0.3f)
            .setShadowWidthOfFoldBase(5.0f, 80.0f, 0.4f)
            .setMaskAlphaOfFold(200)
            .setPixelsOfMesh(10)
            .enableAutoPage(false)
        setEGLContextClientVersion(2)
        // RGBA 8 bits each with a 16-bit depth buffer and no stencil. The alpha channel lets the
        // non-opaque view blend.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0)
        mDrawLock = ReentrantLock()
        // Create PageRender which is used to draw pages with PageFlip
        mPageRender = SinglePageRender(context, mPageFlip, mHandler)
        // set render
        setRenderer(this)
        isOpaque = false
        // PageFlipView is event driven mode, only using when some page animating
        renderMode = 0
    }

    /**
     * Sets whether it could enable auto page feature
     *
     * @param enable
     *            `true` to enable auto page, otherwise `false`
     */
    fun enableAutoPage(enable: Boolean) {
        // A redraw is requested only when the engine reports the setting changed.
        if (mPageFlip.enableAutoPage(enable)) {
            try {
                mDrawLock.lock()
                requestRender()
            } finally {
                mDrawLock.unlock()
            }
        }
    }

    /**
     * Triggers an animation by processing page-turning
     *
     * @param x
     * the initiative X position of finger
     * @param y
     * the initiative Y position of finger
     * @param overrideAnimateDuration
     * duration of this animation
     */
    fun triggerPageAnimation(x: Float, y:Float, overrideAnimateDuration: Int?) {
        // A tap is replayed as a press and release at the same point. The press is ignored while
        // animating or with no first page, so the release alone decides what runs.
        onFingerDown(x, y)
        onFingerUp(x, y, overrideAnimateDuration)
    }

    /**
     * Triggers an animation by forward page-turning
     */
    fun triggerPageAnimationForward(overrideAnimateDuration: Int?) {
        // The last pixel column (width - 1), not width, keeps the touch inside the surface. It is
        // paired with x = 0 in the backward variant.
        val x = width - 1f
        val y = height / 2f
        onFingerDown(x, y)
        onFingerUp(x, y, overrideAnimateDuration)
    }

    /**
     * Triggers an animation by backward page-turning
     */
    fun triggerPageAnimationBackward(overrideAnimateDuration: Int?) {
        val y = height / 2f
        onFingerDown(0f, y)
        onFingerUp(0f, y, overrideAnimateDuration)
    }

    /**
     * Gets whether it is in animation status
     *
     * @return `true` if being in animation status otherwise `false`
     */
    fun isAnimating(): Boolean {
        return mPageFlip.isAnimating
    }

    /**
     * Delete all current textures
     */
    fun deleteAllTextures() {
        // This does nothing when no first page exists.
        mPageFlip.firstPage?.deleteAllTextures()
    }

    /**
     * @see PageFlip.onFingerDown
     */
    fun onFingerDown(x: Float, y: Float) {
        // A press during an animation or before a first page exists is dropped, so it cannot
        // restart the engine's touch state mid-flip.
        if (!mPageFlip.isAnimating && mPageFlip.firstPage != null) {
            mPageFlip.onFingerDown(x, y)
        }
    }

    /**
     * Makes animation of page flipping based on finger moving and finger up
     *
     * @param x
     * the X position of finger
     * @param y
     * the Y position of finger
     */
    fun onFingerMove(x: Float, y: Float) {
        if (!mPageFlip.isAnimating) {
            // Once the engine reports the drag can animate, the move is finished as a release with
            // the default duration. Later moves are ignored until the animation ends.
            if (mPageFlip.canAnimate(x, y)) {
                onFingerUp(x, y, null)
            } else if(mPageFlip.onFingerMove(x, y)) {
                // request render
                try {
                    mDrawLock.lock()
                    if(mPageRender?.onFingerMove(x, y) == true) {
                        requestRender()
                    }
                } finally {
                    mDrawLock.unlock()
                }
            }
        }
    }

    /**
     * @see PageFlip.onFingerUp
     */
    fun onFingerUp(x: Float, y: Float, overrideAnimateDuration: Int?) {
        try {
            if (!mPageFlip.isAnimating) {
                // A null override falls back to animateDuration, 1250 ms.
                if (overrideAnimateDuration != null) {
                    mPageFlip.onFingerUp(x, y, overrideAnimateDuration)
                } else {
                    mPageFlip.onFingerUp(x, y, animateDuration)
                }
                try {
                    mDrawLock.lock()
                    if (mPageRender?.onFingerUp(x, y) == true) {
                        requestRender()
                    }
                } finally {
                    mDrawLock.unlock()
                }
            }
        } catch(e: NullPointerException) {
            // A NullPointerException from the engine or renderer is reported and the release is
            // dropped instead of crashing the touch path.
            ErrorReporterProvider.reporter.logException(e)
        }
    }

    override fun onDrawFrame(gl: GL10) {
        try {
            mDrawLock.lock()
            // Frames draw under the same lock as touch and handler updates. This keeps renderer
            // state from changing mid-frame.
            mPageRender?.onDrawFrame()
        } finally {
            mDrawLock.unlock()
        }
    }

    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        try {
            mPageFlip.onSurfaceChanged(width, height)
            // The renderer is always assigned in init, so !! holds here.
            mPageRender!!.onSurfaceChanged(width, height)
        } catch (e: PageFlipException) {
            Log.e(TAG, "Failed to run PageFlipFlipRender:onSurfaceChanged")
        }
    }

    override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {
        try {
            mPageFlip.onSurfaceCreated()
        } catch (e: PageFlipException) {
            Log.e(TAG, "Failed to run PageFlipFlipRender:onSurfaceCreated")
        }
    }

    override fun onSurfaceDestroyed(gl: GL10?) {
        // The textures went with the GL context, so they are set again on the next surface.
        deleteAllTextures()
    }

    /**
     * Create a handler used to handle message
     */
    private fun newHandler() {
        // The handler must exist before the renderer, which receives mHandler. The lock is only
        // touched when a message arrives, after init has set it.
        mHandler = Handler { msg ->
            if (msg.what == PageRender.MSG_ENDED_DRAWING_FRAME) {
                try {
                    mDrawLock.lock()
                    // The renderer decides from arg1 whether another frame is needed.
                    if(mPageRender?.onEndedDrawing(msg.arg1) == true) {
                        requestRender()
                    }
                } finally {
                    mDrawLock.unlock()
                }
            } else if (msg.what == PageRender.MSG_ENDED_ANIMATION) {
                // The completion callback lives on the renderer. With no interface set, the end of
                // the animation goes unreported.
                pageFlipInterface?.onAnimationComplete()
            }
            true
        }
    }
}
