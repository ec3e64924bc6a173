/*
 * Forwards lifecycle events from a LifecycleOwner to a BookOpener and acts only on ON_DESTROY,
 * where it calls the receiver's cleanup().
 */
package fi.welvofen.android.ekirja.dynamiclinks;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BookOpener_LifecycleAdapter implements GeneratedAdapter {
    final BookOpener mReceiver;

    BookOpener_LifecycleAdapter(BookOpener receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        {
            // The onAny pass has no handler here, so it returns at once; every event other than
            // ON_DESTROY falls through and does nothing.
            if (onAny) {
                return;
            }
            if (event == Lifecycle.Event.ON_DESTROY) {
                // With no logger, cleanup runs directly; with a logger, it runs only when
                // approveCall allows it.
                if (!hasLogger || logger.approveCall("cleanup", 1)) {
                    mReceiver.cleanup();
                }
                return;
            }
        }
    }
}
