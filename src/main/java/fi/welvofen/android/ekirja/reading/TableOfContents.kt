/*
 * Keeps two navigation lists for a book. tocList holds the chapters built from the package and
 * element CFIs, and tocAndMarkingsList holds a copy of tocList with user markings merged in. Each
 * operation delegates to a fresh PageCountingFormatter. createToc must run before
 * createMarkingsToc, since the latter copies tocList, and a later createToc does not refresh the
 * markings list. The lookup methods read only tocList.
 */
package fi.welvofen.android.ekirja.reading

import fi.welvofen.android.ekirja.readium.model.BookNavigationLocation
import fi.welvofen.android.ekirja.readium.model.BookPageCfi
import fi.welvofen.android.ekirja.readium.model.Chapter
import fi.welvofen.android.ekirja.readium.model.ElementCfi
import fi.welvofen.android.ekirja.readium.utils.ChapterComparator
import fi.welvofen.android.ekirja.readium.utils.EbookCfiCompare
import org.readium.sdk.android.Package
import java.util.Collections

class TableOfContents {
    var tocList: ArrayList<BookNavigationLocation> = ArrayList()
    var tocAndMarkingsList = ArrayList<BookNavigationLocation>()

    fun createToc(defaultPackage: Package, elementCfiList: ArrayList<ElementCfi>) {
        val pageCountingFormatter = PageCountingFormatter()
        tocList = pageCountingFormatter.createTocList(defaultPackage, elementCfiList)
    }

    fun createMarkingsToc(markings: ArrayList<BookNavigationLocation>) {
        // This is a shallow copy. The new list holds the same entry objects, but adding or
        // removing markings leaves tocList unchanged.
        tocAndMarkingsList = ArrayList(tocList)
        val pageCountingFormatter = PageCountingFormatter()
        pageCountingFormatter.addMarkingsToChapterList(tocAndMarkingsList, markings)
    }

    fun updateTocWithPageNumbers(bookPageCfiList: ArrayList<BookPageCfi>, bookIsFixedLayout: Boolean) {
        val pageCountingFormatter = PageCountingFormatter()
        // Both lists are updated from the same page data so their page numbers stay in step.
        pageCountingFormatter.updateChapterListWithPageCount(bookPageCfiList, tocList, bookIsFixedLayout)
        pageCountingFormatter.updateChapterListWithPageCount(bookPageCfiList, tocAndMarkingsList, bookIsFixedLayout)
    }

    fun clearTocPageNumbers() {
        val pageCountingFormatter = PageCountingFormatter()
        pageCountingFormatter.clearPageNumbers(tocList)
        pageCountingFormatter.clearPageNumbers(tocAndMarkingsList)
    }


    fun addMarkingToToc(marking: BookNavigationLocation) {
        val pageCountingFormatter = PageCountingFormatter()
        pageCountingFormatter.addMarkingToChapterList(tocAndMarkingsList, marking)
    }

    fun removeMarkingFromToc(marking: BookNavigationLocation) {
        val pageCountingFormatter = PageCountingFormatter()
        pageCountingFormatter.removeMarkingFromChapterList(tocAndMarkingsList, marking)
    }

    /**
     * Relies on chapters appearing in ascending page order. It keeps the last chapter whose page
     * is at or below pageNumber and stops at the first one above it. For chapters on pages 1, 5
     * and 12, page 7 gives the second chapter's text and page 0 gives "". Non-Chapter entries are
     * skipped.
     */
    fun getChapterNameForPageNumber(pageNumber: Int) : String {
        var chapterName = ""
        val tocIterator: Iterator<BookNavigationLocation> = tocList.iterator()
        while (tocIterator.hasNext()) {
            val location = tocIterator.next()
            if (location is Chapter) {
                val chapter = location
                if (chapter.getPageNumber() > pageNumber) {
                    break
                }
                chapterName = chapter.getSelectedText()
            }
        }
        return chapterName
    }

    /**
     * Returns null when no chapter shares the location's spine id. Otherwise it starts from the
     * first chapter after sorting.
     */
    fun getChapterForLocation(location: BookNavigationLocation) : BookNavigationLocation? {
        var foundChapter: BookNavigationLocation? = null
        val chapterList = ArrayList<Chapter>()

        for (locationItem in tocList) {
            if (locationItem is Chapter) {
                if (location.spineIdRef == locationItem.getSpineIdRef()){
                    chapterList.add(locationItem)
                }
            }
        }

        if (chapterList.isNotEmpty()) {
            Collections.sort(chapterList, ChapterComparator())
            foundChapter = chapterList[0]

            // Picks the last chapter whose CFI is at or before the location's CFI and stops at the
            // first one after it. Chapters with a null CFI are skipped. If every CFI lies after
            // the location, the first sorted chapter is kept.
            for (chapter in chapterList) {
                if (chapter.cfi != null) {
                    if (EbookCfiCompare.compareCfi(chapter.cfi, location.contentCfi) <= 0) {
                        foundChapter = chapter
                    } else {
                        break
                    }
                }
            }
        }
        return foundChapter
    }

    fun getIndexForChapter(chapter: BookNavigationLocation) : Int {
        for (i in 0 until tocList.size) {
            // == calls equals, so an equal but distinct object also matches. A miss returns the
            // same 0 as a match at the first index.
            if (tocList[i] == chapter) {
                return i
            }
        }
        // falls back to the first entry when the chapter is not in the list
        return 0
    }
}
