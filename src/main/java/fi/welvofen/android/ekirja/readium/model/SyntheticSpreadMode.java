package fi.welvofen.android.ekirja.readium.model;

public enum SyntheticSpreadMode {

    AUTO, DOUBLE, SINGLE;

    /**
     * Returns the mode whose ordinal equals the given index, or AUTO if none matches.
     *
     * @param index ordinal of the mode
     * @return SyntheticSpreadMode
     */
    public static SyntheticSpreadMode getByValue(int index) {
        // Indexes with no matching ordinal, negatives included, fall back to AUTO. ViewerSettings
        // parcels ordinals, so reordering the constants changes how stored values read back.
        SyntheticSpreadMode result = AUTO;
        for (SyntheticSpreadMode v : values()) {
            if (v.ordinal() == index) {
                result = v;
                break;
            }
        }
        return result;
    }
}
