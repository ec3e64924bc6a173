/*
 * Routes lifecycle events to a LifeCycleDisposable: as a GeneratedAdapter it receives each event
 * through callMethods, and only ON_DESTROY reaches the receiver, as a call to onDestroy.
 */
package fi.welvofen.android.ekirja.utils;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class LifeCycleDisposable_LifecycleAdapter implements GeneratedAdapter {
    final LifeCycleDisposable mReceiver;

    LifeCycleDisposable_LifecycleAdapter(LifeCycleDisposable receiver) {
        mReceiver = receiver;
    }

    /**
     * The pass with onAny set returns at once, because no any-event handler exists. When a logger
     * is given, onDestroy runs only if the logger approves the name "onDestroy" with call type 1;
     * with no logger it always runs on ON_DESTROY. Every other event does nothing.
     */
    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                mReceiver.onDestroy();
            }
            return;
        }
    }
}
