/*
 * Holds one element's spine item reference, element id and CFI string, and moves it between JSON,
 * Android parcels and Java serialization. There are two JSON readers. toElementCfi uses org.json
 * and needs all three keys. toElementCfiList uses Gson on a JSON array and matches fields by their
 * SerializedName keys. writeToParcel and the private Parcel constructor must keep the same field
 * order, or values land in the wrong fields.
 */
package fi.welvofen.android.ekirja.readium.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ElementCfi implements Serializable, SharedConstants, Parcelable {
    public static final String KEY = "elementCfi";

    @Expose
    @SerializedName("idref")
    private String mIdref;

    @Expose
    @SerializedName("elementId")
    private String mElementId;

    @Expose
    @SerializedName("cfi")
    private String mCfi;

    public ElementCfi() {
    }

    /**
     * Reads the three strings in the order writeToParcel wrote them: idref, elementId, cfi.
     */
    private ElementCfi(Parcel in) {
        mIdref = in.readString();
        mElementId = in.readString();
        mCfi = in.readString();
    }

    public String getIdref() {
        return mIdref;
    }

    public void setIdref(String idref) {
        mIdref = idref;
    }

    public String getElementId() {
        return mElementId;
    }

    public void setElementId(String elementId) {
        mElementId = elementId;
    }

    public String getCFI() {
        return mCfi;
    }

    public void setCFI(String cfi) {
        mCfi = cfi;
    }

    @Override
    public String toString() {
        return String.format("idref: %s elementId: %s cfi: %s", mIdref, mElementId, mCfi);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mIdref);
        dest.writeString(mElementId);
        dest.writeString(mCfi);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parses one JSON object. getString throws JSONException when "idref", "elementId" or "cfi" is
     * missing, so a partial object produces no instance rather than one with null fields.
     */
    static ElementCfi toElementCfi(String rawData) throws JSONException {
        JSONObject data = new JSONObject(rawData);
        ElementCfi elementCfi = new ElementCfi();
        elementCfi.setIdref(data.getString("idref"));
        elementCfi.setElementId(data.getString("elementId"));
        elementCfi.setCFI(data.getString("cfi"));

        return elementCfi;
    }
    public static List<ElementCfi> toElementCfiList(String rawData) {
        List<ElementCfi> list = new ArrayList<>();
        // Gson matches JSON keys to fields through their SerializedName names. For null input
        // fromJson returns null, and the check below turns that into an empty list.
        ElementCfi[] items = new Gson().fromJson(rawData, ElementCfi[].class);
        if (items != null) {
            list.addAll(Arrays.asList(items));
        }

        return list;
    }

    /**
     * Android uses this creator to rebuild instances from a parcel through the private
     * constructor.
     */
    public static final Parcelable.Creator<ElementCfi> CREATOR = new Parcelable.Creator<ElementCfi>() {
        @Override
        public ElementCfi createFromParcel(Parcel in) {
            return new ElementCfi(in);
        }

        @Override
        public ElementCfi[] newArray(int size) {
            return new ElementCfi[size];
        }
    };
}
