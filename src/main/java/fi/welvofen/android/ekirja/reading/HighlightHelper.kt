/*
 * Grows a highlight's CFI range to cover each overlapping highlight and merges their notes into
 * it, skipping any pair where either CFI is null.
 */
package fi.welvofen.android.ekirja.reading

import fi.welvofen.android.ekirja.readium.model.Highlight
import fi.welvofen.android.ekirja.readium.utils.EbookCfiCompare

class HighlightHelper {

    fun combineOverlappingHighlights(highlight: Highlight) {

        if (highlight.overlappingHighlights.size == 0) return

        for (overlappingHighlight in highlight.overlappingHighlights) {
            if (overlappingHighlight.contentCfi != null && highlight.contentCfi != null) {
                // The range accumulates, so each merge starts from the range already combined with
                // earlier overlaps.
                highlight.contentCfi = EbookCfiCompare.combineCfiRanges(overlappingHighlight.contentCfi, highlight.contentCfi)
                highlight.combineNotes(overlappingHighlight)
            }
        }
    }
}
