/*
 * Reader colour themes, each with an integer value, looked up by that value or by constant name.
 */
package fi.welvofen.android.ekirja.readium.model;

public enum  ColorMode {

    DEFAULT(0),
    DARK(1),
    SEPIA(2);

    private final int mModeValue;

    ColorMode(int value) {
        mModeValue = value;
    }

    public int getModeValue() {
        return mModeValue;
    }

    /**
     * Matches on ordinal, which equals the mode value for each constant as declared; an unmatched
     * value, such as 7 or -1, falls back to DEFAULT.
     */
    public static ColorMode getByValue(int valueToFindMode) {
        ColorMode colorMode = ColorMode.DEFAULT;

        for (ColorMode currentColorMode : ColorMode.values()) {
            if (currentColorMode.ordinal() == valueToFindMode) {
                colorMode = currentColorMode;
                break;
            }
        }

        return colorMode;
    }

    /**
     * Null gives null; a name that isn't a constant makes valueOf throw IllegalArgumentException.
     */
    public static ColorMode getColorMode(String enumValue) {
        return enumValue != null ? ColorMode.valueOf(enumValue) : null;
    }
}
