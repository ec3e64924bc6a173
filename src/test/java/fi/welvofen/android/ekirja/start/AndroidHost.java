// Plays Android's part under Robolectric for the app's own components, resolved through the manifest:
// launches started activities, runs started services, enqueued jobs and requested syncs, binds services.
package fi.welvofen.android.ekirja.start;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.ServiceConnection;
import android.content.SyncResult;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadata;
import android.media.Rating;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.app.JobIntentService;

import com.google.android.gles_jni.EGLConfigImpl;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Stream;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Simulates the Android system for a Robolectric test of the app. The Runner installs shadows that
 * record service starts, binds and unbinds, enqueued job work and account-manager calls in static
 * queues, and an AndroidHost instance works through them in step(). Each step idles the main
 * looper, starts recorded activities on a one-task stack whose lifecycle it drives through
 * ActivityController, delivers service starts and binds, runs job work, due scheduled jobs,
 * requested syncs and authenticator calls, then destroys services nothing keeps alive and closes
 * finishing activities. Only components of the app's own package, resolved through the
 * PackageManager, are handled; others are printed and left alone. chain records each hop in order
 * for tests to assert on, and screen() renders an activity with its dialogs to PNG.
 */
public final class AndroidHost {
    /** Runs a test with the host's shadows; as on a device, the manifest's providers are installed before the application. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        /**
         * Adds every shadow class declared here to those the base runner picks for the method; a
         * shadow class that is not listed is not applied in the sandbox, however it is annotated.
         */
        @Override
        protected Class<?>[] getExtraShadows(FrameworkMethod method) {
            return Stream.concat(Arrays.stream(super.getExtraShadows(method)),
                    Stream.of(WorkKeepingJobScheduler.class, RecordingContext.class, RoutedSession.class, RoutedController.class, RoutedControls.class,
                            Authenticators.class, TellingAnimation.class, PlayServices.class, LaidOutWebView.class, DeviceDrm.class, DeviceEgl.class, DeviceGl.class)).toArray(Class<?>[]::new);
        }

