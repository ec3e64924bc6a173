/*
 * Holds the reader's display settings (spread, scroll and color modes, font size and font choice,
 * column sizes) and can write them to a Parcel or to a JSON object through toJSON. Font size moves
 * through a fixed step table by an index and bounds kept in static fields shared by every
 * instance. Each constructor resets those fields for its tablet flag, so the instance most
 * recently built or resized decides what updateFontSize, isFontSizeMax and isFontSizeMin see.
 */
package fi.welvofen.android.ekirja.readium.model;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Display;

import fi.welvofen.android.ekirja.readium.utils.ParcelUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewerSettings implements Parcelable{

    private ScrollMode mScrollMode;
    /**
     * setColumnWidth always uses this as the minimum column width, whatever the display size.
     */
    private static int MINIMUM_COLUMN_WIDTH_GUESS = 480;
    /**
     * Starts at 6 and keeps that value until the first constructor calls resetFontSizeIndexes.
     */
    private static int CURRENT_FONT_SIZE_INDEX = 6;

    /**
     * Stays 0 until resetFontSizeIndexes runs.
     */
    private static int MIN_FONT_SIZE_INDEX;
    private static int MAX_FONT_SIZE_INDEX = 18;
    /**
     * Ascending table of 19 steps; phones may step through indexes 0 to 17 (75 to 390) and tablets
     * 1 to 18 (90 to 480).
     */
    private static int[] FONT_SIZE_STEPS = new int[] { 75 ,90 ,100 ,105 ,110 ,115 ,120 ,125 ,130 ,135 ,145 , 155,
            175, 195, 225, 260, 315, 390, 480};

    //Fonts
    public static final FontFileInfo[] FONT_FILES = new FontFileInfo[] {
            new FontFileInfo("Default", null),
            new FontFileInfo("Bitter",            "Bitter-Regular.otf"),
            new FontFileInfo("Droid Serif",       "DroidSerif-Regular.ttf"),
            new FontFileInfo("Liberation Sans",   "LiberationSans-Regular.ttf"),
            new FontFileInfo("Open Dyslexic",     "OpenDyslexic-Regular.otf")
    };

    /**
     * Set once at class load, while the index is still 6, so it holds 120 and does not follow
     * later index or tablet changes.
     */
    public static  int DEFAULT_FONT_SIZE = FONT_SIZE_STEPS[CURRENT_FONT_SIZE_INDEX];

    private SyntheticSpreadMode mSyntheticSpreadMode;
    private int mFontSize;
    private int mColumnGap;
    private int mColumnMaxWidth;
    private int mColumnMinWidth;
    private ColorMode mColorMode;
    private boolean mUpdated = false;
    private boolean mIsTablet = false;
    private int mFontSelection = 0;


    public ViewerSettings(SyntheticSpreadMode syntheticSpreadMode, ScrollMode scrollMode, ColorMode colorMode, int fontSize, int columnGap, int columngMaxWidth, int columnMinWidth, int fontSelection, boolean tablet) {
        // this(tablet) first resets the shared index and bounds and sets the default step;
        // setFontSize then overrides the size.
        this(tablet);

        this.mSyntheticSpreadMode = syntheticSpreadMode;
        this.mScrollMode = scrollMode;
        // For example 100 moves the index to 2, while 123 is stored as the size but leaves the
        // index at the device default, 6 on a phone or 8 on a tablet.
        setFontSize(fontSize);
        this.mColumnGap = columnGap;
        this.mColorMode = colorMode;
        this.mColumnMaxWidth = columngMaxWidth;
        this.mColumnMinWidth = columnMinWidth;
        this.mFontSelection = fontSelection;
    }

    public ViewerSettings(boolean tablet) {
        // The flag must be set before resetFontSizeIndexes, which reads it.
        setIsTablet(tablet);
        resetFontSizeIndexes();
        // Starting size is the step at the reset index: 120 on a phone, 130 on a tablet.
        mFontSize = FONT_SIZE_STEPS[CURRENT_FONT_SIZE_INDEX];
    }

    /**
     * Tablets start at index 8 and range over 1 to 18; phones start at 6 and range over 0 to 17,
     * so stepping reaches 480 only on tablets and 75 only on phones.
     */
    private void resetFontSizeIndexes() {
        if (mIsTablet) {
            CURRENT_FONT_SIZE_INDEX = 8;
            MIN_FONT_SIZE_INDEX = 1;
            MAX_FONT_SIZE_INDEX = FONT_SIZE_STEPS.length - 1;
        } else {
            CURRENT_FONT_SIZE_INDEX = 6;
            MIN_FONT_SIZE_INDEX = 0;
            MAX_FONT_SIZE_INDEX = FONT_SIZE_STEPS.length - 2;
        }
    }

    /**
     * Goes through the full constructor, so the shared index and bounds are reset for this
     * instance's tablet flag and then moved to its size if that is a step; unlike the static copy,
     * it keeps mUpdated.
     */
    public ViewerSettings copy() {
        ViewerSettings copyOfme = new ViewerSettings(mSyntheticSpreadMode, mScrollMode, mColorMode, mFontSize, mColumnGap, mColumnMaxWidth, mColumnMinWidth, mFontSelection, mIsTablet);
        copyOfme.mUpdated = mUpdated;
        return copyOfme;
    }

    /**
     * Moves the shared index one step within the bounds, or leaves it at a bound, then always
     * replaces mFontSize with the step at that index. A phone at 390 (index 17) stays at 390 on
     * increase; a custom size 123 with index 6 becomes 125 on increase.
     */
    public void updateFontSize(boolean increase) {
        if (increase && CURRENT_FONT_SIZE_INDEX + 1 <= MAX_FONT_SIZE_INDEX) {
            CURRENT_FONT_SIZE_INDEX = CURRENT_FONT_SIZE_INDEX + 1;
        } else if (!increase && CURRENT_FONT_SIZE_INDEX - 1 >= MIN_FONT_SIZE_INDEX){
            CURRENT_FONT_SIZE_INDEX = CURRENT_FONT_SIZE_INDEX - 1;
        }
        mFontSize = FONT_SIZE_STEPS[CURRENT_FONT_SIZE_INDEX];
    }

    public boolean isFontSizeMax() {
        return CURRENT_FONT_SIZE_INDEX == MAX_FONT_SIZE_INDEX;
    }

    public boolean isFontSizeMin() {
        return CURRENT_FONT_SIZE_INDEX == MIN_FONT_SIZE_INDEX;
    }

    public ColorMode getColorMode() {
        return mColorMode;
    }

    public void setColorMode(ColorMode colorMode) {
        mColorMode = colorMode;
    }

    public SyntheticSpreadMode getSyntheticSpreadMode() {
        return mSyntheticSpreadMode;
    }

    public void setSyntheticSpreadMode(SyntheticSpreadMode syntheticSpreadMode) {
        mSyntheticSpreadMode = syntheticSpreadMode;
    }

    public ScrollMode getScrollMode() {
        return mScrollMode;
    }

    public void setScrollMode(ScrollMode scrollMode) {
        mScrollMode = scrollMode;
    }

    public int getFontSize() {
        return mFontSize;
    }

    public String getFontSizeAsString() {
        return String.valueOf(mFontSize);
    }
    /**
     * Stores any value, but only a value found in the table moves the shared index; the bounds are
     * not checked here.
     */
    public void setFontSize(int fontSize) {
        mFontSize = fontSize;
        for (int i = 0; i < FONT_SIZE_STEPS.length; i++) {
            if (mFontSize == FONT_SIZE_STEPS[i]){
                CURRENT_FONT_SIZE_INDEX = i;
                break;
            }
        }

    }

    public int getColumnGap() {
        return mColumnGap;
    }

    public void setColumnGap(int columnGap) {
        mColumnGap = columnGap;
    }

    public int getColumnMaxWidth() {
        return mColumnMaxWidth;
    }

    public void setColumnMaxWidth(int columnMaxWidth) {
        mColumnMaxWidth = columnMaxWidth;
    }

    public int getColumnMinWidth() {
        return mColumnMinWidth;
    }

    public void setColumnMinWidth(int columnMinWidth) {
        mColumnMinWidth = columnMinWidth;
    }

    public boolean isTablet() {
        return mIsTablet;
    }

    public void setIsTablet(boolean mIsTablet) {
        this.mIsTablet = mIsTablet;
    }

    public int getFontSelection() {
        return mFontSelection;
    }

    public void setFontSelection(int fontSelection) {
        mFontSelection = fontSelection;
    }

    /**
     * The maximum is 90% of the display width, truncated: a 1080-pixel-wide display gives 972. Gap
     * and font settings are left as they are.
     */
    public void setColumnWidth(Display display) {
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        mColumnMinWidth = MINIMUM_COLUMN_WIDTH_GUESS;
        mColumnMaxWidth = (int) (width * 0.9);
    }

    public boolean isUpdated() {
        return mUpdated;
    }

    public void setUpdated(boolean updated) {
        mUpdated = updated;
    }

    @Override
    public String toString() {
        // Leaves out the color mode and the tablet and updated flags.
        return "ViewerSettings{" +
                "mSyntheticSpreadMode=" + mSyntheticSpreadMode +
                ", mScrollMode=" + mScrollMode +
                ", mFontSize=" + mFontSize +
                ", mColumnGap=" + mColumnGap +
                ", mColumnMaxWidth=" + mColumnMaxWidth +
                ", mColumnMinWidth=" + mColumnMinWidth +
                ", mFontSelection=" + mFontSelection +
                '}';
    }

    // to Parcelable

    private ViewerSettings(Parcel parcel) {
        // Read order must match writeToParcel exactly. The static font index and bounds are
        // restored from the read values, as the public constructors do.
        mSyntheticSpreadMode = SyntheticSpreadMode.getByValue(parcel.readInt());
        mScrollMode = ScrollMode.getByValue(parcel.readInt());
        mColorMode = ColorMode.getByValue(parcel.readInt());
        mFontSize = parcel.readInt();
        mColumnGap = parcel.readInt();
        mColumnMaxWidth = parcel.readInt();
        mColumnMinWidth = parcel.readInt();
        mFontSelection = parcel.readInt();
        mIsTablet = ParcelUtil.readBoolean(parcel);
        mUpdated = ParcelUtil.readBoolean(parcel);
        resetFontSizeIndexes();
        setFontSize(mFontSize);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // All three modes must be non-null, since ordinal() is called on each; the parcel
        // constructor maps the ordinals back with each enum's getByValue.
        parcel.writeInt(mSyntheticSpreadMode.ordinal());
        parcel.writeInt(mScrollMode.ordinal());
        parcel.writeInt(mColorMode.ordinal());
        parcel.writeInt(mFontSize);
        parcel.writeInt(mColumnGap);
        parcel.writeInt(mColumnMaxWidth);
        parcel.writeInt(mColumnMinWidth);
        parcel.writeInt(mFontSelection);
        ParcelUtil.writeBoolean(parcel, mIsTablet);
        ParcelUtil.writeBoolean(parcel, mUpdated);
    }
    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    public static final Creator<ViewerSettings> CREATOR = new Creator<ViewerSettings>() {

        @Override
        public ViewerSettings createFromParcel(Parcel parcel) {
            return new ViewerSettings(parcel);
        }

        @Override
        public ViewerSettings[] newArray(int i) {
            return new ViewerSettings[i];
        }
    };

    /**
     * A null spread, scroll or color mode throws NullPointerException at its switch. Size, column
     * and font-selection values are written as plain numbers.
     */
    public static JSONObject toJSON(ViewerSettings settings) throws JSONException {
        JSONObject result = new JSONObject();

        SyntheticSpreadMode spreadMode = settings.getSyntheticSpreadMode();

        String spreadModeString = "";
        switch (spreadMode) {
            case SINGLE: spreadModeString = "single"; break;
            case DOUBLE: spreadModeString = "double"; break;
            case AUTO:
                spreadModeString = "auto"; break;
        }
        result.put("syntheticSpread", spreadModeString);

        ScrollMode scrollMode = settings.getScrollMode();
        String scrollModeString = "";
        switch (scrollMode) {
            case CONTINUOUS: scrollModeString = "scroll-continuous"; break;
            case DOCUMENT: scrollModeString = "scroll-doc"; break;
            case AUTO: scrollModeString = "auto"; break;
        }
        result.put("scroll", scrollModeString);

        String fontColor = "";
        String backgroundColor = "";

        ColorMode colorMode = settings.getColorMode();
        switch (colorMode) {
            case DEFAULT:
                fontColor = null;
                backgroundColor = null;
                break;
            case DARK:
                fontColor = "#BBBBBB";
                backgroundColor = "#000000";
                break;
            case SEPIA:
                fontColor = "#5F4B32";
                backgroundColor = "#FBF0D9";
                break;
        }

        // org.json removes a key when it is put with null, so for DEFAULT neither fontColor nor
        // backgroundColor appears in the result.
        result.put("fontColor",fontColor);
        result.put("backgroundColor", backgroundColor);

        result.put("pageTransition", "");

        // Replaces the empty string put just above, so pageTransition ends up as 0.
        result.put("pageTransition", 0);

        int fontSize = settings.getFontSize();
        result.put("fontSize", fontSize);

        int columnGap = settings.getColumnGap();
        result.put("columnGap", columnGap);

        int columnMaxWidth = settings.getColumnMaxWidth();
        result.put("columnMaxWidth", columnMaxWidth);

        int columnMinWidth = settings.getColumnMinWidth();
        result.put("columnMinWidth", columnMinWidth);

        int epubFontIndex = settings.getFontSelection();
        result.put("fontSelection", epubFontIndex);

        // isMediaOverlaysClickEnabled always returns false, so this key is always false.
        boolean mediaOverlayClicks = settings.isMediaOverlaysClickEnabled();
        result.put("mediaOverlaysEnableClick", mediaOverlayClicks);

        return result;
    }

    public boolean isMediaOverlaysClickEnabled() {
        return false;
    }

    /**
     * Does not carry mUpdated, so the copy starts with it false; like the instance copy, it also
     * resets the shared font index and bounds.
     */
    public static ViewerSettings copy(ViewerSettings oldViewerSettings) {
        return new ViewerSettings(oldViewerSettings.getSyntheticSpreadMode(),
                oldViewerSettings.getScrollMode(),
                oldViewerSettings.getColorMode(),
                oldViewerSettings.getFontSize(),
                oldViewerSettings.getColumnGap(),
                oldViewerSettings.getColumnMaxWidth(),
                oldViewerSettings.getColumnMinWidth(),
                oldViewerSettings.getFontSelection(),
                oldViewerSettings.isTablet());
    }

}
