/*
 * Orders chapters by their CFI through EbookCfiCompare's integer-step comparison, so a missing CFI
 * sorts first.
 */
package fi.welvofen.android.ekirja.readium.utils;

import fi.welvofen.android.ekirja.readium.model.Chapter;

import java.util.Comparator;

public class ChapterComparator implements Comparator<Chapter> {

    @Override
    public int compare(Chapter left, Chapter right) {
        return EbookCfiCompare.compareCfi(left.getCfi(), right.getCfi());
    }

}
