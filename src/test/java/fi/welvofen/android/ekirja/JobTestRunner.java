// Runs each job test as Android runs the app: in a process of its own (a fresh sandbox, so no static state of an earlier
// test is left), with the host's shadows and the sync framework calls that Robolectric's ContentResolver shadow lacks;
// the stub server runs for the whole test class.
package fi.welvofen.android.ekirja;

import android.content.ContentResolver;
import android.content.SyncRequest;
import android.content.SyncStatusObserver;

import fi.welvofen.android.ekirja.start.AndroidHost;

import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.util.Arrays;

import stubserver.StubServer;

public class JobTestRunner extends AndroidHost.Runner {
    public JobTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /** The stub server of the running test class. */
    public static StubServer server() {
        try {
            return StubServer.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts the stub server before the class's tests (waiting for an earlier run to free its port) and stops it after them. */
    @Override
    protected Statement classBlock(RunNotifier notifier) {
        Statement tests = super.classBlock(notifier);
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                StubServer server = null;
                for (int i = 0; server == null; i++) {
                    try {
                        server = StubServer.start();
                    } catch (BindException e) {
                        if (i > 300) throw e;
                        Thread.sleep(1000);
                    }
                }
                try {
                    tests.evaluate();
                } finally {
                    server().stop(); // the one running now, also where a test stopped and restarted it
                }
            }
        };
    }

    /** A configuration of its own per test, so that Robolectric gives each test a new sandbox; the stub server stays one. */
    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return withEgl(new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("stubserver")
                .doNotAcquireClass("process.of." + method.getDeclaringClass().getName() + "." + method.getName()));
    }

    @Override
    protected Class<?>[] getExtraShadows(FrameworkMethod method) {
        Class<?>[] shadows = super.getExtraShadows(method);
        Class<?>[] all = Arrays.copyOf(shadows, shadows.length + 1);
        all[shadows.length] = SyncRequests.class;
        return all;
    }

    /** A one-time SyncRequest is requested as requestSync(account, authority, extras) is; a periodic one is added. */
    @Implements(ContentResolver.class)
    public static class SyncRequests extends ShadowContentResolver {
        @Implementation
        protected static void requestSync(SyncRequest request) {
            if (request.isPeriodic()) {
                addPeriodicSync(request.getAccount(), request.getProvider(), request.getBundle(), request.getSyncRunTime());
            } else {
                requestSync(request.getAccount(), request.getProvider(), request.getBundle());
            }
        }

        @Implementation
        protected static Object addStatusChangeListener(int mask, SyncStatusObserver callback) {
            return callback;
        }

        @Implementation
        protected static void removeStatusChangeListener(Object handle) {}
    }
}
