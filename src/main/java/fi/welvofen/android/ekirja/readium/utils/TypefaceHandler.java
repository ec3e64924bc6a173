/*
 * Loads typefaces from app assets and applies them to text views, caching each one by asset name
 * in a single shared instance. setTypeface asks getTypeface, which reuses a cached font while it
 * is still reachable and otherwise creates it from the asset and caches it. A failed load or an
 * empty name falls back to the default typeface.
 */
package fi.welvofen.android.ekirja.readium.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import fi.welvofen.android.ekirja.utils.KirjaLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles font creation from asset and caches created fonts.
 */
public class TypefaceHandler {

    private static TypefaceHandler sInstance = null;

    private static final String TAG = "TypefaceHandler";

    /**
     * Weak references let unused fonts be garbage collected; a cleared entry is recreated on the
     * next request.
     */
    private Map<String, WeakReference<Typeface>> mFontsMap = null;

    public static TypefaceHandler getInstance() {
        if (sInstance == null) {
            sInstance = new TypefaceHandler();
        }

        return sInstance;
    }

    private TypefaceHandler() {
        mFontsMap = new HashMap<String, WeakReference<Typeface>>();
    }

    private Typeface getTypeface(Context context, String fontName) {
        if (TextUtils.isEmpty(fontName)) {
            return null;
        }

        Typeface typeface = null;

        WeakReference<Typeface> weakRef = mFontsMap.get(fontName);
        if (weakRef != null) {
            typeface = weakRef.get();
        }

        if (typeface == null) {
            KirjaLog.d(TAG, "getTypeface: create font " + fontName);
            try {
                // Any exception from loading leaves typeface null, so nothing is cached and the
                // next call tries the asset again.
                typeface = Typeface.createFromAsset(context.getAssets(), fontName);
            } catch (Exception e) {
            }

            if (typeface != null) {
                weakRef = new WeakReference<Typeface>(typeface);
                mFontsMap.put(fontName, weakRef);
            } else {
                KirjaLog.w(TAG, "getTypeface: could not create font " + fontName + " from asset");
            }

        }

        return typeface;
    }

    public void setTypeface(Context context, TextView textView, String fontName) {

        Typeface typeface = getTypeface(context, fontName);

        if (typeface == null) {
            typeface = Typeface.DEFAULT;
        }

        textView.setTypeface(typeface);
    }

}
