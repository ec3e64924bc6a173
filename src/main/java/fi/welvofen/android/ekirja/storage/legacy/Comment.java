package fi.welvofen.android.ekirja.storage.legacy;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Data object for Comment.
 * Represents comment attached to Highlight.
 * 
 */
@Deprecated
public class Comment implements Parcelable {

    private String mText;

    private Date mModified;

    /**
     * equals compares only this id, so comments sharing an id are equal whatever their text.
     */
    private long mId = 0;

    /**
     * @param aId
     * @param aText
     * @param aModifiedTime
     */
    public Comment(long aId, String aText, Date aModifiedTime) {
        mText = aText;
        mModified = aModifiedTime;
        mId = aId;

    }

    /**
     * Copy constructor
     * 
     * @param aComment
     */
    public Comment(final Comment aComment) {
        copy(aComment);
    }

    /**
     * Constructor. Uses the current time (i.e. now).
     * 
     * @param aId
     * @param aText
     */
    public Comment(long aId, String aText) {
        this(aId, aText, new Date());
    }

    /**
     * Get the text of this comment.
     * 
     * @return the text
     */
    public String getCommentText() {
        return mText;
    }

    /**
     * @return the modified Time
     */
    public Date getModifiedDate() {
        return mModified;
    }

    /**
     * @param newTime
     */
    public void setModifiedDate(Date newTime) {
        mModified = newTime;
    }

    /**
     * @return key
     */
    public long getId() {
        return mId;
    }

    /**
     * @param aId
     *            the key to set
     */
    public void setId(long aId) {
        mId = aId;
    }

    /**
     * Copy the text, modified date and id from another Comment instance.
     * 
     * @param aComment
     */
    public void copy(final Comment aComment) {

        mText = aComment.getCommentText();
        mModified = aComment.getModifiedDate();
        mId = aComment.getId();

    }

    /**
     * 
     * @return A copy of this instance.
     */
    public Comment copy() {
        // Goes through the copy constructor; see copy(Comment) for what is carried over.
        return new Comment(this);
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
        // The write order must match the parcel constructor. The modified time is written as a
        // nullable Long so a null date is kept.
        parcel.writeString(mText);
        parcel.writeValue(mModified == null ? null : mModified.getTime());
        parcel.writeLong(mId);
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "Comment[" + "text=" + mText + "," + "modified=" + mModified
                + "," + "id=" + mId + "]";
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
        if (obj == null || obj.getClass() != Comment.class) {
            return false;
        }

        // object must be Comment at this point
        final Comment comment = (Comment) obj;
        // Equality rests on the id alone, so two comments with different text but the same id are
        // equal.
        return mId == comment.getId();
    }

    @Override
    public int hashCode() {
        return (int) (mId ^ (mId >>> 32));
    }

    /**
     * Constructor to use when re-constructing object from a parcel.
     * 
     * @param aParcel
     */
    private Comment(Parcel aParcel) {

        // following order has to be preserved
        mText = aParcel.readString();

        // A null value means no modified date was set when the comment was written.
        Long time = (Long) aParcel.readValue(getClass().getClassLoader());
        if (time == null) {
            mModified = null;
        } else {
            mModified = new Date(time);
        }
        mId = aParcel.readLong();
    }

    /**
     * Parcelable creator instance.
     */
    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        /*
         * (non-Javadoc)
         * @see android.os.Parcelable$Creator#createFromParcel
         * (android.os.Parcel)
         */
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        /*
         * (non-Javadoc)
         * @see android.os.Parcelable$Creator#newArray(int)
         */
        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
