/*
 * Supplies the bitmaps for a two-page curl view: index 0 shows the previous page image and index 1
 * shows the current image over a white fill. The two setters ignore null, so a stored bitmap stays
 * until it is replaced.
 */
package fi.welvofen.android.ekirja.readium.widget.curl;

import android.graphics.Bitmap;
import android.graphics.Color;

public class CurlPageProvider implements CurlView.PageProvider {

    private Bitmap mCurrentImage = null;
    private Bitmap mPreviousImage = null;
    /**
     * The default of two matches the only indices updatePage handles; any other index leaves the
     * page unchanged.
     */
    private int mPageCount = 2;
    
    @Override
    public int getPageCount() {
        return mPageCount;
    }

    public void setPageCount(int pageCount) {
        this.mPageCount = pageCount;
    }
    
    @Override
    public void updatePage(CurlPage page, int width, int height, int index) {
        
        if (index == 0) {
                        
            Bitmap bitmap = getPreviousImage();
            
            // A recycled bitmap can no longer be drawn, so it is treated the same as a missing
            // one.
            if (bitmap != null && !bitmap.isRecycled()) {
                page.setTexture(bitmap, 3);
            } else {
                page.setTexture(null, 3);
            }
            
        } else if (index == 1) {
                        
            page.setTexture(getCurrentImage(), 3);
            page.setColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF), 2);
        }
    }

    public Bitmap getPreviousImage() {
        return mPreviousImage;
    }

    public void setPreviousImage(Bitmap previousImage) {
        // A null argument is ignored, so this setter can't clear the stored image.
        if (previousImage != null) {
            this.mPreviousImage = previousImage;
        }
    }

    public Bitmap getCurrentImage() {
        return mCurrentImage;
    }

    public void setCurrentImage(Bitmap currentImage) {
        if (currentImage != null) {
            this.mCurrentImage = currentImage;
        }
    }
}
