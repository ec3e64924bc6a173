/*
 * Callback contract for page-flip animations to fetch bitmaps and signal completion.
 */
package fi.welvofen.android.ekirja.reading

import android.graphics.Bitmap

interface PageFlipAnimationInterface {
    fun onAnimationComplete()

    fun getPageBitmap(page: Int) : Bitmap?
}
