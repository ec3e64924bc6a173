/*
 * Builds the reader's table-of-contents list from a Readium package and annotates it with page
 * numbers and user markings. Navigation entries are collected from the table of contents, and each
 * Chapter's content reference is split into a spine href and an element id. The href is then
 * resolved to a spine idref, and element CFIs are matched onto chapters. Page numbers come from
 * wrapping synchronized page CFIs in ProcessedBookPageCfi and searching them within each spine
 * item; pre-paginated packages skip that step. Markings are inserted at positions found by
 * comparing CFIs within the same spine item.
 */
package fi.welvofen.android.ekirja.reading

import android.text.TextUtils
import android.util.Log
import fi.welvofen.android.ekirja.readium.model.BookNavigationLocation
import fi.welvofen.android.ekirja.readium.model.BookPageCfi
import fi.welvofen.android.ekirja.readium.model.Chapter
import fi.welvofen.android.ekirja.readium.model.ElementCfi
import fi.welvofen.android.ekirja.readium.model.ProcessedBookPageCfi
import fi.welvofen.android.ekirja.readium.utils.BookNavigationLocationComparator
import fi.welvofen.android.ekirja.readium.utils.EbookCfiCompare
import fi.welvofen.android.ekirja.readium.utils.NavigationTableUtil
import fi.welvofen.android.ekirja.utils.KirjaLog
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.readium.sdk.android.Package
import org.readium.sdk.android.SpineItem
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

class PageCountingFormatter {

    /**
     * Builds the map with doAsync off the UI thread and delivers the result to completion on the
     * UI thread.
     */
    fun createSpineIdElementMapAsync(defaultPackage: Package, completion: (map : HashMap<String, ArrayList<String>>) -> Unit) {
            doAsync {
                val result = _createSpineIdElementMap(defaultPackage)
                uiThread {
                    completion.invoke(result)
                }
            }
    }
    fun createSpineIdElementMap(defaultPackage: Package): HashMap<String, ArrayList<String>> {
        return _createSpineIdElementMap(defaultPackage)
    }

    /**
     * Groups fragment ids by spine idref, keeping TOC order and duplicates. For example, a Chapter
     * with contentRefUrl "ch1.xhtml#sec2" adds "sec2" to the list of ch1's idref, while entries
     * without "#" add nothing.
     */
    internal fun _createSpineIdElementMap(defaultPackage: Package): HashMap<String, ArrayList<String>> {
        val map = HashMap<String, ArrayList<String>>()

        val navigationTables = ArrayList<BookNavigationLocation>()
        val toc = defaultPackage.tableOfContents
        NavigationTableUtil.getNavigationElements(toc, navigationTables, toc.children)
        val spineItems = defaultPackage.spineItems

        addSpineItemIndex(navigationTables, spineItems)

        for (data in navigationTables) {
            if (data is Chapter) {
                if (data.contentRefUrl.contains("#")) {
                    val parts = data.contentRefUrl
                            .split("#")
                            .dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                    // "ch1.xhtml#" splits to ["ch1.xhtml", ""], and dropLastWhile removes the
                    // empty part, so there is no index 1 and the entry is skipped.
                    val elementId = parts.getOrNull(1) ?: continue
                    val elementIdList = map.getOrPut(data.spineIdRef, { ArrayList() })
                    elementIdList.add(elementId)
                }
            }
        }

        return map
    }

    fun createChapterDataWithPageCount(synchronizedBookPageCfiList: List<BookPageCfi>,
                                       elementCfiList: List<ElementCfi>, defaultPackage: Package): ArrayList<BookNavigationLocation> {

        // When no synchronized page CFIs exist, an empty list is returned without reading the
        // package.
        val chapterList: ArrayList<BookNavigationLocation> =
                if (!synchronizedBookPageCfiList.isEmpty()) {
                    // Copied so that createTocList receives the ArrayList it requires.
                    val elementCfis = ArrayList(elementCfiList)
                    val processedBookPageCfis: ArrayList<ProcessedBookPageCfi> = createBookPageCfiList(synchronizedBookPageCfiList)

                    val listData = createTocList(defaultPackage, elementCfis)

                    if (!isFixedLayout(defaultPackage)) {
                        addPageNumbers(listData, processedBookPageCfis)
                    }

                    listData
                } else {
                    ArrayList()
                }
        return chapterList
    }

