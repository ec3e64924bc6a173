/*
 * Base provider that logs a shutdown message under the subclass's caller name, then runs the
 * framework shutdown.
 */
package fi.welvofen.android.ekirja.app;

import android.content.ContentProvider;
import android.util.Log;

public abstract class AbstractBaseContentProvider extends ContentProvider {

    @Override
    public void shutdown() {
        Log.d(getCallerName(), "provider is shutdown");
        super.shutdown();
    }

    public abstract String getCallerName();

}
