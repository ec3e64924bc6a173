package fi.welvofen.android.ekirja.storage.legacy;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.Objects;

/**
 * Data object representing Highlight.
 * 
 */
@Deprecated
public class Highlight implements Parcelable, Locatable {

    /**
     * Default id, also passed by the short constructor. equals compares ids, so all highlights
     * holding this default compare equal.
     */
    private String mId = "0";

    /**
     * Marked for deletion?
     */
    private boolean mMarkDeleted = false;

    public boolean isMarkDeleted() {
        return mMarkDeleted;
    }

    public void setMarkDeleted(boolean aDeleted) {
        mMarkDeleted = aDeleted;
    }

    private Location mBegin;

    private Location mEnd;

    private int mColor;

    private Comment mComment;

    private String mHighlightedText;

    private Date mAdded;

    private boolean mHighlighted;

    /**
     * Constructor.
     * 
     * @param aBegin
     *            highlight start point
     * @param aEnd
     *            highlight end point
     * @param aColor
     * @param aComment
     * @param aHighlightedText
     * @param aAddedDate
     *            time when this instance was added
     */
    public Highlight(String aId, final Location aBegin, final Location aEnd,
            final int aColor, Comment aComment, final String aHighlightedText,
            final Date aAddedDate, final boolean aHighlighted) {
        super();

        // Both ends are required and are checked before any field is assigned.
        Objects.requireNonNull(aBegin, "Undefined begin location");
        Objects.requireNonNull(aEnd, "Undefined end location");
        mBegin = aBegin;
        mEnd = aEnd;
        mColor = aColor;
        mComment = aComment;
        mHighlightedText = aHighlightedText;
        mId = aId;
        setAddedDate(aAddedDate);
        mHighlighted = aHighlighted;
    }

    /**
     * Constructor. Creates a new instance with the default identifier "0".
     * 
     * @param aBegin
     *            highlight start point
     * @param aEnd
     * @param aColor
     *            color code of the highlight
     * @param aComment
     *            Information associated for this highlight.
     * @param aHighlightedText
     *            Text which is highlighted.
     */
    public Highlight(final Location aBegin, final Location aEnd,
            final int aColor, Comment aComment,
            final String aHighlightedText) {
        // Short form: id "0", no added date, and not highlighted.
        this("0", aBegin, aEnd, aColor, aComment, aHighlightedText, null, false);
    }

    /**
     * @return begin
     */
    public Location getBegin() {
        return mBegin;
    }

    /**
     * @return begin
     */
    @Override
    public Location getLocation() {
        // The Locatable location is the start of the range, so anything ordering or paging by
        // Locatable uses the begin point.
        return getBegin();
    }

    /**
     * @return end
     */
    public Location getEnd() {
        return mEnd;
    }

    /**
     * @return colour
     */
    public int getColor() {
        return mColor;
    }

    /**
     * @param aColour
     *            Colour value to set.
     */
    public void setColor(final int aColour) {
        mColor = aColour;
    }

    /**
     * @return the comment
     */
    public Comment getComment() {
        return mComment;
    }

    /**
     * @param aComment
     *            the comment to set
     */
    public void setComment(final Comment aComment) {
        mComment = aComment;
    }

    /**
     * @return the highlightedText
     */
    public String getHighlightedText() {
        return mHighlightedText;
    }

    /**
     * @param aHighlightedText
     *            the highlightedText to set
     */
    public void setHighlightedText(final String aHighlightedText) {
        mHighlightedText = aHighlightedText;
    }

    /**
     * @return the added
     */
    public Date getAddedDate() {
        return mAdded;
    }

    /**
     * @param aAdded
     *            the added date to set
     */
    public void setAddedDate(final Date aAdded) {
        mAdded = aAdded;
    }

    /**
     * @return the id
     */
    public String getId() {
        return mId;
    }

    /**
     * @param aId
     *            the id to set
     */
    public void setId(String aId) {
        mId = aId;
    }

    /**
     * @return the highlighted
     */
    public boolean isHighlighted() {
        return mHighlighted;
    }

