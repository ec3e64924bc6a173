package fi.welvofen.android.ekirja.readium.utils;

import android.os.Parcel;

/**
 * Utils class for reading and writing booleans with {@link Parcel}.
 */
public final class ParcelUtil {

    private ParcelUtil() {
    }

    /**
     * Any nonzero byte reads as true, and writeBoolean writes only 1 or 0.
     */
    public static boolean readBoolean(Parcel in) {
        return in.readByte() != 0;
    }

    public static void writeBoolean(Parcel dest, boolean value) {
        dest.writeByte((byte) (value ? 1 : 0));
    }
}
