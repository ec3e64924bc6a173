/*
 * Base for cursor wrappers whose subclasses each supply a caller name through getCallerName.
 */
package fi.welvofen.android.ekirja.storage;

import android.database.Cursor;
import android.database.CursorWrapper;

public abstract class AbstractBaseCursorWrapper extends CursorWrapper {
    protected AbstractBaseCursorWrapper(Cursor c) {
        super(c);
    }

    abstract String getCallerName();
}
