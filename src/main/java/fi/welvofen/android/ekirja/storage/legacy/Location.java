package fi.welvofen.android.ekirja.storage.legacy;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Location is defined by position start value and position location URL.
 * 
 */
@Deprecated
public class Location implements Parcelable, Comparable<Location> {

    /**
     * Example: in case location is 12.5 then page number (human-readable form)
     * points to page 13.
     */
    private double mLocationValue = 0.0;

    private String mLocationURL = null;

    /**
     * Constructor.
     * 
     * @param locationValue
     * @param locationURL
     * 
     */
    public Location(double locationValue, String locationURL) {
        super();

        mLocationValue = locationValue;
        mLocationURL = locationURL;
    }

    /**
     * @return the locationValue
     */
    public double getLocationValue() {
        return mLocationValue;
    }

    /**
     * @return the locationURL
     */
    public String getLocationURL() {
        return mLocationURL;
    }

    /**
     * 
     * @return Location in page number (human-readable) form.
     */
    public int getAsPageNumber() {
        // Converts the zero-based value to a one-based page. For example, 12.5 gives 13, 0.0 gives
        // 1, and -0.5 gives 0.
        return (int) Math.floor(getLocationValue()) + 1;
    }

    /**
     * 
     * @return Location in page number (human-readable) form, or 0 if the
     *         location is null.
     */
    public static int getAsPageNumber(Location aLocation) {
        // 0 stands for a null location. Values of 0 and above map to page 1 or more.
        int result = 0;
        if (aLocation != null) {
            result = aLocation.getAsPageNumber();
        }
        return result;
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
        // The write order must match the parcel constructor: value first, then URL.
        parcel.writeDouble(mLocationValue);
        parcel.writeString(mLocationURL);
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "Location[" + "locationValue=" + mLocationValue + "," + "locationURL=" + mLocationURL + "]";
    }

    /**
     * Constructor to use when re-constructing object from a parcel.
     * 
     * @param parcel
     */
    private Location(Parcel parcel) {

        // following order has to be preserved
        mLocationValue = parcel.readDouble();
        mLocationURL = parcel.readString();
    }

    /**
     * Parcelable creator instance.
     */
    public static final Parcelable.Creator<Location> CREATOR = new Parcelable.Creator<Location>() {

        /*
         * (non-Javadoc)
         * @see android.os.Parcelable$Creator#createFromParcel(android.os.Parcel)
         */
        @Override
        public Location createFromParcel(Parcel parcel) {
            return new Location(parcel);
        }

        /*
         * (non-Javadoc)
         * @see android.os.Parcelable$Creator#newArray(int)
         */
        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }

    };

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object aObject) {
        // Only the value is compared, using exact double equality. The URL is ignored.
        return aObject instanceof Location && (getLocationValue() == ((Location) aObject).getLocationValue());
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Zero and negative zero are equal under equals, so both hash the same.
        double value = getLocationValue() == 0.0 ? 0.0 : getLocationValue();
        long bits = Double.doubleToLongBits(value);
        return (int) (bits ^ (bits >>> 32));
    }

    /**
     * Compare two <code>Location</code> instances.
     * Values closer than 1e-6 are treated as equal.
     * 
     * @param aAnother
     * @return 0 if the location <code>this</code> is equal to another. 1 if
     *         location <code>this</code> is larger than location <code>another
     *         </code>.
     *         -1 if location <code>this</code> is smaller than location <code>
     *         another</code>.
     */
    @Override
    public int compareTo(Location aAnother) {
        int result = 0;

        // The tolerance check comes first. For example, 5.0 and 5.0000005 compare as 0, not -1. A
        // null argument throws NullPointerException.
        if (Math.abs(getLocationValue() - aAnother.getLocationValue()) <= 1.0E-6f) {
            result = 0;
        } else if (getLocationValue() < aAnother.getLocationValue()) {
            result = -1;
        } else if (getLocationValue() > aAnother.getLocationValue()) {
            result = 1;
        }
        return result;
    }
}
