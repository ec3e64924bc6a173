/*
 * Pairs a font's display name with its file name, and builds the path to that file under
 * readium-shared-js/fonts/.
 */
package fi.welvofen.android.ekirja.readium.model;

import android.text.TextUtils;

public class FontFileInfo {
    private String mFontName;
    private String mFontFileName;

    FontFileInfo(String fontName, String fontFileName) {
        mFontName = fontName;
        mFontFileName = fontFileName;
    }

    public String getFontName() {
        return mFontName;
    }

    public void setFontName(String fontName) {
        mFontName = fontName;
    }

    public String getFontFileName() {
        return mFontFileName;
    }

    public String getFontFilePath() {
        // A null or empty file name gives null instead of a path. For example, "a.ttf" gives
        // "readium-shared-js/fonts/a.ttf".
        return TextUtils.isEmpty(mFontFileName) ? null : "readium-shared-js/fonts/" + mFontFileName;
    }

    public void setFontFileName(String mFontFileName) {
        this.mFontFileName = mFontFileName;
    }
}
