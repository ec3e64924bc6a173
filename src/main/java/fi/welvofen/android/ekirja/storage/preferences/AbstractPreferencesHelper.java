/*
 * Base for the preference helpers of this package. It wraps the given Context and gives
 * package-private, synchronized access to named SharedPreferences files opened in private mode.
 * Each setter writes one typed key with its own editor and calls apply. The change is therefore
 * visible to readers at once and written to disk asynchronously, so a series of setters is not
 * atomic as a group. Subclasses supply getClassName.
 */
package fi.welvofen.android.ekirja.storage.preferences;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import java.util.Set;

public abstract class AbstractPreferencesHelper {
	private Context mContext = null;

	AbstractPreferencesHelper(final Context context) {
		// The wrapper delegates to the context passed in, which stays referenced for the helper's
		// lifetime.
		mContext = new ContextWrapper(context);
	}

	/**
	 * Synchronized on the helper instance, as are all the other methods.
	 */
	synchronized SharedPreferences getSharedPreferences(final String preferenceName) {
		return mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
	}

	synchronized SharedPreferences.Editor getEditor(final String preferenceName) {
		return mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit();
	}

	synchronized void setProperty(final String preferenceName, final String propertyName, final boolean value) {
		SharedPreferences.Editor editor = getEditor(preferenceName);
		editor.putBoolean(propertyName, value);
		// apply returns without waiting for the disk write, unlike commit.
		editor.apply();
	}

	synchronized void setProperty(final String preferenceName, final String propertyName, final float value) {
		SharedPreferences.Editor editor = getEditor(preferenceName);
		editor.putFloat(propertyName, value);
		editor.apply();
	}

	synchronized void setProperty(final String preferenceName, final String propertyName, final int value) {
		SharedPreferences.Editor editor = getEditor(preferenceName);
		editor.putInt(propertyName, value);
		editor.apply();
	}

	synchronized void setProperty(final String preferenceName, final String propertyName, final String value) {
		SharedPreferences.Editor editor = getEditor(preferenceName);
		editor.putString(propertyName, value);
		editor.apply();
	}

	synchronized void setProperty(final String preferenceName, final String propertyName, final long value) {
		SharedPreferences.Editor editor = getEditor(preferenceName);
		editor.putLong(propertyName, value);
		editor.apply();
	}

	synchronized void setProperty(final String preferenceName, final String propertyName, final Set<String> value) {
		SharedPreferences.Editor editor = getEditor(preferenceName);
		// The platform may keep this set instance, so callers should not modify it afterwards.
		editor.putStringSet(propertyName, value);
		editor.apply();
	}

	synchronized void removeProperty(final String preferenceName, final String propertyName) {
		SharedPreferences.Editor editor = getEditor(preferenceName);
		// Removing a key that is absent leaves the file unchanged.
		editor.remove(propertyName).apply();
	}

	abstract String getClassName();
}
