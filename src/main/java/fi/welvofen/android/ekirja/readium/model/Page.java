package fi.welvofen.android.ekirja.readium.model;

import org.json.JSONObject;

/**
 * One page the reader shows: its spine item and its place among that item's pages.
 */
public class Page {
    private final String mIdref;
    private final int mSpineItemIndex;
    private final int mSpineItemPageIndex;
    private final int mSpineItemPageCount;

    Page(JSONObject json) {
        mIdref = json.optString("idref", null);
        mSpineItemIndex = json.optInt("spineItemIndex");
        mSpineItemPageIndex = json.optInt("spineItemPageIndex");
        mSpineItemPageCount = json.optInt("spineItemPageCount");
    }
}