    fun updateChapterListWithPageCount(synchronizedBookPageCfiList: List<BookPageCfi>,
                                       chapterList: ArrayList<BookNavigationLocation>, isFixedLayout: Boolean) {
        val processedBookPageCfis = createBookPageCfiList(synchronizedBookPageCfiList)

        if (!isFixedLayout) {
            addPageNumbers(chapterList, processedBookPageCfis)
        }
    }

    private fun createBookPageCfiList(synchronizedBookPageCfiList: List<BookPageCfi>): ArrayList<ProcessedBookPageCfi> {
        val bookPageCfiList = ArrayList<ProcessedBookPageCfi>()
        for (synchronizedBookPageCfi in synchronizedBookPageCfiList) {
            val bookPageCfi = ProcessedBookPageCfi(synchronizedBookPageCfi)
            bookPageCfiList.add(bookPageCfi)
        }
        return bookPageCfiList
    }

    private fun isFixedLayout(ebookPackage: Package): Boolean {
        return ebookPackage.renditionLayout == "pre-paginated"
    }

    /**
     * Sorts bookMarkings in place first, so markings sharing a spine item are inserted in
     * comparator order, each landing after those already placed.
     */
    fun addMarkingsToChapterList(listData: ArrayList<BookNavigationLocation>, bookMarkings: ArrayList<BookNavigationLocation>) {

        Collections.sort(bookMarkings, BookNavigationLocationComparator())

        for (bookmarkData in bookMarkings) {
            addMarkingToChapterList(listData, bookmarkData)
        }

    }

    fun addMarkingToChapterList(listData: ArrayList<BookNavigationLocation>, bookMarking: BookNavigationLocation) {
        val idref = bookMarking.spineIdRef
        val contentCfi = bookMarking.contentCfi

        // Logs the spine idref and content CFI before and after computing the insert position.
        Log.d("TOC", "spineIdRef: " + idref + " contentCfi: " + contentCfi)
        val position = findListPosition(idref, contentCfi, listData)
        Log.d("TOC", "position: " + position)
        // A position of -1 means no list entry shares the marking's spine idref.
        if (position != -1) {
            listData.add(position, bookMarking)
        } else {
            KirjaLog.w("TOC", "Cannot add ($bookMarking) to TOC (size=${listData.size}), Adding it to end")
            listData.add(bookMarking)
        }
    }

    /**
     * Matches by equals and removes every equal entry. Collecting them first avoids modifying
     * listData while iterating it.
     */
    fun removeMarkingFromChapterList(listData: ArrayList<BookNavigationLocation>, bookMarking: BookNavigationLocation) {
        val itemsToRemove = ArrayList<BookNavigationLocation>()
        for (data in listData) {
            if (data == bookMarking) {
                itemsToRemove.add(data)
            }
        }
        listData.removeAll(itemsToRemove)
    }

    /**
     * addSpineItemIndex must run first, because addChapterElementCfis matches on the spineIdRef
     * and elementId it sets.
     */
    fun createTocList(defaultPackage: Package, elementCfis: ArrayList<ElementCfi>): ArrayList<BookNavigationLocation> {
        val navigationTables = ArrayList<BookNavigationLocation>()
        val toc = defaultPackage.tableOfContents
        NavigationTableUtil.getNavigationElements(toc, navigationTables, toc.children)
        val spineItems = defaultPackage.spineItems

        addSpineItemIndex(navigationTables, spineItems)
        addChapterElementCfis(navigationTables, elementCfis)

        return navigationTables
    }

    fun clearPageNumbers(listData: ArrayList<BookNavigationLocation>) {
        for (data in listData) {
            // -1 is the same value getPageNumberForCfi returns when no page range contains a CFI.
            data.pageNumber = -1
        }
    }

    /**
     * For example, "text/ch3.xhtml#p5" yields the href "text/ch3.xhtml" and the element "p5". The
     * idref of the last spine item with that href is stored, and an unmatched href leaves
     * spineIdRef unchanged.
     */
    private fun addSpineItemIndex(listData: ArrayList<BookNavigationLocation>, spineItems: List<SpineItem>) {
        for (data in listData) {
            if (data is Chapter) {
                // Unlike _createSpineIdElementMap, this drops trailing blank parts, not only empty
                // ones.
                val parts = data.contentRefUrl
                        .split("#")
                        .dropLastWhile { it.isBlank() }
                        .toTypedArray()

                val spineId = parts[0]
                val element: String? = if (parts.size >= 2) {
                    parts[1]
                } else {
                    null
                }

                val spineItem = spineItems.findLast { it.href == spineId }

                spineItem?.let {
                    data.spineIdRef = it.idRef
                }

                element?.let {
                    data.elementId = element
                }
            }
        }
    }

