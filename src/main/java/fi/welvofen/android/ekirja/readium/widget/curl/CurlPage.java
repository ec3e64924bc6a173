package fi.welvofen.android.ekirja.readium.widget.curl;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The two sides of a page of the curl view: side 1 is the front, 2 the back, 3 both.
 */
public class CurlPage {
    private static final int SIDE_FRONT = 1;
    private static final int SIDE_BACK = 2;

    private Bitmap mFrontTexture;
    private Bitmap mBackTexture;
    private int mFrontColor = Color.WHITE;
    private int mBackColor = Color.WHITE;

    public void setTexture(Bitmap texture, int side) {
        if ((side & SIDE_FRONT) != 0) {
            mFrontTexture = texture;
        }
        if ((side & SIDE_BACK) != 0) {
            mBackTexture = texture;
        }
    }

    public void setColor(int color, int side) {
        if ((side & SIDE_FRONT) != 0) {
            mFrontColor = color;
        }
        if ((side & SIDE_BACK) != 0) {
            mBackColor = color;
        }
    }
}
