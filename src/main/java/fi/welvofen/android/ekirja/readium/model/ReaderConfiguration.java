/*
 * Bundles reader display settings: screen brightness, ViewerSettings, page transition mode and
 * WebView size, with -1 and null as the unset defaults. Copying goes through
 * copy(ReaderConfiguration), which duplicates the ViewerSettings with its own copy so two
 * configurations never share one. isEqualForPageCount compares only size, font size and font
 * selection. The parcel form carries brightness, viewer settings and transition mode but not the
 * WebView size, so an instance rebuilt from a parcel has a width and height of -1.
 */
package fi.welvofen.android.ekirja.readium.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ReaderConfiguration implements Parcelable {
    private float mScreenBrightness = -1;

    private ViewerSettings mViewerSettings = null;

    private PageTransitionMode mPageTransitionMode = null;

    private int mWebViewWidth = -1;
    private int mWebViewHeight = -1;

    public ReaderConfiguration() {
    }

    /**
     * The order must match writeToParcel: brightness, viewer settings, then transition ordinal.
     * The ordinal goes back through PageTransitionMode.getByValue, so an unknown number becomes
     * NONE.
     */
    private ReaderConfiguration(Parcel in) {
        mScreenBrightness = in.readFloat();
        mViewerSettings = in.readParcelable(ViewerSettings.class.getClassLoader());
        mPageTransitionMode = PageTransitionMode.getByValue(in.readInt());
    }

    /**
     * src must have non-null ViewerSettings, because copy calls copy() on them.
     */
    public ReaderConfiguration(ReaderConfiguration src) {
        copy(src);
    }

    public ReaderConfiguration(ViewerSettings viewerSettings, PageTransitionMode pageTransitionMode, float screenBrightness) {
        mScreenBrightness = screenBrightness;
        mViewerSettings = viewerSettings;
        mPageTransitionMode = pageTransitionMode;
    }

    public ReaderConfiguration copy() {
        return new ReaderConfiguration(this);
    }

    public void setWebViewWidth(int width) {
        mWebViewWidth = width;
    }

    public int getWebViewWidth() {
        return mWebViewWidth;
    }

    public void setWebViewHeight(int height) {
        mWebViewHeight = height;
    }

    public int getWebViewHeight() {
        return mWebViewHeight;
    }

    public void copy(ReaderConfiguration rc) {
        mScreenBrightness = rc.getScreenBrightness();
        // Copies ViewerSettings instead of sharing them, so changes to one configuration's
        // settings do not reach the other. Null settings here throw NullPointerException.
        mViewerSettings = rc.getViewerSettings().copy();
        mPageTransitionMode = rc.getPageTransitionMode();

        mWebViewWidth = rc.getWebViewWidth();
        mWebViewHeight = rc.getWebViewHeight();
    }

    public float getScreenBrightness() {
        return mScreenBrightness;
    }

    public void setScreenBrightness(float brightness) {
        mScreenBrightness = brightness;
    }

    public ViewerSettings getViewerSettings() {
        return mViewerSettings;
    }

    public void setViewerSettings(ViewerSettings viewerSettings) {
        mViewerSettings = viewerSettings;
    }

    public PageTransitionMode getPageTransitionMode() {
        return mPageTransitionMode;
    }

    /**
     * A fixed layout always gives NONE, whatever mode is stored.
     */
    public PageTransitionMode getRealPageTransitionMode(boolean isFixedLayout) {
        if (isFixedLayout) {
            return PageTransitionMode.NONE;
        }

        return mPageTransitionMode;
    }

    public void setPageTransitionMode(PageTransitionMode pageTransitionMode) {
        mPageTransitionMode = pageTransitionMode;
    }

    /**
     * Returns true only when width, height, font size and font selection all match, and ignores
     * brightness and transition mode. Both configurations need non-null ViewerSettings.
     */
    public boolean isEqualForPageCount(ReaderConfiguration destReaderConfiguration) {
        if (mWebViewWidth != destReaderConfiguration.getWebViewWidth()) {
            return false;
        }

        if (mWebViewHeight != destReaderConfiguration.getWebViewHeight()) {
            return false;
        }

        if (mViewerSettings.getFontSize() != destReaderConfiguration.getViewerSettings().getFontSize()) {
            return false;
        }

        if (mViewerSettings.getFontSelection() != destReaderConfiguration.getViewerSettings().getFontSelection()) {
            return false;
        }

        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ReaderConfiguration> CREATOR = new Parcelable.Creator<ReaderConfiguration>() {
        public ReaderConfiguration createFromParcel(Parcel in) {
            return new ReaderConfiguration(in);
        }

        public ReaderConfiguration[] newArray(int size) {
            return new ReaderConfiguration[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(mScreenBrightness);
        dest.writeParcelable(mViewerSettings, flags);
        // mPageTransitionMode must be non-null here, because its ordinal is read. The no-argument
        // constructor leaves it null.
        dest.writeInt(mPageTransitionMode.ordinal());
    }
}
