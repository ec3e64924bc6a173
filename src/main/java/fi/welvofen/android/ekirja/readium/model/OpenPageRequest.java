package fi.welvofen.android.ekirja.readium.model;

import android.text.TextUtils;

import fi.welvofen.android.ekirja.readium.utils.NavigationUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.readium.sdk.android.Package;
import org.readium.sdk.android.SpineItem;
import org.readium.sdk.android.components.navigation.NavigationPoint;

/**
 * Where the reader opens a book: a spine item and a CFI in it, or a content URL relative to a
 * navigation document. Only the fields given are written to JSON.
 */
public class OpenPageRequest {
    private String mIdref;
    private String mElementCfi;
    private String mContentRefUrl;
    private String mSourceFileHref;

    /**
     * The start point of the table of contents, or the first spine item when the table has no
     * start point.
     */
    public static String getFirstPageRequestAsString(Package pckg) throws JSONException {
        OpenPageRequest request = new OpenPageRequest();
        NavigationPoint startPoint = NavigationUtil.getStartPoint(pckg.getTableOfContents());
        if (startPoint != null && !TextUtils.isEmpty(startPoint.getContent())) {
            request.mContentRefUrl = startPoint.getContent();
            request.mSourceFileHref = pckg.getTableOfContents().getSourceHref();
        } else {
            List<SpineItem> spineItems = pckg.getSpineItems();
            if (!spineItems.isEmpty()) {
                request.mIdref = spineItems.get(0).getIdRef();
            }
        }
        return request.toJSON().toString();
    }

    public static OpenPageRequest fromJSON(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        OpenPageRequest request = new OpenPageRequest();
        request.mIdref = jsonObject.optString("idref", null);
        request.mElementCfi = jsonObject.optString("elementCfi", null);
        request.mContentRefUrl = jsonObject.optString("contentRefUrl", null);
        request.mSourceFileHref = jsonObject.optString("sourceFileHref", null);
        return request;
    }

    /**
     * Reads a reading position as the reader reports it, e.g. {"idref":"c1","contentCFI":"/4/2"}.
     */
    public static OpenPageRequest fromIdrefAndCfiString(String position) throws JSONException {
        JSONObject jsonObject = new JSONObject(position);
        OpenPageRequest request = new OpenPageRequest();
        request.mIdref = jsonObject.getString("idref");
        request.mElementCfi = jsonObject.getString("contentCFI");
        return request;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("idref", mIdref);
        json.putOpt("elementCfi", mElementCfi);
        json.putOpt("contentRefUrl", mContentRefUrl);
        json.putOpt("sourceFileHref", mSourceFileHref);
        return json;
    }
}
