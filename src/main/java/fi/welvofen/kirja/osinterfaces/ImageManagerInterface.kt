/*
 * Declares loading a bitmap from an image location string, possibly returning null.
 */
package fi.welvofen.kirja.osinterfaces

import android.graphics.Bitmap

interface ImageManagerInterface {
    fun getBitmap(imageLocation: String): Bitmap?

}
