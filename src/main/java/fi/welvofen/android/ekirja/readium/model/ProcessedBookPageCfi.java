/*
 * Prepares a BookPageCfi for comparison. It keeps the page number and the first and last idrefs,
 * and turns the first and last content CFI strings into integer lists with
 * EbookCfiCompare.parseCfiToIntArr. A null CFI, or the literal text "null", leaves the matching
 * list null, so code that compares these lists must check for null first.
 */
package fi.welvofen.android.ekirja.readium.model;

import fi.welvofen.android.ekirja.readium.utils.EbookCfiCompare;

import java.util.ArrayList;

public class ProcessedBookPageCfi {
    private String firstIdRef;
    private ArrayList<Integer> firstContentCfiArray;
    private String lastIdRef;
    private ArrayList<Integer> lastContentCfiArray;
    private int pageNumber;

    /**
     * bookPageCfi and the objects returned by its getFirstCfi and getLastCfi must be non-null,
     * because their getters are called without checks.
     */
    public ProcessedBookPageCfi(BookPageCfi bookPageCfi) {
        String firstContentCfi = bookPageCfi.getFirstCfi().getContentCFI();
        String lastContentCfi = bookPageCfi.getLastCfi().getContentCFI();
        firstIdRef = bookPageCfi.getFirstCfi().getIdref();
        // The text "null" is treated the same as a real null and produces no integer list.
        if ( (firstContentCfi == null) || firstContentCfi.equals("null")) {
            firstContentCfiArray = null;
        } else {
            firstContentCfiArray = EbookCfiCompare.parseCfiToIntArr(firstContentCfi);
        }

        lastIdRef = bookPageCfi.getLastCfi().getIdref();
        if ( (lastContentCfi == null) || lastContentCfi.equals("null")) {
            lastContentCfiArray = null;
        } else {
            lastContentCfiArray = EbookCfiCompare.parseCfiToIntArr(lastContentCfi);
        }

        pageNumber = bookPageCfi.getPageNumber();
    }

    public String getFirstIdRef() {
        return firstIdRef;
    }

    public void setFirstIdRef(String firstIdRef) {
        this.firstIdRef = firstIdRef;
    }

    public String getLastIdRef() {
        return lastIdRef;
    }

    public void setLastIdRef(String lastIdRef) {
        this.lastIdRef = lastIdRef;
    }

    public ArrayList<Integer> getFirstContentCfiArray() {
        return firstContentCfiArray;
    }

    public void setFirstContentCfiArray(ArrayList<Integer> firstContentCfiArray) {
        this.firstContentCfiArray = firstContentCfiArray;
    }

    public ArrayList<Integer> getLastContentCfiArray() {
        return lastContentCfiArray;
    }

    public void setLastContentCfiArray(ArrayList<Integer> lastContentCfiArray) {
        this.lastContentCfiArray = lastContentCfiArray;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }
}
