/*
 * Converts dp to pixels with the screen density. The cast drops the fraction, so 3 dp at density
 * 1.75 gives 5.
 */
package fi.welvofen.android.ekirja.utils;

import android.content.res.Resources;
import android.util.TypedValue;

public final class TypedValueUtil {

    private TypedValueUtil() {
    }

    public static int converterDpToPx(Resources resources, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
