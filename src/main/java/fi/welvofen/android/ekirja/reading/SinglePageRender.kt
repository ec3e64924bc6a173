/*
 * Draws single-page views for the PageFlip page-curl widget. Page bitmaps come from
 * screenshotInterface, are painted onto the offscreen mCanvas and are handed to PageFlip as
 * textures. onDrawFrame acts on mDrawCommand and then posts MSG_ENDED_DRAWING_FRAME with that
 * command. onEndedDrawing chooses the next command: it keeps animating while PageFlip still
 * animates, then posts MSG_ENDED_ANIMATION and falls back to DRAW_FULL_PAGE. onSurfaceChanged must
 * run before any drawing, because it creates mBitmap, which the draw path dereferences with !!.
 */
package fi.welvofen.android.ekirja.reading

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Handler
import android.os.Message
import com.eschao.android.widget.pageflip.PageFlip
import com.eschao.android.widget.pageflip.PageFlipState

class SinglePageRender (context: Context, pageFlip: PageFlip, handler: Handler) : PageRender(context, pageFlip, handler) {

    override fun onDrawFrame() {
        // clear unused texture
        mPageFlip.deleteUnusedTextures()

        val page = mPageFlip.firstPage
        // During a flip, only the texture still missing is filled, and always with page 1. A
        // forward flip fills the second texture and a backward flip fills the first. The isSet
        // checks keep drawPage from running on every animation frame.
        when (mDrawCommand) {
            DRAW_MOVING_FRAME, DRAW_ANIMATING_FRAME -> {
                // binding special texture and then drawing
                if (mPageFlip.flipState == PageFlipState.FORWARD_FLIP) {
                    if (!page.isSecondTextureSet) {
                        drawPage(1)
                        page.setSecondTexture(mBitmap!!)
                    }
                } else {
                    if (!page.isFirstTextureSet) {
                        drawPage(1)
                        page.setFirstTexture(mBitmap!!)
                    }
                }
                mPageFlip.drawFlipFrame()
            }
            // draw full static page
            DRAW_FULL_PAGE ->
                // if texture had been set, just draw; otherwise create texture
                // and then binding it
                if (!page.isFirstTextureSet) {
                    // A static page loads page 0 only when no first texture exists yet. After that
                    // it reuses the bound texture.
                    drawPage(0)
                    page.setFirstTexture(mBitmap!!)
                    mPageFlip.drawPageFrame()
                } else {
                    mPageFlip.drawPageFrame()
                }
        }

        // notify activity has finished drawing
        val msg = Message.obtain()
        msg.what = MSG_ENDED_DRAWING_FRAME
        // arg1 carries the command that was drawn this frame, so the receiver knows whether it was
        // a moving, animating or full-page frame.
        msg.arg1 = mDrawCommand
        mHandler.sendMessage(msg)
    }

    /**
     * Both old bitmaps are recycled to free their memory, but only mBitmap is recreated. It is
     * sized to PageFlip's first page, so a 1080×1920 page takes 1080·1920·4 = 8,294,400 bytes in
     * ARGB_8888.
     */
    override fun onSurfaceChanged(width: Int, height: Int) {
        if (mBackgroundBitmap != null)
            mBackgroundBitmap!!.recycle()

        if (mBitmap != null) {
            mBitmap!!.recycle()
        }

        val firstPage = mPageFlip.firstPage
        mBitmap = Bitmap.createBitmap(firstPage.width().toInt(), firstPage.height().toInt(), Bitmap.Config.ARGB_8888)
        mCanvas!!.setBitmap(mBitmap)
    }

    /**
     * Returns true only for DRAW_ANIMATING_FRAME, after setting the next command. When an
     * animation ends in a flip state other than the two END states, no message is sent but the
     * command still becomes DRAW_FULL_PAGE.
     */
    override fun onEndedDrawing(what: Int): Boolean {
        // deal with the situation of animating frame
        if (what == DRAW_ANIMATING_FRAME) {
            if (mPageFlip.animating()) {
                mDrawCommand = DRAW_ANIMATING_FRAME
                return true
            }

            // animation end, switch to DRAW_FULL_PAGE status
            val flipState = mPageFlip.flipState
            if (flipState == PageFlipState.END_WITH_BACKWARD) {
                // flip backward and return to original page
                val msg = Message.obtain()
                msg.what = MSG_ENDED_ANIMATION
                mHandler.sendMessage(msg)
            } else if (flipState == PageFlipState.END_WITH_FORWARD) {
                // flip forward successfully, set first texture with second
                mPageFlip.firstPage.setFirstTextureWithSecond()
                val msg = Message.obtain()
                msg.what = MSG_ENDED_ANIMATION
                mHandler.sendMessage(msg)
            }

            mDrawCommand = DRAW_FULL_PAGE
            return true
        }

        return false
    }

    /**
     * The fetched bitmap is scaled to fill the whole canvas with filtering and is recycled
     * straight after, so the provider must not reuse it. If the interface or its bitmap is null,
     * the canvas keeps its previous pixels, and those are what get uploaded as the texture.
     */
    private fun drawPage(number: Int) {
        val width = mCanvas!!.width
        val height = mCanvas!!.height

        val paint = Paint()
        paint.isFilterBitmap = true

        screenshotInterface?.let {
            val pageBitmap = it.getPageBitmap(number)
            pageBitmap?.let {
                val dst = Rect(0, 0, width, height)
                mCanvas!!.drawBitmap(it, null, dst, paint)
                it.recycle()
            }
       }
    }

    override fun canFlipForward() : Boolean {
        return true
    }

    override fun canFlipBackward() : Boolean {
        // Before a backward flip, the current page is copied into the second texture, so
        // onDrawFrame can then refill the first texture with page 1. Both flip checks always allow
        // the flip.
        mPageFlip.firstPage.setSecondTextureWithFirst()

        return true
    }
}
