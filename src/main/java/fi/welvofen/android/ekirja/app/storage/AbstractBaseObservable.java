package fi.welvofen.android.ekirja.app.storage;

import android.text.TextUtils;

import androidx.databinding.BaseObservable;

/**
 * Base {@link BaseObservable} with helpers to detect value changes.
 */
public abstract class AbstractBaseObservable extends BaseObservable {

    /**
     * Checks whether a String value has changed, ignoring case.
     *
     * @param oldString old String value
     * @param newString new String value
     * @return true if the old value is not empty and differs from the new value
     */
    protected static boolean isStringValueChanged(String oldString, String newString) {
        // False whenever the old value is null or empty, even if the new one is set. Case is
        // ignored: "Abc" to "abc" is no change. A non-empty old value with a null new value counts
        // as changed.
        return !TextUtils.isEmpty(oldString) && !oldString.equalsIgnoreCase(newString);
    }

    /**
     * Checks whether a boolean value has changed.
     *
     * @param oldBoolean old boolean value
     * @param newBoolean new boolean value
     * @return true if the values differ
     */
    protected static boolean isBooleanValueChanged(boolean oldBoolean, boolean newBoolean) {
        return oldBoolean != newBoolean;
    }
}
