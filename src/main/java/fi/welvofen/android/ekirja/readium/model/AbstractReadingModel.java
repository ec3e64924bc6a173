/*
 * Base data for a saved reading position: an id, a CFI location string, an added time, selected
 * text, a deletion mark and a page number. Subclasses supply a tag and extend the parcel layout by
 * writing their own fields after this class's fields. The parcel constructor and writeToParcel
 * must therefore keep the same field order. The Gson annotations expose only id, cfi and
 * selected_text.
 */
package fi.welvofen.android.ekirja.readium.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public abstract class AbstractReadingModel implements Serializable, Parcelable, SharedConstants {

    /**
     * The class is abstract, so unparcelling here builds an anonymous subclass whose tag is empty;
     * subclasses with their own fields use their own CREATOR.
     */
    public static final Creator<AbstractReadingModel> CREATOR = new Creator<AbstractReadingModel>() {
        @Override
        public AbstractReadingModel createFromParcel(Parcel source) {
            return new AbstractReadingModel(source) {
                @Override
                String getTag() {
                    return "";
                }
            };
        }

        @Override
        public AbstractReadingModel[] newArray(int size) {
            return new AbstractReadingModel[size];
        }
    };
    @Expose
    @SerializedName("id")
    private long    mId             = 0;
    @Expose
    @SerializedName("cfi")
    private String  mCfi            = null;
    /**
     * Seconds since the epoch when set through the two-argument constructor.
     */
    private         long      mAdded          = 0;
    private         boolean   mMarkDeleted    = false;
    @Expose
    @SerializedName("selected_text")
    private         String    mSelectedText;
    private         int       mPageNumber;

    AbstractReadingModel(long id, String cfi, long markedAdded) {
        mId = id;
        mCfi = cfi;
        mAdded = markedAdded;
    }

    /**
     * Reads fields in the order writeToParcel writes them; the deletion mark and page number are
     * not in the parcel and keep their defaults.
     */
    AbstractReadingModel(Parcel source) {
        mId = source.readLong();
        mCfi = source.readString();
        mAdded = source.readLong();
        mSelectedText = source.readString();
    }

    AbstractReadingModel(long id, String cfi) {
        this(id, cfi, getNewTimestampInSeconds());
    }

    abstract String getTag();

    public long getAdded() {
        return mAdded;
    }

    public boolean isMarkDeleted() {
        return mMarkDeleted;
    }

    public void setMarkDeleted(boolean deleted) {
        mMarkDeleted = deleted;
    }

    public void setId(long id) {
        mId = id;
    }

    public void setContentCfi(String cfi) {
        mCfi = cfi;
    }

    public String getContentCfi() {
        return mCfi;
    }

    public long getId() {
        return mId;
    }

    public String getSelectedText() {
        return mSelectedText;
    }

    public void setSelectedText(String text) {
        mSelectedText = text;
    }

    public int getPageNumber() {
        return mPageNumber;
    }

    public void setPageNumber(int pageNumber) {
        mPageNumber = pageNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeString(mCfi);
        dest.writeLong(mAdded);
        dest.writeString(mSelectedText);
    }

    /**
     * Takes the id, CFI, added time and selected text from src; this object's deletion mark and
     * page number stay as they were.
     */
    protected <T extends AbstractReadingModel> void copy(T src) {
        mId = src.getId();
        mCfi = src.getContentCfi();
        mAdded = src.getAdded();
        mSelectedText = src.getSelectedText();
    }

    /**
     * Integer division truncates, so 5999 ms gives 5.
     */
    public static long getNewTimestampInSeconds() {
        return System.currentTimeMillis() / 1000;
    }
}
