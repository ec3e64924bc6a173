/*
 * Carries a navigation target as two plain strings plus a location type. The factories give arg1
 * and arg2 different meanings: either an idref and a content CFI, or a content URL and a source
 * file href. Both factories set the type to BOOKMARK, so the type does not tell which pair is
 * stored.
 */
package fi.welvofen.android.ekirja.readium.model;

import java.io.Serializable;

public class NavigateToItem implements Serializable {
    public String arg1;
    public String arg2;
    public BookNavigationLocation.BookNavigationLocationType type;

    public static NavigateToItem createWithIdrefAndCfi(String idref, String contentCFI) {
        NavigateToItem item = new NavigateToItem();
        item.arg1 = idref;
        item.arg2 = contentCFI;
        item.type = BookNavigationLocation.BookNavigationLocationType.BOOKMARK;

        return item;
    }

    public static NavigateToItem createWithContentUrlAndHref(String contentRefUrl, String sourceFileHref) {
        NavigateToItem item = new NavigateToItem();
        item.arg1 = contentRefUrl;
        item.arg2 = sourceFileHref;
        item.type = BookNavigationLocation.BookNavigationLocationType.BOOKMARK;

        return item;
    }
}
