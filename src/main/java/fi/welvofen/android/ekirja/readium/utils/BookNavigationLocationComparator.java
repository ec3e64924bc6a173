/*
 * Orders book navigation locations by their content CFI through EbookCfiCompare, so they sort in
 * reading order and a null CFI sorts first.
 */
package fi.welvofen.android.ekirja.readium.utils;

import fi.welvofen.android.ekirja.readium.model.BookNavigationLocation;

import java.util.Comparator;

public class BookNavigationLocationComparator implements Comparator<BookNavigationLocation> {

    @Override
    public int compare(BookNavigationLocation left, BookNavigationLocation right) {
        return EbookCfiCompare.compareCfi(left.getContentCfi(), right.getContentCfi());
    }
}
