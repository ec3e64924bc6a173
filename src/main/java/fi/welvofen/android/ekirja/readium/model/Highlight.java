/*
 * Models a highlight or note tied to a spine item and a content CFI. It builds on
 * AbstractReadingModel, which holds the id, CFI, added time and selected text. Instances move
 * through Gson JSON, parcels and copies, and getLocationValue gives the JSON location string with
 * contentCFI and idref. Static helpers use EbookCfiCompare to find other highlights in the same
 * spine item whose ranges overlap, and to clip a highlight's range to a start and end CFI. Whether
 * an item counts as an annotation selects between two background colors, both for Android text
 * spans and for CSS style strings.
 */
package fi.welvofen.android.ekirja.readium.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fi.welvofen.android.ekirja.readium.utils.EbookCfiCompare;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Highlight extends AbstractReadingModel implements Serializable,
        Comparable<Highlight>, Parcelable, BookNavigationLocation {
    public static final String KEY = "highlight";
    public static final String LIST_KEY = "highlightList";

    @Expose
    @SerializedName("spine_id_ref")
    private String mSpineIdRef;

    @Expose
    @SerializedName("note")
    private String mNote;

    public ArrayList<Highlight> overlappingHighlights = new ArrayList<>();

    public static Highlight newInstance() {
        return new Highlight();
    }
    public Highlight(long id, String spineIdRef, String contentCfi) {
        super(id, contentCfi);
        mSpineIdRef = spineIdRef;
    }
    public Highlight(long id, String spineIdRef, String contentCfi, long added) {
        super(id, contentCfi, added);
        mSpineIdRef = spineIdRef;
    }

    private Highlight(Parcel in) {
        super(in);
        mSpineIdRef = in.readString();
        mNote = in.readString();
    }

    /**
     * The id comes from the clock in milliseconds, and the added time comes from the caller.
     */
    public Highlight(String spineIdRef, String contentCfi, long added) {
        super(System.currentTimeMillis(), contentCfi, added);
        mSpineIdRef = spineIdRef;
    }

    /**
     * The id is the clock in milliseconds, while the added time comes from
     * getNewTimestampInSeconds, so the two use different units.
     */
    public Highlight(String spineIdRef, String contentCfi, String selectedText) {
        super(System.currentTimeMillis(), contentCfi, getNewTimestampInSeconds());
        mSpineIdRef = spineIdRef;
        setSelectedText(selectedText);
    }

    public Highlight(String spineIdRef, String contentCfi, String selectedText, String note) {
        super(System.currentTimeMillis(), contentCfi, getNewTimestampInSeconds());
        mSpineIdRef = spineIdRef;
        mNote = note;
        setSelectedText(selectedText);
    }

    /**
     * Gson calls this no-argument constructor when it reads JSON, so any field missing from the
     * JSON keeps these defaults.
     */
    public Highlight() {
        this(null, null, getNewTimestampInSeconds());
    }

    /**
     * Chains to set the id, spine id and CFI, then super.copy fills the remaining base fields. The
     * note is copied here because the base class does not hold it. overlappingHighlights is not
     * carried over, so the copy starts with an empty list.
     */
    public Highlight(Highlight src) {
        this(src.getId(), src.getSpineIdRef(), src.getContentCfi());
        super.copy(src);

        this.mNote = src.getNote();
    }

    public Highlight copy() {
        return new Highlight(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // The exact class check means a subclass instance never equals a Highlight. Past this
        // check, AbstractReadingModel.equals decides the result.
        if ((obj == null) || (obj.getClass() != Highlight.class)) {
            return false;
        }

        Highlight highlight = (Highlight) obj;

        return super.equals(obj);
    }

    @Override
    public String getSpineIdRef() {
        return mSpineIdRef;
    }

    @Override
    public BookNavigationLocationType getType() {
        // Only a null note gives HIGHLIGHT. An empty note still reports NOTE, while isAnnotation
        // needs non-empty text.
        if (getNote() == null) {
            return BookNavigationLocationType.HIGHLIGHT;
        }

        return BookNavigationLocationType.NOTE;
    }

    public void setSpineIdRef(String idref) {
        mSpineIdRef = idref;
    }

    public String getNote() {
        return mNote;
    }

    public void setNote(String note) {
        mNote = note;
    }

    public boolean isAnnotation() {
        return !TextUtils.isEmpty(mNote);
    }

    @Override
    public String toString() {
        return "Highlight/Annotation: " + getId()
                + ", added time: " + getAdded()
                + ", selected text: " + getSelectedText()
                + ", spine id ref: " + mSpineIdRef
                + ", cfi:" + getContentCfi()
                + ", note: " + mNote;
    }

    @Override
    String getTag() {
        return Highlight.class.getSimpleName();
    }

    public static Highlight fromJson(String highlightJson) {
        return new Gson().fromJson(highlightJson, Highlight.class);
    }

    public static String toJsonString(Highlight highlight) {
        return new Gson().toJson(highlight);
    }

    /**
     * Builds an object like {"contentCFI": ..., "idref": ...}. JSONObject.put with a null value
     * leaves that key out, so a missing CFI or idref is absent from the string.
     */
    public static String getLocationValue(Highlight highlight) throws JSONException {
        String contentCfi = highlight.getContentCfi();
        String idref = highlight.getSpineIdRef();
        JSONObject cfi = new JSONObject();

        cfi.put("contentCFI", contentCfi);
        cfi.put("idref", idref);

        return cfi.toString();
    }

    /**
     * The span covers the whole text. Both colors are ARGB with alpha 0x7F, which is 127 of 255 or
     * about half opacity, in line with the 0.5 opacity in getSelectedTextStyle.
     */
    public static Spannable formatTextWithBackgroundColor(String text, boolean isAnnotation) {
        Spannable spannable = new SpannableString(text);
        BackgroundColorSpan bcspan;
        if (isAnnotation) {
            bcspan = new BackgroundColorSpan(0x7F2AC0ED);
        } else {
            bcspan = new BackgroundColorSpan(0x7FFECA75);
        }

        spannable.setSpan(bcspan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    /**
     * Keeps the entries of results, in their order, that share checkHighlight's spine id, have a
     * different id and have a CFI range overlapping it. checkHighlight must have a non-null spine
     * id, because equals is called on it.
     */
    public static ArrayList<Highlight> getOverlappingHighlight(Highlight checkHighlight, List<Highlight> results) {
        ArrayList<Highlight> overlappingHighlight = new ArrayList<>();
        for (Highlight highlight: results) {
            if (checkHighlight.getSpineIdRef().equals(highlight.getSpineIdRef()) && (checkHighlight.getId() != highlight.getId())) {
                if (EbookCfiCompare.overlaps(highlight.getContentCfi(), checkHighlight.getContentCfi())) {
                    overlappingHighlight.add(highlight);
                }
            }
        }

        return overlappingHighlight;
    }

    /**
     * Returns null when the input has no CFI or when its range does not overlap [startCfi,
     * endCfi]. Otherwise it returns a copy whose start and end are clipped into that range, and
     * the input is never changed. For example, a highlight that begins before startCfi and ends
     * inside the range gets startCfi as its new start and keeps its own end.
     */
    public static Highlight betweenCfis(Highlight inputHighlight,
                                        String startCfi, String endCfi) {
        Highlight originalHighlight =  null;
        if (TextUtils.isEmpty(inputHighlight.getContentCfi())) {
            return null;
        }

        SimpleCfi newHighlightSimpleCfi = SimpleCfi.newInstance(inputHighlight.getContentCfi());
        if (EbookCfiCompare.overlaps(newHighlightSimpleCfi.getStartPoint(),
                newHighlightSimpleCfi.getEndPoint(),
                startCfi, endCfi)) {
            originalHighlight = inputHighlight.copy();

            boolean isDirty = false;
            // An equal start also counts as a change, so the CFI is rebuilt even when its value
            // would not change.
            if (EbookCfiCompare.compareCfi(newHighlightSimpleCfi.getStartPoint(), startCfi) <= 0) {
                newHighlightSimpleCfi.setStartPoint(startCfi);
                isDirty = true;
            }

            if (EbookCfiCompare.compareCfi(newHighlightSimpleCfi.getEndPoint(), endCfi) >= 0) {
                newHighlightSimpleCfi.setEndPoint(endCfi);
                isDirty = true;
            }

            if (isDirty) {
                originalHighlight.setContentCfi(EbookCfiCompare.createContentCfiFrom(newHighlightSimpleCfi));
            }
        }
        return originalHighlight;
    }

    /**
     * Appends the other note on a new line, and does nothing when that note is null. If this
     * highlight has no note, the text starts from an empty string. So null plus "b" gives "\nb",
     * and "a" plus "b" gives "a\nb".
     */
    public void combineNotes(Highlight highlight) {
        if (highlight.getNote() != null) {
            if (this.getNote() == null) {
                this.setNote("");
            }

            this.setNote(this.getNote() + "\n" + highlight.getNote());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the private Parcel constructor: base fields first, then the spine
        // id, then the note.
        super.writeToParcel(dest, flags);
        dest.writeString(mSpineIdRef);
        dest.writeString(mNote);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Highlight> CREATOR = new Parcelable.Creator<Highlight>() {
        @Override
        public Highlight createFromParcel(Parcel in) {
            return new Highlight(in);
        }

        @Override
        public Highlight[] newArray(int size) {
            return new Highlight[size];
        }
    };

    /**
     * Returns style text with single quotes in the form of a JSON object. The colors match those
     * used in formatTextWithBackgroundColor.
     */
    public static String getSelectedTextStyle(boolean isAnnotation) {
        if (isAnnotation) {
            return "{'background-color': '#2AC0ED', 'opacity': '0.5'}";
        } else {
            return "{'background-color': '#FECA75', 'opacity': '0.5'}";
        }
    }

    @Override
    public int compareTo(Highlight another) {
        return 0;
    }

}
