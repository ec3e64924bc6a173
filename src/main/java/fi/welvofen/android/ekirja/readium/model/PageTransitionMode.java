/*
 * Lists the page transition modes, each with an integer value that getValue returns.
 */
package fi.welvofen.android.ekirja.readium.model;

public enum PageTransitionMode {

    NONE(0),
    SLIDE(1),
    CURL(2);

    private final int mValue;
    PageTransitionMode(int v) {
        mValue = v;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Matches on the ordinal, not on mValue. The two agree for the constants as declared (0, 1,
     * 2). Any other number gives NONE, so 5 gives NONE.
     */
    public static PageTransitionMode getByValue(int newPageTransitionMode) {
        PageTransitionMode result = PageTransitionMode.NONE;
        for (PageTransitionMode pageTransitionMode : PageTransitionMode.values()) {
            if (pageTransitionMode.ordinal() == newPageTransitionMode) {
                result = pageTransitionMode;
                break;
            }
        }

        return result;
    }

    public static boolean isTransitionModeCurl(PageTransitionMode pageTransitionMode) {
        return pageTransitionMode == CURL;
    }
}
