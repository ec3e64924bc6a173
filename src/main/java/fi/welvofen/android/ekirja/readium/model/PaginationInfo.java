/*
 * The private constructor parses the pagination JSON, and fromJson is its only entry point.
 * getOpenPages returns the internal list itself, so callers share it.
 */
package fi.welvofen.android.ekirja.readium.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reader's pagination report: whether the book is fixed layout and which pages are open.
 */
public class PaginationInfo {
    private final boolean mIsFixedLayout;
    private final List<Page> mOpenPages = new ArrayList<>();

    private PaginationInfo(JSONObject json) throws JSONException {
        // A missing isFixedLayout reads as false.
        mIsFixedLayout = json.optBoolean("isFixedLayout");
        JSONArray openPages = json.optJSONArray("openPages");
        // A missing or non-array openPages leaves the list empty. An entry that is not a JSON
        // object throws JSONException instead.
        for (int i = 0; openPages != null && i < openPages.length(); i++) {
            mOpenPages.add(new Page(openPages.getJSONObject(i)));
        }
    }

    public static PaginationInfo fromJson(String json) throws JSONException {
        return new PaginationInfo(new JSONObject(json));
    }

    public boolean isFixedLayout() {
        return mIsFixedLayout;
    }

    public List<Page> getOpenPages() {
        return mOpenPages;
    }
}
