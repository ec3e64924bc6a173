package fi.welvofen.android.ekirja.storage.legacy;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.Objects;

/**
 * 
 * Data object representing a bookmark.
 * 
 */
@Deprecated
public class Bookmark implements Parcelable, Locatable {

    /**
     * Default id until setId is called. equals compares ids only, so all bookmarks still holding
     * this default compare equal.
     */
    private String mId = "0";

    private Location mLocation = null;

    private String mName = null;

    private Date mAdded = null;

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

    /**
     * Leaves the location null. getPageNumber then returns 0, but isSameLocation and isInRange
     * dereference the location and need setLocation first.
     */
    public Bookmark() {
    }

    /**
     * Constructor.
     * 
     * @param id
     *            Identifier for a bookmark.
     * @param location
     * @param name
     * @param added
     */
    public Bookmark(String id, final Location location, final String name,
            Date added) {
        // setLocation runs first and throws on a null location, so in that case no other field is
        // set.
        setLocation(location);
        setName(name);
        setAdded(added);
        setId(id);
    }

    /**
     * Constructor. Added is set to current date and time
     * (i.e. now).
     * 
     * @param id
     * @param location
     * @param aName
     */
    public Bookmark(String id, final Location location, final String aName) {
        this(id, location, aName, new Date());
    }

    /**
     * 
     * @return True if this Bookmark instance has the given location.
     */
    public boolean isSameLocation(final Location aLoc) {
        // Uses Location.equals, which is an exact match on the value only. The URL is ignored, and
        // the 1e-6 tolerance of compareTo used by isInRange does not apply.
        return getLocation().equals(aLoc);
    }

    /**
     * @return the location
     */
    public Location getLocation() {
        return mLocation;
    }

    /**
     * 
     * @return Human-readable (page) number as integer.
     */
    public int getPageNumber() {
        // Example: a location value of 12.5 gives page 13.
        return Location.getAsPageNumber(getLocation());
    }

    /**
     * @param aLocation
     *            the location to set
     */
    public void setLocation(final Location aLocation) {
        Objects.requireNonNull(aLocation, "Undefined location");
        mLocation = aLocation;
    }

    /**
     * @return the name
     */
    public String getName() {
        return mName;
    }

    /**
     * @param aName
     *            the name to set
     */
    public void setName(final String aName) {
        mName = aName;
    }

    /**
     * @param added
     *            the added to set
     */
    public void setAdded(final Date added) {
        mAdded = added;
    }

    /**
     * @return the added
     */
    public Date getAdded() {
        return mAdded;
    }

    /**
     * @return the id
     */
    public String getId() {
        return mId;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(String id) {
        mId = id;
    }

    /**
     * 
     * @param aBegin
     * @param aEnd
     * @return True if begin <= this.location <= end
     */
    public boolean isInRange(final Location aBegin, final Location aEnd) {
        // Note: location <= is taken into account by compareTo.
        return getLocation().compareTo(aBegin) >= 0
                && getLocation().compareTo(aEnd) <= 0;
    }

    /**
     * Copy constructor.
     * 
     * @param src
     */
    public Bookmark(final Bookmark src) {
        copy(src);
    }

    /**
     * Copy data from another Bookmark instance.
     * 
     * @param src
     */
    public void copy(final Bookmark src) {
        // Shallow copy: the Location and Date instances are shared with src, not cloned.
        mLocation = src.mLocation;
        mName = src.mName;
        mAdded = src.mAdded;
        mId = src.mId;
        mMarkDeleted = src.mMarkDeleted;
    }

    /**
     * 
     * @return A copy of this instance.
     */
    public Bookmark copy() {
        return new Bookmark(this);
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
        // Requires an exact class match, so a subclass instance never equals a Bookmark.
        if (obj == null || obj.getClass() != Bookmark.class) {
            return false;
        }

        // object must be Bookmark at this point
        final Bookmark bookmark = (Bookmark) obj;
        // Identity is the id alone. Location, name and date are ignored.
        return mId.equals(bookmark.mId);
    }

    @Override
    public int hashCode() {
        return mId.hashCode();
    }

    @Override
    public String toString() {
        return "Bookmark[" + "location=" + mLocation + "," + "name=" + mName
                + "," + "added=" + mAdded + "," + "id=" + mId + "]";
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
        // The write order must match the parcel constructor. The date is written as a boxed long
        // or null, so a missing date survives the round trip.
        parcel.writeParcelable(mLocation, flags);
        parcel.writeString(mName);
        parcel.writeValue(mAdded == null ? null : mAdded.getTime());
        parcel.writeString(mId);
    }

    /**
     * Constructor to use when re-constructing object from a parcel.
     * 
     * @param parcel
     */
    private Bookmark(Parcel parcel) {

        // following order has to be preserved
        mLocation = parcel.readParcelable(Location.class.getClassLoader());
        mName = parcel.readString();

        // writeToParcel stored a Long or null here, so the cast holds for data it wrote.
        Long time = (Long) parcel
                .readValue(getClass().getClassLoader());
        if (time == null) {
            mAdded = null;
        } else {
            mAdded = new Date(time);
        }
        mId = parcel.readString();
    }

    /**
     * Parcelable creator instance.
     */
    @SuppressWarnings("hiding")
    public static final Creator<Bookmark> CREATOR = new Creator<Bookmark>() {
        /*
         * (non-Javadoc)
         * @see android.os.Parcelable$Creator#createFromParcel
         * (android.os.Parcel)
         */
        @Override
        public Bookmark createFromParcel(Parcel in) {
            return new Bookmark(in);
        }

        /*
         * (non-Javadoc)
         * @see android.os.Parcelable$Creator#newArray(int)
         */
        @Override
        public Bookmark[] newArray(int size) {
            return new Bookmark[size];
        }
    };
}