    /**
     * Every ElementCfi is checked against every chapter, so a later match overwrites an earlier
     * cfi. Entries with null ids are logged but still compared.
     */
    private fun addChapterElementCfis(listData: ArrayList<BookNavigationLocation>, elementCfis: ArrayList<ElementCfi>) {
        for (data in listData) {
            if (data is Chapter) {
                val chapterData = data
                if (chapterData.elementId != null) {
                    for (elementCfi in elementCfis) {
                        if (elementCfi.idref == null || elementCfi.elementId == null) {
                            Log.e("TOC", "chapterCfis should contain spineIdREF and elementId")
                        }
                        if (chapterData.elementId == elementCfi.elementId &&
                                chapterData.spineIdRef == elementCfi.idref) {
                            chapterData.cfi = elementCfi.cfi
                        }
                    }
                }
            }
        }
    }

    /**
     * Entries without a spineIdRef keep their current pageNumber.
     */
    private fun addPageNumbers(listData: ArrayList<BookNavigationLocation>, processedBookPageCfis: ArrayList<ProcessedBookPageCfi>) {
        for (data in listData) {
            data.spineIdRef?.let {
                data.pageNumber = getPageNumberForCfi(processedBookPageCfis, it, data.contentCfi)
            }
        }
    }

    /**
     * With a null CFI, returns the page whose first CFI is lowest in the spine item, or 0 when it
     * has none. Otherwise, returns the first page in list order whose first and last CFIs enclose
     * the CFI, or -1. Both bounds are inclusive, so a CFI equal to a page's last CFI belongs to
     * that page.
     */
    private fun getPageNumberForCfi(bookPageCfiList: ArrayList<ProcessedBookPageCfi>, spineIdRef: String, contentCFI: String?): Int {

        if (contentCFI == null) {
            // find lowest page number for spineIdRef
            var lowestCfi: ProcessedBookPageCfi? = null
            for (cfi in bookPageCfiList) {
                // An empty spineIdRef matches nothing, so the result stays 0.
                if (!TextUtils.isEmpty(spineIdRef)) {
                    if (spineIdRef == cfi.firstIdRef) {
                        if (lowestCfi == null) {
                            lowestCfi = cfi
                        } else {
                            // if found current cfi is smaller, use that
                            if (EbookCfiCompare.compareCfi(lowestCfi.firstContentCfiArray, cfi.firstContentCfiArray) > 0) {
                                lowestCfi = cfi
                            }
                        }
                    }
                }
            }
            return lowestCfi?.pageNumber ?: 0
        }

        // The last comparisons need to be inclusive since we are trying to find all between 2 locations
        // and on the same page as the second
        val contentCfiArr = EbookCfiCompare.parseCfiToIntArr(contentCFI)
        // List order decides when two page ranges both contain the CFI.
        for (cfi in bookPageCfiList) {

            if (spineIdRef == cfi.firstIdRef) {
                if (EbookCfiCompare.compareCfi(cfi.firstContentCfiArray, contentCfiArr) <= 0 &&
                        EbookCfiCompare.compareCfi(cfi.lastContentCfiArray, contentCfiArr) >= 0) {

                    return cfi.pageNumber
                }
            }

        }
        return -1
    }

    /**
     * Returns the index just after the last same-spine entry whose CFI does not exceed the
     * marking's. For example, with [A(s1), B(s1, greater CFI), C(s2)] and a marking in s1, i=0
     * sets 1, then B compares greater and the loop breaks, so the marking goes between A and B.
     */
    private fun findListPosition(spineIdRef: String, contentCfi: String, listData: ArrayList<BookNavigationLocation>): Int {
        val numItems = listData.size
        // -1 means no item with the same spineIdRef was found, so the marking is added to the end
        var positionToAdd = -1

        for (i in 0 until numItems) {
            val location = listData[i]
            if (spineIdRef == location.spineIdRef) {

                // The first same-spine entry is taken without comparing CFIs, so a marking always
                // goes after it.
                if (positionToAdd >= 0) {
                    val itemCfiCompareResult = EbookCfiCompare.compareCfi(location.contentCfi, contentCfi)
                    if (itemCfiCompareResult > 0) {
                        break
                    }
                }

                positionToAdd = i + 1
            }
        }
        return positionToAdd
    }

}