    /**
     * @param aHighlighted
     *            set highlight status for this instance.
     */
    public void setHighlighted(boolean aHighlighted) {
        mHighlighted = aHighlighted;
    }

    /**
     * The comment is optional. A null comment also survives parceling.
     */
    public boolean hasComment() {
        return mComment != null;
    }

    public int getPageNumber() {
        // Page of the begin point. For example, a begin value of 4.2 gives page 5.
        return Location.getAsPageNumber(getBegin());
    }

    /**
     * Copy data from another Highlight instance.
     * 
     * @param aHighlight
     */
    public void copy(final Highlight aHighlight) {
        // Shallow copy: the Location and Comment instances are shared with the source, so changing
        // the comment affects both highlights.
        mBegin = aHighlight.getBegin();
        mEnd = aHighlight.getEnd();
        mColor = aHighlight.getColor();
        mComment = aHighlight.getComment();
        mHighlightedText = aHighlight.getHighlightedText();
        mAdded = aHighlight.getAddedDate();
        mId = aHighlight.getId();
        mHighlighted = aHighlight.isHighlighted();
        mMarkDeleted = aHighlight.isMarkDeleted();
    }

    /**
     * Copy constructor.
     * 
     * @param src
     */
    public Highlight(final Highlight src) {
        copy(src);
    }

    /**
     * 
     * @return A copy of this instance.
     */
    public Highlight copy() {
        return new Highlight(this);
    }

    /*
     * (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /*
     * (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order must match the parcel constructor. writeParcelable accepts a null
        // comment, the date goes as a nullable Long, and the flag is one byte, 1 or 0.
        parcel.writeParcelable(mBegin, flags);
        parcel.writeParcelable(mEnd, flags);
        parcel.writeInt(mColor);
        parcel.writeParcelable(mComment, flags);
        parcel.writeString(mHighlightedText);
        parcel.writeValue(mAdded == null ? null : mAdded.getTime());
        parcel.writeString(mId);
        parcel.writeByte((byte) (mHighlighted ? 1 : 0));
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "Highlight[begin=" + mBegin + "," + "end=" + mEnd + ","
                + "color=" + mColor + "," + "comment=" + mComment + ","
                + "highlightedText=" + mHighlightedText + "," + "addedDate="
                + mAdded + "," + "id=" + mId + "," + "highlighted="
                + mHighlighted + "]";
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires an exact class match, so subclass instances never compare equal.
        if (obj == null || obj.getClass() != Highlight.class) {
            return false;
        }

        // object must be Highlight at this point
        final Highlight highlight = (Highlight) obj;
        // Identity is the id only. Range, colour and text are ignored.
        return mId.equals(highlight.getId());
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(mId);
    }

    /**
     * Constructor to use when re-constructing object from a parcel.
     * 
     * @param aParcel
     */
    private Highlight(Parcel aParcel) {

        // following order has to be preserved
        mBegin = aParcel.readParcelable(Location.class.getClassLoader());
        mEnd = aParcel.readParcelable(Location.class.getClassLoader());
        mColor = aParcel.readInt();
        // The comment is read with its own class loader because it is a separate Parcelable type.
        mComment = aParcel.readParcelable(Comment.class.getClassLoader());
        mHighlightedText = aParcel.readString();
        Long time = (Long) aParcel.readValue(getClass().getClassLoader());
        if (time == null) {
            mAdded = null;
        } else {
            mAdded = new Date(time);
        }
        mId = aParcel.readString();
        // Any positive byte reads as true, matching the 1 written for true.
        mHighlighted = aParcel.readByte() > 0;
    }

    /**
     * Parcelable creator instance.
     */
    public static final Creator<Highlight> CREATOR = new Creator<Highlight>() {
        /*
         * (non-Javadoc)
         * @see android.os.Parcelable$Creator#createFromParcel
         * (android.os.Parcel)
         */
        @Override
        public Highlight createFromParcel(Parcel in) {
            return new Highlight(in);
        }

        /*
         * (non-Javadoc)
         * @see android.os.Parcelable$Creator#newArray(int)
         */
        @Override
        public Highlight[] newArray(int size) {
            return new Highlight[size];
        }
    };
}
