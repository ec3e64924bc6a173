/*
 * Bookmark for a text or audio book. A text bookmark holds a spine item id and content CFI; an
 * audio bookmark holds an audio chapter and duration. Both also carry reading progress and a
 * device value. It appears in navigation lists as a BOOKMARK location and converts to and from a
 * small JSON object with contentCFI and idref keys. The parcel layout is the base class fields
 * followed by this class's five fields.
 */
package fi.welvofen.android.ekirja.readium.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Bookmark extends AbstractReadingModel implements Parcelable,
        BookNavigationLocation {

    public static final Creator<Bookmark> CREATOR = new Creator<Bookmark>() {
        @Override
        public Bookmark createFromParcel(Parcel source) {
            return new Bookmark(source);
        }

        @Override
        public Bookmark[] newArray(int size) {
            return new Bookmark[size];
        }
    };
    private String    mIdRef    = null;
    private int mAudioChapter   = 0;
    private long mAudioDuration = 0;
    private double mProgress    = 0;
    private long mDevice        = 0;

    /**
     * The id defaults to the current time in milliseconds, while the base class's added time is in
     * seconds.
     */
    public Bookmark() {
        super(System.currentTimeMillis(), null);
    }

    /**
     * Audio form: no CFI and no spine id, with the added time taken as given.
     */
    public Bookmark(long bookmarkId, int audioChapter, long audioDuration, long markedAdded) {
        super(bookmarkId, null, markedAdded);
        mAudioChapter = audioChapter;
        mAudioDuration = audioDuration;
    }

    public Bookmark(long bookmarkId, String idref, String cfi, long markedAdded) {
        super(bookmarkId, cfi, markedAdded);
        mIdRef = idref;
    }

    private Bookmark(Parcel source) {
        super(source);
        mIdRef = source.readString();
        mAudioChapter = source.readInt();
        mAudioDuration = source.readLong();
        mProgress = source.readDouble();
        mDevice = source.readLong();
    }

    public Bookmark(String cfi, String idref) {
        super(System.currentTimeMillis(), cfi);
        mIdRef = idref;
    }

    public Bookmark(String cfi, String idref, long markedAdded) {
        super(System.currentTimeMillis(), cfi, markedAdded);
        mIdRef = idref;
    }

    public void setIdRef(String spineIdRef) {
        mIdRef = spineIdRef;
    }

    public String getIdRef() {
        return mIdRef;
    }

    /**
     * The delegated constructor sets a fresh millisecond id, which copy then replaces with the
     * source's id, so the copy keeps the original id. Progress and device are not copied and stay
     * zero.
     */
    public Bookmark(Bookmark source) {
        this(source.getContentCfi(), source.getIdRef(), source.getAdded());
        copy(source);
    }

    /**
     * Fields read from src replace those of this object; progress and device are left unchanged.
     */
    public void copy(Bookmark src) {
        super.copy(src);
        mIdRef = src.getIdRef();
        mAudioChapter = src.getAudioChapter();
        mAudioDuration = src.getAudioDuration();
    }

    public int getAudioChapter() {
        return mAudioChapter;
    }

    public void setAudioChapter(int audioChapter) {
        mAudioChapter = audioChapter;
    }

    public long getAudioDuration() {
        return mAudioDuration;
    }

    public void setAudioDuration(long audioDuration) {
        mAudioDuration = audioDuration;
    }

    public Bookmark copy() {
        return new Bookmark(this);
    }

    @Override
    String getTag() {
        return Bookmark.class.getSimpleName();
    }

    public double getProgress() {
        return mProgress;
    }

    public void setProgress(double progress) {
        mProgress = progress;
    }

    public long getDevice() {
        return mDevice;
    }

    public void setDevice(long device) {
        mDevice = device;
    }

    /**
     * Parses the JSON form written by toRawData; a missing contentCFI or idref key raises
     * JSONException. The result gets a new id and the current added time.
     */
    public static Bookmark fromRawDataSimple(String jsonString) throws JSONException {
        JSONObject rootJsonObj = new JSONObject(jsonString);
        return new Bookmark(rootJsonObj.getString("contentCFI"), rootJsonObj.getString
                ("idref"));
    }

    /**
     * Returns null for a null or empty string, and also when the JSON can't be parsed or lacks a
     * key, since the exception is swallowed.
     */
    public static String getSpineIdFromRawDataSimple(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        String idRef = null;
        try {
            idRef = fromRawDataSimple(jsonString).getIdRef();
        } catch (JSONException je) {
            //do nothing
        }
        return idRef;
    }

    /**
     * Both CFI and spine id must be non-empty, else IllegalArgumentException is thrown. For
     * example, an audio bookmark, which has neither, can't be written this way.
     */
    public static String toRawData(Bookmark bookmark) throws JSONException, IllegalArgumentException {
        final String contentCfi = bookmark.getContentCfi();
        final String idRef = bookmark.getIdRef();
        if (TextUtils.isEmpty(contentCfi) || TextUtils.isEmpty(idRef)) {
            throw new IllegalArgumentException("Bad bookmark data");
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("contentCFI", contentCfi);
        jsonObject.put("idref", idRef);
        return jsonObject.toString();
    }

    @Override
    public String toString() {
        return "-{ id:" + getId() + " - cfi: " + getContentCfi() + " - idref " + mIdRef
                + " - audio chapter: " + mAudioChapter + " - audio duration: " + mAudioDuration + " }-";
    }

    /**
     * Must stay in step with the parcel constructor: super fields first, then spine id, chapter,
     * duration, progress and device.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mIdRef);
        dest.writeInt(mAudioChapter);
        dest.writeLong(mAudioDuration);
        dest.writeDouble(mProgress);
        dest.writeLong(mDevice);
    }

    @Override
    public String getSpineIdRef() {
        return mIdRef;
    }

    @Override
    public BookNavigationLocationType getType() {
        return BookNavigationLocationType.BOOKMARK;
    }
}