        /**
         * Starts from the base runner's configuration for the method, then passes it through
         * withEgl so the EGL interfaces load inside the sandbox too.
         */
        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return withEgl(new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)));
        }

        /** The built configuration, loading the framework's EGL (javax.microedition.khronos.egl, which Robolectric leaves outside) in the sandbox, where DeviceEgl plays it. */
        public static InstrumentationConfiguration withEgl(InstrumentationConfiguration.Builder b) {
            // Hands the builder's fields to the configuration constructor directly, so that an
            // anonymous subclass can override shouldAcquire while every other decision stays what
            // the built configuration would make.
            return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages, b.instrumentedClasses,
                    b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument, b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
                @Override
                public boolean shouldAcquire(String name) {
                    // Only names under the egl package are added:
                    // javax.microedition.khronos.egl.EGL10 is acquired by the sandbox, while
                    // javax.microedition.khronos.opengles.GL10 does not match the prefix and is
                    // decided by the base rule.
                    return name.startsWith("javax.microedition.khronos.egl.") || super.shouldAcquire(name);
                }
            };
        }

        @Override
        protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrapped) throws Throwable {
            // Reached by reflection because the environment's class is loaded by the sandbox, not
            // by the runner's own class loader; passing true makes the manifest's providers get
            // installed during application setup.
            Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
            environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
            // Invokes prepare() on the sandbox's own copy of AndroidHost, so the static queues it
            // clears and the proxy selector it installs are the ones the test code sees; it runs
            // before super.beforeTest, which sets up the application.
            sandbox.bootstrappedClass(AndroidHost.class).getMethod("prepare").invoke(null);
            super.beforeTest(sandbox, method, bootstrapped);
        }

        /** The app's process ends with the test; Koin, started by the application, goes with it. */
        @Override
        protected void afterTest(FrameworkMethod method, Method bootstrapped) {
            try {
                // Looked up through the class loader of the bootstrapped test class, so the Koin
                // stopped is the sandbox's copy; a missing class or method fails the test with
                // IllegalStateException before Robolectric's own cleanup runs.
                Class.forName("org.koin.core.context.GlobalContextKt", true, bootstrapped.getDeclaringClass().getClassLoader())
                        .getMethod("stopKoin").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            super.afterTest(method, bootstrapped);
        }
    }

    /** The job scheduler's shadow drops the work of enqueue(); this one keeps it for the host. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class WorkKeepingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Each entry is {JobInfo, JobWorkItem}. enqueue may be called from any thread, hence a
         * concurrent queue; step() drains it in order and prepare() empties it before each test.
         */
        static final Queue<Object[]> WORK = new ConcurrentLinkedQueue<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            // Recorded ahead of the base call, and the base's result code is passed back to the
            // caller unchanged.
            WORK.add(new Object[] {job, work});
            return super.enqueue(job, work);
        }
    }

    /** Keeps, in order, the starts of services and the binds to and unbinds from the app's own services. */
    @Implements(className = "android.app.ContextImpl")
    public static class RecordingContext extends ShadowContextImpl {
        /**
         * Entries are {intent, client}: a start has a null client, a bind has both, and an unbind
         * has a null intent. Sync contexts and account calls also add {null, client} when they
         * end, so releasing them goes through the same ordered queue as any other unbind.
         */
        static final Queue<Object[]> REQUESTS = new ConcurrentLinkedQueue<>();
        /**
         * Connections taken over from Robolectric; unbindService uses this set to tell which
         * unbinds to record and which to pass to the base.
         */
        private static final Set<ServiceConnection> BOUND = ConcurrentHashMap.newKeySet();

        @Implementation
        @Override
        protected ComponentName startService(Intent intent) {
            // Every start is recorded, including those aimed at other apps; request() drops the
            // ones ownService does not resolve, while the base still records the start as
            // Robolectric normally does.
            REQUESTS.add(new Object[] {intent, null});
            return super.startService(intent);
        }

        @Implementation
        @Override
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            // Binds to services outside the app go to Robolectric's handling. For the app's own
            // ones true comes back at once and the connection is only called on a later step(), so
            // callers must not expect onServiceConnected before the next step.
            if (ownService(intent) == null) return super.bindService(intent, connection, flags);
            BOUND.add(connection);
            REQUESTS.add(new Object[] {intent, connection});
            return true;
        }

        @Implementation
        @Override
        protected void unbindService(ServiceConnection connection) {
            // Only connections bound here are recorded as unbinds; an unknown connection, or a
            // second unbind of one already removed, goes to the base.
            if (BOUND.remove(connection)) REQUESTS.add(new Object[] {null, connection});
            else super.unbindService(connection);
        }
    }

    /** As the system's media session service: a controller reaches the session of its token, and is told its metadata and playback state. */
    @Implements(MediaSession.class)
    public static class RoutedSession extends ShadowMediaSession {
        /**
         * New sessions are inserted at index 0, so of() meets the most recently built session
         * first when scanning.
         */
        static final List<RoutedSession> SESSIONS = new CopyOnWriteArrayList<>();
        @RealObject private MediaSession real;
        /**
         * The last metadata and playback state set, kept so a controller built later can start
         * from them.
         */
        private MediaMetadata metadata;
        private PlaybackState state;

        @Implementation
        protected void __constructor__(Context context, String tag, Bundle info) {
            // The real constructor runs first, through a direct call that skips this shadow, so
            // the session and its token exist before the session is listed.
            reflector(SessionCalls.class, real).__constructor__(context, tag, info);
            SESSIONS.add(0, this);
        }

        @Implementation
        protected void setMetadata(MediaMetadata metadata) {
            // Stored before the real setter runs; then every controller whose token leads to this
            // session gets the change through its shadow's callback dispatch.
            this.metadata = metadata;
            reflector(SessionCalls.class, real).setMetadata(metadata);
            controllers().forEach(c -> c.executeOnMetadataChanged(metadata));
        }

        /**
         * Same order as setMetadata: store, run the real setter, then tell each of this session's
         * controllers.
         */
        @Implementation
        protected void setPlaybackState(PlaybackState state) {
            this.state = state;
            reflector(SessionCalls.class, real).setPlaybackState(state);
            controllers().forEach(c -> c.executeOnPlaybackStateChanged(state));
        }

        private Stream<RoutedController> controllers() {
            // A controller belongs to this session when of() resolves its token to this very
            // instance; each call scans every controller and, for each, the session list.
            return RoutedController.CONTROLLERS.stream().filter(c -> of(c.real.getSessionToken()) == this);
        }

        static RoutedSession of(MediaSession.Token token) {
            // Matched by token equality in list order, so the newest matching session is returned;
            // null when no listed session carries the token.
            return SESSIONS.stream().filter(s -> s.real.getSessionToken().equals(token)).findFirst().orElse(null);
        }
    }

    @ForType(MediaSession.class)
    interface SessionCalls {
        @Direct
        void __constructor__(Context context, String tag, Bundle info);

        @Direct
        void setMetadata(MediaMetadata metadata);

        @Direct
        void setPlaybackState(PlaybackState state);
    }

    /** A controller starts with its session's metadata and playback state. */
    @Implements(MediaController.class)
    public static class RoutedController extends ShadowMediaController {
        /**
         * Every controller built in the sandbox, in creation order; RoutedSession.controllers()
         * scans it to find those of one session.
         */
        static final List<RoutedController> CONTROLLERS = new CopyOnWriteArrayList<>();
        @RealObject private MediaController real;

        @Implementation
        @Override
        protected void __constructor__(Context context, MediaSession.Token token) {
            // The base constructor runs first so the shadow's own state exists before the
            // session's values are copied in.
            super.__constructor__(context, token);
            RoutedSession session = RoutedSession.of(token);
            if (session != null) {
                // These are ShadowMediaController's setters, so the controller's getters answer
                // with the session's current values at once; a session that never set them hands
                // on null.
                setMetadata(session.metadata);
                setPlaybackState(session.state);
            }
            // Listed only after its initial values are in place, so a session update cannot reach
            // it half set up.
            CONTROLLERS.add(this);
        }
    }

    /** A controller's transport control reaches its session's callback as the session service dispatches it. */
    @Implements(MediaController.TransportControls.class)
    public static class RoutedControls {
        @RealObject private MediaController.TransportControls real;

        private void to(String dispatch, Object... args) {
            // this$0 is the synthetic field through which an inner class instance refers to its
            // enclosing MediaController; that controller's token leads to the session through
            // RoutedSession.of.
            MediaSession session = RoutedSession.of(ReflectionHelpers.<MediaController>getField(real, "this$0").getSessionToken()).real;
            Object[] all = new Object[args.length + 1];
            // The session's dispatch methods take the caller's RemoteUserInfo first; here the
            // caller is the app's own package, process and uid.
            all[0] = new MediaSessionManager.RemoteUserInfo(RuntimeEnvironment.getApplication().getPackageName(), Process.myPid(), Process.myUid());
            System.arraycopy(args, 0, all, 1, args.length);
            try {
                // Found by name alone, taking the first declared method with that name, so each
                // name passed in must pick the intended dispatch method; e.g. to("dispatchSeekTo",
                // 5000L) calls dispatchSeekTo(info, 5000) on the session.
                Method m = Arrays.stream(MediaSession.class.getDeclaredMethods()).filter(d -> d.getName().equals(dispatch)).findFirst().get();
                m.setAccessible(true);
                // An exception thrown by the session's callback arrives wrapped in
                // InvocationTargetException, a ReflectiveOperationException, and so surfaces to
                // the caller as IllegalStateException.
                m.invoke(session, all);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * Each transport method forwards its arguments unchanged, in order, after the caller info;
         * primitive arguments such as a long id or a float speed are boxed by the varargs call and
         * unboxed by invoke.
         */
        @Implementation
        protected void prepare() { to("dispatchPrepare"); }

        @Implementation
        protected void prepareFromMediaId(String id, Bundle extras) { to("dispatchPrepareFromMediaId", id, extras); }

        @Implementation
        protected void prepareFromSearch(String query, Bundle extras) { to("dispatchPrepareFromSearch", query, extras); }

        @Implementation
        protected void prepareFromUri(Uri uri, Bundle extras) { to("dispatchPrepareFromUri", uri, extras); }

        @Implementation
        protected void play() { to("dispatchPlay"); }

        @Implementation
        protected void playFromMediaId(String id, Bundle extras) { to("dispatchPlayFromMediaId", id, extras); }

        @Implementation
        protected void playFromSearch(String query, Bundle extras) { to("dispatchPlayFromSearch", query, extras); }

        @Implementation
        protected void playFromUri(Uri uri, Bundle extras) { to("dispatchPlayFromUri", uri, extras); }

        @Implementation
        protected void skipToQueueItem(long id) { to("dispatchSkipToItem", id); }

        @Implementation
        protected void pause() { to("dispatchPause"); }

        @Implementation
        protected void stop() { to("dispatchStop"); }

        @Implementation
        protected void seekTo(long position) { to("dispatchSeekTo", position); }

        @Implementation
        protected void fastForward() { to("dispatchFastForward"); }

        @Implementation
        protected void skipToNext() { to("dispatchNext"); }

        @Implementation
        protected void rewind() { to("dispatchRewind"); }

        @Implementation
        protected void skipToPrevious() { to("dispatchPrevious"); }

        @Implementation
        protected void setRating(Rating rating) { to("dispatchRate", rating); }

        @Implementation
        protected void setPlaybackSpeed(float speed) { to("dispatchSetPlaybackSpeed", speed); }

        @Implementation
        protected void sendCustomAction(String action, Bundle args) { to("dispatchCustomAction", action, args); }
    }

    /** As the system's account manager: a call that needs an account type's authenticator goes to the one the manifest declares. */
    @Implements(AccountManager.class)
    public static class Authenticators extends ShadowAccountManager {
        /**
         * Calls wait here until step() runs accountCalls(), so no authenticator code runs before
         * the test steps the host; concurrent because AccountManager may be called from any
         * thread.
         */
        static final Queue<Call<?>> CALLS = new ConcurrentLinkedQueue<>();

        @Implementation
        @Override
        protected AccountManagerFuture<Bundle> addAccount(String type, String tokenType, String[] features, Bundle options,
                Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
            // A null options bundle reaches the authenticator as an empty one; the authenticator's
            // result bundle is the caller's result unchanged.
            return call(type, "addAccount", (a, r) -> a.addAccount(r, type, tokenType, features, options == null ? new Bundle() : options),
                    b -> b, callback, handler);
        }

        @Implementation
        @Override
        protected AccountManagerFuture<Bundle> getAuthToken(Account account, String tokenType, Bundle options, Activity activity,
                AccountManagerCallback<Bundle> callback, Handler handler) {
            // Delegates with notifyAuthFailure false and drops the activity, so an intent in the
            // result is handed back to the caller in the bundle rather than started.
            return getAuthToken(account, tokenType, options, false, callback, handler);
        }

        @Implementation
        @Override
        protected AccountManagerFuture<Bundle> getAuthToken(Account account, String tokenType, Bundle options, boolean notifyAuthFailure,
                AccountManagerCallback<Bundle> callback, Handler handler) {
            return call(account.type, "getAuthToken", (a, r) -> a.getAuthToken(r, account, tokenType, options == null ? new Bundle() : options),
                    b -> b, callback, handler);
        }

        @Implementation
        @Override
        protected AccountManagerFuture<Bundle> removeAccount(Account account, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
            // Removal asks the authenticator first; the account goes only if it answers true
            // without an intent. E.g. {booleanResult: true} removes it, while {booleanResult:
            // true, intent: …} only returns that bundle to the caller.
            return call(account.type, "getAccountRemovalAllowed", (a, r) -> a.getAccountRemovalAllowed(r, account), b -> {
                if (b.getBoolean(AccountManager.KEY_BOOLEAN_RESULT) && !b.containsKey(AccountManager.KEY_INTENT)) removeAccountExplicitly(account);
                return b;
            }, callback, handler);
        }

        @Implementation
        @Override
        protected AccountManagerFuture<Boolean> removeAccount(Account account, AccountManagerCallback<Boolean> callback, Handler handler) {
            return call(account.type, "getAccountRemovalAllowed", (a, r) -> a.getAccountRemovalAllowed(r, account), b -> {
                if (b.getBoolean(AccountManager.KEY_BOOLEAN_RESULT) && !b.containsKey(AccountManager.KEY_INTENT)) removeAccountExplicitly(account);
                // Reports the authenticator's answer as it is, so a true that comes with an intent
                // gives true while the account stays in place.
                return b.getBoolean(AccountManager.KEY_BOOLEAN_RESULT);
            }, callback, handler);
        }

        /**
         * Builds the future and queues it for accountCalls(); the callback, if any, runs once the
         * call completes, with or without error, and is given the call itself to read the result
         * from.
         */
        private static <V> Call<V> call(String type, String name, Work work, Function<Bundle, V> result, AccountManagerCallback<V> callback, Handler handler) {
            Call<V> call = new Call<>(type, name, work, result);
            if (callback != null) {
                // whenComplete runs on whichever thread completes the future, which may be the
                // binder thread, so the callback is posted to the given handler's looper, or the
                // main looper when none is given.
                call.whenComplete((v, e) -> new Handler(handler != null ? handler.getLooper() : Looper.getMainLooper()).post(() -> callback.run(call)));
            }
            CALLS.add(call);
            return call;
        }

        /**
         * One authenticator request: given the bound authenticator and the response that settles
         * the future.
         */
        interface Work {
            void on(IAccountAuthenticator authenticator, IAccountAuthenticatorResponse response) throws RemoteException;
        }

        /** The answer of an authenticator, as the caller's future; an error code above 0 without an intent fails it. */
        static final class Call<V> extends CompletableFuture<V> implements AccountManagerFuture<V> {
            /**
             * type picks the authenticator in accountCalls(); name only labels the call in the
             * chain.
             */
            final String type, name;
            final Work work;
            final IAccountAuthenticatorResponse response;

            Call(String type, String name, Work work, Function<Bundle, V> result) {
                this.type = type;
                this.name = name;
                this.work = work;
                response = new IAccountAuthenticatorResponse.Stub() {
                    @Override
                    public void onResult(Bundle b) {
                        // A null bundle fails with ERROR_CODE_INVALID_RESPONSE. An error code
                        // above zero fails only when no intent comes with it, and an absent code
                        // reads as -1 and passes; e.g. {errorCode: 5} fails, while {errorCode: 5,
                        // intent: …} completes with that bundle.
                        if (b == null) onError(AccountManager.ERROR_CODE_INVALID_RESPONSE, "null bundle returned");
                        else if (b.getInt(AccountManager.KEY_ERROR_CODE, -1) > 0 && !b.containsKey(AccountManager.KEY_INTENT)) {
                            onError(b.getInt(AccountManager.KEY_ERROR_CODE), b.getString(AccountManager.KEY_ERROR_MESSAGE));
                        } else complete(result.apply(b));
                    }

                    @Override
                    public void onRequestContinued() {}

                    @Override
                    public void onError(int code, String message) {
                        // The message is the code and the text joined by a space, e.g. "5 bad
                        // password".
                        completeExceptionally(new AuthenticatorException(code + " " + message));
                    }
                };
            }

            @Override
            public V getResult() throws OperationCanceledException, IOException, AuthenticatorException {
                // TimeUnit conversion saturates, so this is an unbounded wait; called on the
                // thread that runs step() before the call has been dispatched, it would never
                // return, since only step() hands calls to the binder thread.
                return getResult(Long.MAX_VALUE, TimeUnit.DAYS);
            }

            @Override
            public V getResult(long timeout, TimeUnit unit) throws OperationCanceledException, IOException, AuthenticatorException {
                try {
                    return get(timeout, unit);
                } catch (ExecutionException e) {
                    // An AuthenticatorException from onError is rethrown as it is; any other
                    // failure, such as a RemoteException or RuntimeException caught on the binder
                    // thread, is wrapped in one.
                    throw e.getCause() instanceof AuthenticatorException ? (AuthenticatorException) e.getCause() : new AuthenticatorException(e.getCause());
                } catch (InterruptedException | TimeoutException | CancellationException e) {
                    // Interruption, timeout and cancellation all reach the caller as
                    // OperationCanceledException.
                    throw new OperationCanceledException(e);
                }
            }
        }
    }

    /** As drawing on a device does: the view that runs an animation is told when it starts and when it has run to its end. */
    @Implements(Animation.class)
    public static class TellingAnimation {
        @RealObject private Animation real;

        @Implementation
        protected boolean getTransformation(long time, Transformation out) {
            // The animation's state before this frame, compared after the real call to find
            // whether this frame started it or ran it to its end.
            boolean started = real.hasStarted(), ended = real.hasEnded();
            boolean more = reflector(AnimationCalls.class, real).getTransformation(time, out);
            // The view is searched for only when this frame may have started or ended the
            // animation. First frame: started is false, so search; middle frame: started true,
            // ended false, hasEnded false, so null; last frame: ended false but hasEnded now true,
            // so search; frames after the end: ended true, so null.
            View view = started && (ended || !real.hasEnded()) ? null
                    : WindowManagerGlobal.getInstance().getWindowViews().stream().map(this::running).filter(v -> v != null).findFirst().orElse(null);
            // Posted to the main looper, so the view hears of the start on a later looper turn,
            // outside the drawing call.
            if (view != null && !started) new Handler(Looper.getMainLooper()).post(() -> reflector(ViewCalls.class, view).onAnimationStart());
            // Told only on the frame where hasEnded turns true, so the view hears of the end once
            // for each time the animation runs out.
            if (view != null && !ended && real.hasEnded()) new Handler(Looper.getMainLooper()).post(() -> reflector(ViewCalls.class, view).onAnimationEnd());
            return more;
        }

        private View running(View v) {
            // A match on the view itself wins before its children are searched.
            if (v.getAnimation() == real) return v;
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                View found = running(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
            return null;
        }
    }

    /**
     * Reaches Animation's own getTransformation, so TellingAnimation can wrap it without calling
     * itself.
     */
    @ForType(Animation.class)
    interface AnimationCalls {
        @Direct
        boolean getTransformation(long time, Transformation out);
    }

    /** The device has Google Play services. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }

        /**
         * Both overloads answer SUCCESS, whatever minimum version is asked for.
         */
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context, int minVersion) {
            return ConnectionResult.SUCCESS;
        }
    }

    /** A web view is placed where its parent lays it out (Robolectric's has no provider to take its frame, so it stays 0×0). */
    @Implements(WebView.class)
    public static class LaidOutWebView extends ShadowWebView {
        @RealObject private WebView real;

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            // Calls View's own setFrame directly, so the bounds the parent assigns during layout
            // are kept and the web view gets its laid-out size.
            return reflector(ViewCalls.class, real).setFrame(left, top, right, bottom);
        }
    }

    /** As the device's EGL: any display, config, context and window surface asked for is given; GL draws nothing (Robolectric has no EGL). */
    @Implements(className = "com.google.android.gles_jni.EGLImpl", isInAndroidSdk = false)
    public static class DeviceEgl {
        /**
         * Each create call below returns the same nonzero handle 1, so display, config, context
         * and surface cannot be told apart by their handle.
         */
        @Implementation
        protected long _eglGetDisplay(Object nativeDisplay) { return 1; }

        @Implementation
        protected boolean eglInitialize(EGLDisplay display, int[] version) { return true; }

        @Implementation
        protected boolean eglChooseConfig(EGLDisplay display, int[] attributes, EGLConfig[] configs, int size, int[] count) {
            // Only the first slot is filled, and the count is set to 1 whatever the attributes ask
            // for; with no array or a zero size only the count is written, which answers a call
            // asking how many configs match.
            if (configs != null && size > 0) {
                configs[0] = ReflectionHelpers.callConstructor(EGLConfigImpl.class, ReflectionHelpers.ClassParameter.from(long.class, 1L));
            }
            count[0] = 1;
            return true;
        }

        @Implementation
        protected long _eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attributes) { return 1; }

        /**
         * Gives a surface handle for any window, such as the SurfaceTexture that surfaces() hands
         * a TextureView.
         */
        @Implementation
        protected long _eglCreateWindowSurfaceTexture(EGLDisplay display, EGLConfig config, Object window, int[] attributes) { return 1; }

        @Implementation
        protected boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) { return true; }

        @Implementation
        protected boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) { return true; }

        /**
         * Every EGL call reports success, so code checking eglGetError after a call never sees a
         * failure.
         */
        @Implementation
        protected int eglGetError() { return EGL10.EGL_SUCCESS; }
    }

    /** The GL of an EGL context: its calls, natives Robolectric has not, draw nothing. */
    @Implements(className = "com.google.android.gles_jni.GLImpl", isInAndroidSdk = false)
    public static class DeviceGl {
    }

    /**
     * setFrame is direct and so reaches View's code past any shadow; onAnimationStart and
     * onAnimationEnd are protected on View, and the reflector lets TellingAnimation call them from
     * outside.
     */
    @ForType(View.class)
    interface ViewCalls {
        @Direct
        boolean setFrame(int left, int top, int right, int bottom);

        void onAnimationStart();

        void onAnimationEnd();
    }

    /** Before the application is created: no address but 127.0.0.1 is reached; nothing left from an earlier run. */
    public static void prepare() {
        // The static queues live as long as the sandbox's loaded classes, which can serve more
        // than one test, so anything left by an earlier test is dropped here.
        WorkKeepingJobScheduler.WORK.clear();
        RecordingContext.REQUESTS.clear();
        // Replaces the default ProxySelector for the sandbox, so every connection that consults it
        // is routed by the rule below.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String host = uri.getHost();
                if ("127.0.0.1".equals(host) || "localhost".equals(host)) return List.of(Proxy.NO_PROXY);
                System.out.println("[host] BLOCKED outside address " + uri);
                return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {}
        });
    }

    /**
     * The service action, and meta-data name, under which the manifest declares authenticators;
     * SYNC_ADAPTER plays the same part for sync adapters, and ANDROID is the namespace of android:
     * attributes in their XML.
     */
    private static final String AUTHENTICATOR = "android.accounts.AccountAuthenticator";
    private static final String SYNC_ADAPTER = "android.content.SyncAdapter", ANDROID = "http://schemas.android.com/apk/res/android";
    private final Application app = RuntimeEnvironment.getApplication();
    private final PackageManager pm = app.getPackageManager();
    /**
     * The task's activities, bottom first; the last one is the top.
     */
    private final List<ActivityController<?>> stack = new ArrayList<>();
    /**
     * Each controller's lifecycle state as last moved to (STOPPED, STARTED or RESUMED), keyed by
     * controller identity.
     */
    private final Map<ActivityController<?>, Integer> state = new IdentityHashMap<>();
    /**
     * The app's services now alive, created on first use by running() and removed when release()
     * destroys them.
     */
    private final Map<ComponentName, Running> services = new HashMap<>();
    /**
     * One single-thread executor per JobIntentService, so its work items run one after another in
     * enqueue order.
     */
    private final Map<ComponentName, ExecutorService> jobThreads = new HashMap<>();
    /**
     * For each account/authority key, the syncRequests count already acted on; a higher count in
     * the resolver's status means a new request.
     */
    private final Map<String, Integer> syncsSeen = new HashMap<>();
    /**
     * Keys whose sync has started and not yet finished; concurrent because onFinished may be
     * called from the adapter's own thread.
     */
    private final Set<String> syncing = ConcurrentHashMap.newKeySet();
    /**
     * When each pending job was first seen, by job id, in uptime milliseconds, or -1 once it has
     * been run.
     */
    private final Map<Integer, Long> jobsSeen = new HashMap<>();
    /**
     * One thread for all authenticator calls, so they run one at a time in dispatch order.
     */
    private final ExecutorService binderThread = Executors.newSingleThreadExecutor();
    /**
     * Each hop made, in order: activity class names, "service …", "job …", "sync …", "account …",
     * and "outside …" for intents no app activity takes.
     */
    public final List<String> chain = new ArrayList<>();
    /** Called with each activity as it stops being the top one, before it pauses. */
    public Consumer<Activity> leaving = a -> {};

    /** A device on a working connection, with the manifest's authenticators registered with the account manager. */
    public AndroidHost() {
        // Grants ACCOUNT_MANAGER under the system uid, the calling uid accountCalls() sets while
        // an authenticator runs.
        shadowOf(app).grantPermissions(Process.myPid(), Process.SYSTEM_UID, Manifest.permission.ACCOUNT_MANAGER);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Marks the active network as having internet and as validated, so code that checks these
        // capabilities sees a working connection.
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // Registers each manifest-declared account type with the account manager's shadow; the
        // manifest is read again for each account call later.
        authenticators().keySet().forEach(shadowOf(AccountManager.get(app))::addAuthenticator);
    }

    /** Starts the manifest's launcher activity, or the named one with the given extras; returns it. */
    public Activity launch(String activity, Bundle extras) {
        // With no name, the package manager's launch intent; a name starting with a dot is taken
        // relative to the package, e.g. ".Main" becomes "<package>.Main".
        Intent intent = activity == null ? pm.getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, activity.startsWith(".") ? app.getPackageName() + activity : activity);
        if (extras != null) intent.putExtras(extras);
        // NEW_TASK as a launcher start; the stack is cleared only together with CLEAR_TASK, so
        // without it earlier activities stay below the launched one.
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // Read before step(), so the activity returned is the one launched even if the step puts
        // others over it.
        Activity launched = top();
        step();
        return launched;
    }

    /** Lets the app run for the given real time (the clock of the main looper follows), or until done holds. */
    public void run(long millis, BooleanSupplier done) {
        // Real time drives the looper clock: each pass sleeps 20 ms, advances the main looper by
        // the time that really passed, then steps; e.g. millis 1000 gives about 50 passes. done is
        // checked before every pass, so a condition already true returns at once with no step.
        long start = System.nanoTime(), last = start;
        while (!done.getAsBoolean() && System.nanoTime() - start < millis * 1_000_000) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the run early, without a final step.
                return;
            }
            long now = System.nanoTime();
            // Background threads for jobs, authenticators and adapters run on real time meanwhile;
            // the sleep gives them that time between looper turns.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - last));
            last = now;
            step();
        }
    }

    /**
     * The top controller's current activity, or null with an empty stack.
     */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** A finger's tap at (x, y) within the view: down, then up, handed to the view as the window hands them on. */
    public void tap(View v, float x, float y) {
        // Both events share one down time; the up is stamped 50 ms after it, well short of the
        // long-press timeout, so the view reads a tap.
        long now = SystemClock.uptimeMillis();
        // Coordinates are taken in the view's own space; the events go to the view and its
        // children only, not through the activity.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        step();
    }

    /** A turn of the device: the top activity is recreated from its saved state, its fragments with it; returns the new one. */
    public Activity rotate() {
        // The controller is kept and recreate() swaps the activity it holds, so stack and state
        // entries stay valid and c.get() afterwards gives the new activity; an empty stack throws.
        ActivityController<?> c = stack.get(stack.size() - 1);
        c.recreate();
        step();
        return c.get();
    }

    /** The user leaves the app (home) and comes back to it: the top activity stops, then starts and resumes again. */
    public void leaveAndReturn() {
        ActivityController<?> c = stack.get(stack.size() - 1);
        // leaving is told before the pause, as startActivity and close do for a top activity going
        // away.
        leaving.accept(c.get());
        // From RESUMED to STOPPED move() pauses then stops; from STOPPED to RESUMED it restarts
        // then resumes.
        move(c, STOPPED);
        move(c, RESUMED);
        step();
    }

    /** One pass of Android's part: the main looper, then each recorded request. */
    public void step() {
        // Idled first, so messages posted by the test or the last step run before the recorded
        // requests are handled.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        List<Intent> started = new ArrayList<>(); // Robolectric hands the newest first; a device starts them in order
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) started.add(0, intent);
        // Activities that these start in turn are picked up by the next step, since Robolectric's
        // record was already emptied above.
        started.forEach(this::startActivity);
        Object[] r;
        while ((r = RecordingContext.REQUESTS.poll()) != null) request((Intent) r[0], r[1]);
        // A stop only clears the started flag; release() below destroys the service once nothing
        // else holds it.
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ComponentName name = ownService(intent);
            if (services.containsKey(name)) services.get(name).started = false;
        }
        while ((r = WorkKeepingJobScheduler.WORK.poll()) != null) runJob((JobInfo) r[0], (JobWorkItem) r[1]);
        scheduledJobs();
        requestedSyncs();
        accountCalls();
        // Runs after all work above was dispatched, so a service started and stopped within one
        // step is created and destroyed in that step.
        services.entrySet().removeIf(e -> release(e.getKey(), e.getValue()));
        // Walks from the top down so removing an index does not shift those still to visit;
        // close() resumes the one below only when the closed activity was the resumed top.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) close(i, true);
        }
        // Texture views get surfaces last, after layout changes made by everything above in this
        // step.
        stack.forEach(c -> surfaces(c.get().getWindow().getDecorView()));
    }

    /** As the compositor does on a device: a laid-out texture view gets its surface (Robolectric gives none). */
    private void surfaces(View v) {
        // Only an attached view with a size and no surface gets one, so each texture view is given
        // a surface once, on the first step after it is laid out.
        if (v instanceof TextureView && v.isAttachedToWindow() && v.getWidth() > 0 && v.getHeight() > 0 && ((TextureView) v).getSurfaceTexture() == null) {
            // false: a surface texture not in single-buffer mode.
            SurfaceTexture surface = new SurfaceTexture(false);
            ((TextureView) v).setSurfaceTexture(surface);
            TextureView.SurfaceTextureListener listener = ((TextureView) v).getSurfaceTextureListener();
            if (listener != null) listener.onSurfaceTextureAvailable(surface, v.getWidth(), v.getHeight());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) surfaces(((ViewGroup) v).getChildAt(i));
        }
    }

    // ---- activities: the stack of one task; the top one is resumed, the others stopped ----
    private void startActivity(Intent intent) {
        ActivityInfo info = intent.resolveActivityInfo(pm, 0);
        // An intent that resolves to nothing, or to another package, is not launched: it is
        // printed and added to the chain as "outside <action> <data>".
        if (info == null || !app.getPackageName().equals(info.packageName)) {
            System.out.println("[host] not an activity of the app, left recorded: " + intent);
            chain.add("outside " + intent.getAction() + " " + intent.getDataString());
            return;
        }
        int flags = intent.getFlags();
        // Launch modes at or above LAUNCH_SINGLE_TASK count as a new task even without the flag;
        // with CLEAR_TASK as well, the whole stack is closed first without resuming anything.
        boolean newTask = (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 || info.launchMode >= ActivityInfo.LAUNCH_SINGLE_TASK;
        if (newTask && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) close(stack.size() - 1, false);
        }
        int existing = -1;
        // The highest matching index is kept, so with two instances of a class the topmost one is
        // the one reused.
        for (int i = 0; i < stack.size(); i++) if (stack.get(i).get().getClass().getName().equals(info.name)) existing = i;
        boolean singleTop = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        // An existing instance is brought back for singleTask-style modes, for CLEAR_TOP, or for
        // single-top when it is already on top; everything above it is closed first. E.g. stack A,
        // B, C and a CLEAR_TOP start of B closes C, then B either gets the intent or is closed and
        // rebuilt.
        if (existing >= 0 && (info.launchMode >= ActivityInfo.LAUNCH_SINGLE_TASK || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                || (existing == stack.size() - 1 && singleTop))) {
            while (stack.size() > existing + 1) close(stack.size() - 1, false);
            ActivityController<?> c = stack.get(existing);
            // launchMode >= LAUNCH_SINGLE_TOP covers singleTop, singleTask and singleInstance,
            // which reuse the instance with onNewIntent; a standard activity reached through
            // CLEAR_TOP without SINGLE_TOP is destroyed and a new one built.
            if (info.launchMode >= ActivityInfo.LAUNCH_SINGLE_TOP || singleTop) {
                chain.add(c.get().getClass().getSimpleName() + " (new intent)");
                // Paused around onNewIntent, as a device delivers it to a resumed activity; one
                // that was stopped is restarted first.
                move(c, STARTED);
                c.newIntent(intent);
                move(c, RESUMED);
                return;
            }
            // resumeBelow is false because a new instance goes on top right after.
            close(existing, false);
        }
        ActivityController<?> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // Only a resumed activity below is paused first; the new one is created and resumed while
        // it is paused, and it is stopped after, giving a device's order: pause old, create and
        // resume new, stop old.
        if (below != null && state.get(below) == RESUMED) {
            leaving.accept(below.get());
            move(below, STARTED);
        }
        try {
            Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
            chain.add(cls.getSimpleName());
            ActivityController<?> c = Robolectric.buildActivity(cls, intent);
            stack.add(c);
            // setup() takes the activity through create, start and resume, so its state is
            // recorded as RESUMED from the outset.
            state.put(c, RESUMED);
            c.setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("manifest names a missing activity " + info.name, e);
        }
        if (below != null) move(below, STOPPED);
    }

    private void close(int i, boolean resumeBelow) {
        // Removed from the stack first, so the activity resumed below is the new top.
        ActivityController<?> c = stack.remove(i);
        // Only the resumed top counts; an activity further down is already stopped and is just
        // destroyed.
        boolean wasTop = state.get(c) == RESUMED;
        if (wasTop) {
            leaving.accept(c.get());
            move(c, STARTED);
        }
        // The activity below resumes after the closing one pauses and before it stops and is
        // destroyed, the order a device uses.
        if (wasTop && resumeBelow && !stack.isEmpty()) move(stack.get(stack.size() - 1), RESUMED);
        move(c, STOPPED);
        c.destroy();
        state.remove(c);
    }

    /**
     * Ordered by depth into the visible lifecycle, so move() can compare states with < and >=.
     */
    private static final int STOPPED = 1, STARTED = 2, RESUMED = 3;

    private void move(ActivityController<?> c, int to) {
        // Fires only the callbacks between the two states: RESUMED to STOPPED calls pause then
        // stop, STOPPED to RESUMED calls restart then resume, and STARTED to STARTED calls
        // nothing. c must have a state in the map.
        int from = state.get(c);
        if (from == RESUMED && to < RESUMED) c.pause();
        if (from >= STARTED && to == STOPPED) c.stop();
        if (from == STOPPED && to >= STARTED) c.restart();
        if (from < RESUMED && to == RESUMED) c.resume();
        state.put(c, to);
    }

    // ---- services: alive while started, bound, syncing or running jobs ----
    private static final class Running {
        final Service service;
        /**
         * One binder per distinct intent by filter equality, so repeated binds with equal intents
         * reuse the first onBind result.
         */
        final Map<Intent.FilterComparison, IBinder> binders = new HashMap<>();
        /**
         * Whatever keeps the service bound: connections, sync contexts, account calls and
         * scheduled JobInfos.
         */
        final Set<Object> clients = new HashSet<>();
        /**
         * Counts starts; passed to onStartCommand and compared with the stopSelf id in release().
         */
        int startId;
        boolean started;
        /**
         * The latest submitted JobIntentService work; the service stays alive until it is done.
         */
        Future<?> jobs;

        Running(Service service) {
            this.service = service;
        }
    }

    /** The app's own service that the intent names, through the manifest; null for any other. */
    static ComponentName ownService(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo r = app.getPackageManager().resolveService(intent, 0);
        // Null both when nothing resolves and when another package's service does; either case is
        // printed.
        if (r != null && app.getPackageName().equals(r.serviceInfo.packageName)) {
            return new ComponentName(r.serviceInfo.packageName, r.serviceInfo.name);
        }
        System.out.println("[host] not a service of the app, left to Robolectric: " + intent);
        return null;
    }

    private Running running(ComponentName name) {
        // Created on first use, with onCreate run through the controller; later uses get the same
        // instance until release() removes it.
        return services.computeIfAbsent(name, n -> {
            try {
                Class<? extends Service> cls = Class.forName(n.getClassName()).asSubclass(Service.class);
                return new Running(Robolectric.buildService(cls, new Intent().setComponent(n)).create().get());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("manifest names a missing service " + n, e);
            }
        });
    }

    /** A start (no client), a bind (intent and client) or an unbind (no intent). */
    private void request(Intent intent, Object client) {
        // An unbind drops the client from every live service; onUnbind is not called here but by
        // release(), once per binder, when the service goes.
        ComponentName name = intent == null ? null : ownService(intent);
        if (intent == null) {
            services.values().forEach(r -> r.clients.remove(client));
        } else if (name == null) {
            // Starts of and binds to outside services were left to Robolectric and are ignored
            // here.
            return;
        } else if (client == null) {
            Running r = running(name);
            r.started = true;
            chain.add("service " + name.getShortClassName() + " " + intent.getAction());
            // Flags are 0 and the start id is one above the last, so the first start gets 1.
            r.service.onStartCommand(intent, 0, ++r.startId);
        } else {
            IBinder binder = bind(name, intent, client);
            // A null binder from onBind is reported through onNullBinding instead of
            // onServiceConnected.
            if (binder != null) ((ServiceConnection) client).onServiceConnected(name, binder);
            else ((ServiceConnection) client).onNullBinding(name);
        }
    }

    private IBinder bind(ComponentName name, Intent intent, Object client) {
        Running r = running(name);
        r.clients.add(client);
        // onBind runs only for the first bind with an equal intent; the client is added even when
        // onBind returns null.
        return r.binders.computeIfAbsent(new Intent.FilterComparison(intent), k -> r.service.onBind(intent));
    }

    private boolean release(ComponentName name, Running r) {
        ShadowService shadow = Shadow.extract(r.service);
        // The larger of the two recorded stop ids, 0 when stopSelf came without an id, which stops
        // regardless. E.g. after starts 1 and 2, stopSelf(1) leaves it started since startId is 2,
        // while stopSelf(2) stops it.
        int stopId = Math.max(shadow.getStopSelfId(), shadow.getStopSelfResultId());
        if (shadow.isStoppedBySelf() && (stopId == 0 || stopId == r.startId)) r.started = false;
        // Kept while started, held by any client, or running job work.
        if (r.started || !r.clients.isEmpty() || (r.jobs != null && !r.jobs.isDone())) return false;
        if (r.jobs != null) {
            JobScheduler scheduler = app.getSystemService(JobScheduler.class);
            // Once job work has run, the scheduler's pending jobs for this service are cancelled
            // along with it.
            scheduler.getAllPendingJobs().stream().filter(j -> j.getService().equals(name)).forEach(j -> scheduler.cancel(j.getId()));
        }
        // onUnbind once per distinct bound intent, then onDestroy; returning true removes it from
        // services.
        r.binders.keySet().forEach(k -> r.service.onUnbind(k.getIntent()));
        r.service.onDestroy();
        return true;
    }

    /** As the job scheduler runs a JobIntentService: its work one item at a time, off the main thread. */
    private void runJob(JobInfo job, JobWorkItem work) {
        // The job's component is checked against the manifest; jobs for outside services are
        // skipped.
        ComponentName name = ownService(new Intent().setComponent(job.getService()));
        if (name == null) return;
        Running r = running(name);
        if (!(r.service instanceof JobIntentService)) {
            System.out.println("[host] job left recorded, not a JobIntentService: " + name);
            return;
        }
        chain.add("job " + name.getShortClassName() + " " + work.getIntent().getAction());
        // One thread per service, reused for all its work, so items run in submission order and
        // one at a time; r.jobs holds the newest future, which on that thread finishes last.
        r.jobs = jobThreads.computeIfAbsent(name, n -> Executors.newSingleThreadExecutor()).submit(() -> {
            try {
                // onHandleWork is protected on JobIntentService; invoking it reflectively still
                // dispatches to the service's own override.
                Method m = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
                m.setAccessible(true);
                m.invoke(r.service, work.getIntent());
            } catch (ReflectiveOperationException e) {
                // Failures are printed, not thrown, so the test goes on and the future completes
                // normally.
                System.out.println("[host] job " + name.getShortClassName() + " failed");
                (e.getCause() != null ? e.getCause() : e).printStackTrace(System.out);
            }
        });
    }

    /** As the job scheduler runs a scheduled JobService job once its delay has passed; charging and idle are not played. */
    private void scheduledJobs() {
        for (JobInfo job : app.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            // A job's delay counts from the first step that sees it pending, in uptime, not from
            // when it was scheduled; e.g. a 5000 ms minimum latency first seen at uptime 1000 runs
            // on the first step at 6000 or later.
            long now = SystemClock.uptimeMillis(), seen = jobsSeen.computeIfAbsent(job.getId(), id -> now);
            // A negative seen means the job already ran, so it is skipped while it stays pending;
            // jobs needing charging or idle are never run.
            if (seen < 0 || job.isRequireCharging() || job.isRequireDeviceIdle() || now - seen < job.getMinLatencyMillis()) continue;
            // Marked as run before the service check, so a job for a service that is not a
            // JobService is not looked at again.
            jobsSeen.put(job.getId(), -1L);
            ComponentName name = ownService(new Intent().setComponent(job.getService()));
            try {
                if (name == null || !JobService.class.isAssignableFrom(Class.forName(name.getClassName()))) continue;
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("manifest names a missing service " + name, e);
            }
            Running r = running(name);
            // The JobInfo joins the service's clients, keeping it alive after onStartJob returns.
            r.clients.add(job);
            chain.add("job " + name.getShortClassName() + " " + job.getId());
            ((JobService) r.service).onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), job.getTransientExtras(),
                    job.getClipData(), job.getClipGrantFlags(), false, job.isExpedited(), job.isUserInitiated(), null, null, null));
        }
    }

    /** As the sync manager does: a requested sync goes to the adapter service declared for its authority. */
    private void requestedSyncs() {
        // The manifest's sync adapter services and their XML are read again on every step.
        for (ResolveInfo r : pm.queryIntentServices(new Intent(SYNC_ADAPTER), PackageManager.GET_META_DATA)) {
            ServiceInfo si = r.serviceInfo;
            if (!app.getPackageName().equals(si.packageName) || si.metaData == null) continue;
            String authority = null, accountType = null;
            try (XmlResourceParser xml = si.loadXmlMetaData(pm, SYNC_ADAPTER)) {
                while (xml.next() != XmlResourceParser.START_TAG) continue;
                // Read from the first element of the XML, the sync-adapter tag, whose android:
                // attributes name the authority and the account type.
                authority = xml.getAttributeValue(ANDROID, "contentAuthority");
                accountType = xml.getAttributeValue(ANDROID, "accountType");
            } catch (Exception e) {
                throw new IllegalStateException("sync adapter meta-data of " + si.name, e);
            }
            for (Account account : AccountManager.get(app).getAccountsByType(accountType)) {
                ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, authority);
                String key = account + "/" + authority;
                // Starts a sync only for an account and authority that have a resolver status,
                // none running, and a request count above the last one acted on; e.g. three
                // requests made between steps raise the count from 0 to 3, start one sync and
                // record 3.
                if (status == null || syncing.contains(key) || status.syncRequests <= syncsSeen.getOrDefault(key, 0)) continue;
                syncsSeen.put(key, status.syncRequests);
                syncing.add(key); // a request made while its sync runs waits for it to end
                ComponentName name = new ComponentName(si.packageName, si.name);
                chain.add("sync " + name.getShortClassName() + " " + authority);
                ISyncContext.Stub sync = new ISyncContext.Stub() {
                    @Override
                    public void sendHeartbeat() {}

                    @Override
                    public void onFinished(SyncResult result) {
                        // Taking one off the recorded count makes the next step treat the latest
                        // request as new and sync again.
                        if (result.syncAlreadyInProgress) syncsSeen.merge(key, -1, Integer::sum); // kept pending, as the sync manager does
                        syncing.remove(key);
                        // Queued as an unbind of this context, so the adapter service loses this
                        // client on the next step.
                        RecordingContext.REQUESTS.add(new Object[] {null, this});
                    }
                };
                ShadowBinder.setCallingUid(Process.SYSTEM_UID); // the adapter takes syncs from the system only
                try {
                    // The adapter's binder comes from onBind with the sync intent; startSync gets
                    // the context that reports the end, and empty extras when the request had
                    // none.
                    ISyncAdapter.Stub.asInterface(bind(name, new Intent(SYNC_ADAPTER).setComponent(name), sync))
                            .startSync(sync, authority, account, status.syncExtras == null ? new Bundle() : status.syncExtras);
                } catch (RemoteException e) {
                    throw new IllegalStateException(e);
                } finally {
                    ShadowBinder.setCallingUid(Process.myUid());
                }
            }
        }
    }

    /** As the account manager service does: binds the account type's authenticator and calls it from a binder thread. */
    private void accountCalls() {
        Authenticators.Call<?> call;
        while ((call = Authenticators.CALLS.poll()) != null) {
            // The type is looked up in the manifest at dispatch; an unknown type fails the future
            // at once without binding anything.
            ComponentName name = authenticators().get(call.type);
            if (name == null) {
                call.completeExceptionally(new AuthenticatorException("no authenticator for " + call.type));
                continue;
            }
            chain.add("account " + name.getShortClassName() + " " + call.name);
            // The call itself is the client, so the authenticator service stays bound until the
            // call completes.
            IAccountAuthenticator authenticator = IAccountAuthenticator.Stub.asInterface(bind(name, new Intent(AUTHENTICATOR).setComponent(name), call));
            Authenticators.Call<?> c = call;
            // On completion an unbind is queued, so the service can be released on a later step.
            c.whenComplete((v, e) -> RecordingContext.REQUESTS.add(new Object[] {null, c}));
            // Run on the binder thread, so an authenticator that answers later, from its own
            // thread, does not hold step() up.
            binderThread.submit(() -> {
                ShadowBinder.setCallingUid(Process.SYSTEM_UID); // the authenticator takes calls from the system only
                try {
                    c.work.on(authenticator, c.response);
                } catch (RemoteException | RuntimeException e) {
                    // A failure thrown by the authenticator fails the future; an answer given
                    // through the response settles it instead.
                    c.completeExceptionally(e);
                } finally {
                    ShadowBinder.setCallingUid(Process.myUid());
                }
            });
        }
    }

    /** Account type → the app's service that the manifest declares as its authenticator. */
    private Map<String, ComponentName> authenticators() {
        // With two services declaring one account type, the later one in query order wins.
        Map<String, ComponentName> found = new HashMap<>();
        for (ResolveInfo r : pm.queryIntentServices(new Intent(AUTHENTICATOR), PackageManager.GET_META_DATA)) {
            ServiceInfo si = r.serviceInfo;
            if (!app.getPackageName().equals(si.packageName) || si.metaData == null) continue;
            try (XmlResourceParser xml = si.loadXmlMetaData(pm, AUTHENTICATOR)) {
                while (xml.next() != XmlResourceParser.START_TAG) continue;
                found.put(xml.getAttributeValue(ANDROID, "accountType"), new ComponentName(si.packageName, si.name));
            } catch (Exception e) {
                throw new IllegalStateException("authenticator meta-data of " + si.name, e);
            }
        }
        return found;
    }

    // ---- the screen ----
    /** Draws the activity and the dialogs shown over it as a PNG; returns their visible text. */
    public static List<String> screen(Activity activity, OutputStream png) {
        View root = activity.getWindow().getDecorView();
        // Sized by the decor view's current layout; a decor view not yet laid out, with zero width
        // or height, makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        List<String> text = new ArrayList<>();
        visibleText(root, text);
        // Each shown dialog is drawn centred over a half-transparent black wash, in the order
        // Robolectric lists shown dialogs, so with two dialogs the lower one is darkened twice.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing()) continue;
            View v = d.getWindow().getDecorView();
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.save();
            // Centres by the size difference; e.g. a 1080×1920 screen and a 900×600 dialog
            // translate by (90, 660).
            canvas.translate((root.getWidth() - v.getWidth()) / 2f, (root.getHeight() - v.getHeight()) / 2f);
            v.draw(canvas);
            canvas.restore();
            visibleText(v, text);
        }
        // PNG is lossless, so the quality value has no effect here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return text;
    }

    private static void visibleText(View v, List<String> out) {
        // A hidden or zero-sized view, and everything under it, adds no text.
        if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Non-empty text goes through the transformation method, so a password field gives its
            // masked form rather than its content; empty text gives the hint instead.
            CharSequence s = t.getText().length() > 0 ? t.getTransformationMethod() != null
                    ? t.getTransformationMethod().getTransformation(t.getText(), t) : t.getText() : t.getHint();
            // Trimmed, with newlines turned into spaces; blank results are skipped.
            if (s != null && s.toString().trim().length() > 0) out.add(s.toString().trim().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) visibleText(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
