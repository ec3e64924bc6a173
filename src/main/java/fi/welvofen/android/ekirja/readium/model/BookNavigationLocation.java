/*
 * Common view of chapters, bookmarks, highlights and notes as places a reader can jump to, tagged
 * by type.
 */
package fi.welvofen.android.ekirja.readium.model;

public interface BookNavigationLocation {
    String getSelectedText();

    String getContentCfi();

    String getSpineIdRef();

    BookNavigationLocationType getType();

    int getPageNumber();

    void setPageNumber(int pageNumber);

    enum BookNavigationLocationType {
        CHAPTER, BOOKMARK, HIGHLIGHT, NOTE
    }
}
