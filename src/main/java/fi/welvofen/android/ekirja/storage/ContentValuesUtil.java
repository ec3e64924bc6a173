/*
 * Copies single fields from a JSON object into ContentValues for a database write, under a
 * separate column name. A missing or JSON-null field stores SQL NULL, except in
 * cvPutJSONStringMandatory, which throws JSONException instead.
 */
package fi.welvofen.android.ekirja.storage;

import android.content.ContentValues;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper methods for {@link android.content.ContentValues}
 */
final class ContentValuesUtil {

    /**
     * Construct a new ContentValuesUtil
     */
    private ContentValuesUtil() {
    }

    /**
     * Put raw value, from other layer, to database layer.
     */
    static void cvPutJSONBoolean(
            final ContentValues cv, final JSONObject remote,
            final String dbField, final String remoteField) throws JSONException {
        if (remote.isNull(remoteField)) {
            cv.putNull(dbField);
        } else {
            // SQLite has no boolean type, so true is stored as 1 and false as 0; a value that
            // org.json cannot read as a boolean throws.
            cv.put(dbField, remote.getBoolean(remoteField) ? 1 : 0);
        }
    }

    static void cvPutJSONInt(
            final ContentValues cv, final JSONObject remote,
            final String dbField, final String remoteField) throws JSONException {
        if (remote.isNull(remoteField)) {
            cv.putNull(dbField);
        } else {
            // A value that org.json cannot coerce to an int throws JSONException.
            cv.put(dbField, remote.getInt(remoteField));
        }
    }

    /**
     * Put a JSON string value, or null when the field is missing or null.
     */
    static void cvPutJSONString(
            final ContentValues cv, final JSONObject remote,
            final String dbField, final String remoteField) throws JSONException {
        if (remote.isNull(remoteField)) {
            cv.putNull(dbField);
        } else {
            cv.put(dbField, remote.getString(remoteField));
        }
    }

    static void cvPutJSONStringMandatory(final ContentValues cv, final JSONObject remote,
                                         final String dbField, final String remoteField) throws JSONException {
        // Unlike cvPutJSONString, nothing is written for an absent field; the exception leaves cv
        // without this column.
        if (remote.isNull(remoteField)) {
            throw new JSONException("Cannot find field: " + remoteField);
        } else {
            cv.put(dbField, remote.getString(remoteField));
        }
    }

}
