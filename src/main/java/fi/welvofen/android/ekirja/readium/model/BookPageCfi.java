/*
 * Describes one rendered page by its number plus the CFIs of its first and last visible positions.
 * toArrayList builds a list of these from a JSON object whose pages array holds page entries. Each
 * CFI in an entry is itself JSON text, parsed by Cfi.toCfi. Pages also travel as Parcels, with the
 * two Cfi objects nested through writeParcelable.
 */
package fi.welvofen.android.ekirja.readium.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookPageCfi implements Parcelable {
    public static final Creator<BookPageCfi> CREATOR = new Creator<BookPageCfi>() {
        @Override
        public BookPageCfi createFromParcel(Parcel source) {
            return new BookPageCfi(source);
        }

        @Override
        public BookPageCfi[] newArray(int size) {
            return new BookPageCfi[size];
        }
    };
    private int    mPageNumber = 0;
    private Cfi mFirstCfi   = null;
    private Cfi mLastCfi    = null;

    public BookPageCfi() {

    }

    /**
     * Reads in the order writeToParcel writes; a null Cfi written with writeParcelable comes back
     * as null.
     */
    private BookPageCfi(Parcel source) {
        mPageNumber = source.readInt();
        mFirstCfi = source.readParcelable(Cfi.class.getClassLoader());
        mLastCfi = source.readParcelable(Cfi.class.getClassLoader());
    }

    public int getPageNumber() {
        return mPageNumber;
    }

    public void setPageNumber(int pageNumber) {
        mPageNumber = pageNumber;
    }

    public Cfi getFirstCfi() {
        return mFirstCfi;
    }

    public void setFirstCfi(Cfi cfi) {
        mFirstCfi = cfi;
    }

    public Cfi getLastCfi() {
        return mLastCfi;
    }

    public void setLastCfi(Cfi cfi) {
        mLastCfi = cfi;
    }

    /**
     * A CFI that is not set is shown as null. A page parsed without firstCfi or lastCfi keeps null
     * there.
     */
    @Override
    public String toString() {
        return "{pageNumber=" + mPageNumber + ", firstCfi=" + mFirstCfi + ", lastCfi=" + mLastCfi
                + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mPageNumber);
        dest.writeParcelable(mFirstCfi, flags);
        dest.writeParcelable(mLastCfi, flags);
    }

    /**
     * A root without pages yields an empty list, and a malformed root or entry throws
     * JSONException. Each entry's keys are optional: a missing pageNumber leaves 0 and a missing
     * firstCfi or lastCfi leaves null. Pages keep their array order.
     */
    public static ArrayList<BookPageCfi> toArrayList(String jsonString) throws JSONException {
        ArrayList<BookPageCfi> list = new ArrayList<>();

        JSONObject rootJsonObj = new JSONObject(jsonString);
        if (rootJsonObj.has("pages")) {
            JSONArray jsonArray = rootJsonObj.getJSONArray("pages");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                BookPageCfi cfi = new BookPageCfi();

                if (jsonObject.has("pageNumber")) {
                    cfi.setPageNumber(jsonObject.getInt("pageNumber"));
                }

                if (jsonObject.has("firstCfi")) {
                    // The value is parsed as a nested JSON object with idref and contentCFI; if
                    // either is missing, the whole list is abandoned with JSONException.
                    cfi.setFirstCfi(Cfi.toCfi(jsonObject.getString("firstCfi")));
                }

                if (jsonObject.has("lastCfi")) {
                    cfi.setLastCfi(Cfi.toCfi(jsonObject.getString("lastCfi")));
                }

                list.add(cfi);
            }
        }
        return list;
    }
}
