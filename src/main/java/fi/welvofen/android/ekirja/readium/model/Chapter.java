/*
 * Table-of-contents entry usable as a CHAPTER navigation location. Its name stands in for selected
 * text, and the CFI, spine id, element id and page number are filled in after construction by
 * setters.
 */
package fi.welvofen.android.ekirja.readium.model;

import java.io.Serializable;

public class Chapter implements BookNavigationLocation, Serializable {
    private String  chapterName;
    private String  contentRefUrl;
    private String  sourceFileHref;
    private int     level;
    private String  elementId;
    private String  cfi;
    private String  spineIdRef;
    private int     mPageNumber;
    /**
     * Set by callers to mark the entry holding the last reading position; defaults to false.
     */
    private boolean lastReadLocation = false;

    /**
     * bookPassage is stored as the nesting level returned by getLevel.
     */
    public Chapter(String chapterName, String contentRefUrl, String sourceFileHref, int bookPassage) {
        this.chapterName = chapterName;
        this.contentRefUrl = contentRefUrl;
        this.sourceFileHref = sourceFileHref;
        level = bookPassage;
    }

    /**
     * Returns the chapter name, so chapter entries show their title where other locations show
     * selected text.
     */
    @Override
    public String getSelectedText() {
        return chapterName;
    }

    @Override
    public String getContentCfi() {
        return cfi;
    }

    @Override
    public String getSpineIdRef() {
        return spineIdRef;
    }

    public void setSpineIdRef(String spineIdRef) {
        this.spineIdRef = spineIdRef;
    }

    @Override
    public BookNavigationLocationType getType() {
        return BookNavigationLocationType.CHAPTER;
    }

    public int getLevel() {
        return level;
    }

    public boolean isLastReadLocation() {
        return lastReadLocation;
    }

    public void setLastReadLocation(boolean lastReadLocation) {
        this.lastReadLocation = lastReadLocation;
    }

    public String getContentRefUrl() {
        return contentRefUrl;
    }

    public String getSourceFileHref() {
        return sourceFileHref;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public String getElementId() {
        return elementId;
    }

    public void setCfi(String cfi) {
        this.cfi = cfi;
    }

    /**
     * Reads the same field as getContentCfi.
     */
    public String getCfi() {
        return cfi;
    }

    @Override
    public int getPageNumber() {
        return mPageNumber;
    }

    @Override
    public void setPageNumber(int pageNumber) {
        mPageNumber = pageNumber;
    }
}
