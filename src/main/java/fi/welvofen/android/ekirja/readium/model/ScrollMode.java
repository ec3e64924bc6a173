/*
 * Lists scroll modes, and getByValue maps an ordinal back to its constant. Numbers out of range
 * give AUTO, so 7 gives AUTO.
 */
package fi.welvofen.android.ekirja.readium.model;

public enum ScrollMode {
    AUTO, DOCUMENT, CONTINUOUS;

    public static ScrollMode getByValue(int value) {
        ScrollMode mode = ScrollMode.AUTO;
        for (ScrollMode item : ScrollMode.values()) {
            if (item.ordinal() == value) {
                mode = item;
                break;
            }
        }

        return mode;
    }
}
