/*
 * Joins a collection's elements with commas and no spaces.
 */
package fi.welvofen.android.ekirja.utils;

import java.util.Collection;

public class TextStringUtil {

    private TextStringUtil() {
    }

    /**
     * The delimiter is empty before the first element. For example, [1, 2, 3] gives "1,2,3", an
     * empty collection gives "", and a null element appears as "null".
     */
    public static String commaJoin(final Collection<? extends Object> collection) {
        StringBuilder sb = new StringBuilder();
        String delimiter = "";

        for (Object o : collection) {
            sb.append(delimiter).append(o);
            delimiter = ",";
        }

        return sb.toString();
    }
}
