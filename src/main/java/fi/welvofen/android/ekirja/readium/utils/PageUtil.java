/*
 * Parses pagination JSON and returns its first open page, or null when no page is open; a
 * JSONException from parsing propagates to the caller.
 */
package fi.welvofen.android.ekirja.readium.utils;

import fi.welvofen.android.ekirja.readium.model.Page;
import fi.welvofen.android.ekirja.readium.model.PaginationInfo;

import java.util.List;

import org.json.JSONException;

public final class PageUtil {

    private PageUtil() {
    }

    public static Page toPage(String json) throws JSONException {
        PaginationInfo pageObj = PaginationInfo.fromJson(json);
        List<Page> openPages = pageObj.getOpenPages();
        return (openPages.isEmpty() || openPages.size() <= 0) ? null : openPages.get(0);
    }

}
