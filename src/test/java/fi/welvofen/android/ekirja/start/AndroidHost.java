// Plays Android's part under Robolectric for the app's own components, resolved through the manifest:
// launches started activities, runs started services, enqueued jobs and requested syncs, binds services.
package fi.welvofen.android.ekirja.start;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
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
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.JobIntentService;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowService;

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
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.Stream;

public final class AndroidHost {
    /** Runs a test with the host's shadows; as on a device, the manifest's providers are installed before the application. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected Class<?>[] getExtraShadows(FrameworkMethod method) {
            return Stream.concat(Arrays.stream(super.getExtraShadows(method)),
                    Stream.of(WorkKeepingJobScheduler.class, RecordingContext.class, DeviceDrm.class)).toArray(Class<?>[]::new);
        }

        @Override
        protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrapped) throws Throwable {
            Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
            environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
            sandbox.bootstrappedClass(AndroidHost.class).getMethod("prepare").invoke(null);
            super.beforeTest(sandbox, method, bootstrapped);
        }

        /** The app's process ends with the test; Koin, started by the application, goes with it. */
        @Override
        protected void afterTest(FrameworkMethod method, Method bootstrapped) {
            try {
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
        static final Queue<Object[]> WORK = new ConcurrentLinkedQueue<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            WORK.add(new Object[] {job, work});
            return super.enqueue(job, work);
        }
    }

    /** Keeps, in order, the starts of services and the binds to and unbinds from the app's own services. */
    @Implements(className = "android.app.ContextImpl")
    public static class RecordingContext extends ShadowContextImpl {
        static final Queue<Object[]> REQUESTS = new ConcurrentLinkedQueue<>();
        private static final Set<ServiceConnection> BOUND = ConcurrentHashMap.newKeySet();

        @Implementation
        @Override
        protected ComponentName startService(Intent intent) {
            REQUESTS.add(new Object[] {intent, null});
            return super.startService(intent);
        }

        @Implementation
        @Override
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            if (ownService(intent) == null) return super.bindService(intent, connection, flags);
            BOUND.add(connection);
            REQUESTS.add(new Object[] {intent, connection});
            return true;
        }

        @Implementation
        @Override
        protected void unbindService(ServiceConnection connection) {
            if (BOUND.remove(connection)) REQUESTS.add(new Object[] {null, connection});
            else super.unbindService(connection);
        }
    }

    /** Before the application is created: no address but 127.0.0.1 is reached; nothing left from an earlier run. */
    public static void prepare() {
        WorkKeepingJobScheduler.WORK.clear();
        RecordingContext.REQUESTS.clear();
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

    private static final String SYNC_ADAPTER = "android.content.SyncAdapter", ANDROID = "http://schemas.android.com/apk/res/android";
    private final Application app = RuntimeEnvironment.getApplication();
    private final PackageManager pm = app.getPackageManager();
    private final List<ActivityController<?>> stack = new ArrayList<>();
    private final Map<ActivityController<?>, Integer> state = new IdentityHashMap<>();
    private final Map<ComponentName, Running> services = new HashMap<>();
    private final Map<ComponentName, ExecutorService> jobThreads = new HashMap<>();
    private final Map<String, Integer> syncsSeen = new HashMap<>();
    private final Map<Integer, Long> jobsSeen = new HashMap<>();
    public final List<String> chain = new ArrayList<>();
    /** Called with each activity as it stops being the top one, before it pauses. */
    public Consumer<Activity> leaving = a -> {};

    /** Starts the manifest's launcher activity, or the named one with the given extras; returns it. */
    public Activity launch(String activity, Bundle extras) {
        Intent intent = activity == null ? pm.getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, activity.startsWith(".") ? app.getPackageName() + activity : activity);
        if (extras != null) intent.putExtras(extras);
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        Activity launched = top();
        step();
        return launched;
    }

    /** Lets the app run for the given real time (the clock of the main looper follows), or until done holds. */
    public void run(long millis, BooleanSupplier done) {
        long start = System.nanoTime(), last = start;
        while (!done.getAsBoolean() && System.nanoTime() - start < millis * 1_000_000) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
            long now = System.nanoTime();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - last));
            last = now;
            step();
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** One pass of Android's part: the main looper, then each recorded request. */
    public void step() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        List<Intent> started = new ArrayList<>(); // Robolectric hands out the latest first; Android starts them in order
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) started.add(0, intent);
        started.forEach(this::startActivity);
        Object[] r;
        while ((r = RecordingContext.REQUESTS.poll()) != null) request((Intent) r[0], r[1]);
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ComponentName name = ownService(intent);
            if (services.containsKey(name)) services.get(name).started = false;
        }
        while ((r = WorkKeepingJobScheduler.WORK.poll()) != null) runJob((JobInfo) r[0], (JobWorkItem) r[1]);
        scheduledJobs();
        requestedSyncs();
        services.entrySet().removeIf(e -> release(e.getKey(), e.getValue()));
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) close(i, true);
        }
    }

    // ---- activities: the stack of one task; the top one is resumed, the others stopped ----
    private void startActivity(Intent intent) {
        ActivityInfo info = intent.resolveActivityInfo(pm, 0);
        if (info == null || !app.getPackageName().equals(info.packageName)) {
            System.out.println("[host] not an activity of the app, left recorded: " + intent);
            chain.add("outside " + intent.getAction() + " " + intent.getDataString());
            return;
        }
        int flags = intent.getFlags();
        boolean newTask = (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 || info.launchMode >= ActivityInfo.LAUNCH_SINGLE_TASK;
        if (newTask && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) close(stack.size() - 1, false);
        }
        int existing = -1;
        for (int i = 0; i < stack.size(); i++) if (stack.get(i).get().getClass().getName().equals(info.name)) existing = i;
        boolean singleTop = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        if (existing >= 0 && (info.launchMode >= ActivityInfo.LAUNCH_SINGLE_TASK || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                || (existing == stack.size() - 1 && singleTop))) {
            while (stack.size() > existing + 1) close(stack.size() - 1, false);
            ActivityController<?> c = stack.get(existing);
            if (info.launchMode >= ActivityInfo.LAUNCH_SINGLE_TOP || singleTop) {
                chain.add(c.get().getClass().getSimpleName() + " (new intent)");
                move(c, STARTED);
                c.newIntent(intent);
                move(c, RESUMED);
                return;
            }
            close(existing, false);
        }
        ActivityController<?> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && state.get(below) == RESUMED) {
            leaving.accept(below.get());
            move(below, STARTED);
        }
        try {
            Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
            chain.add(cls.getSimpleName());
            ActivityController<?> c = Robolectric.buildActivity(cls, intent);
            stack.add(c);
            state.put(c, RESUMED);
            c.setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("manifest names a missing activity " + info.name, e);
        }
        if (below != null) move(below, STOPPED);
    }

    private void close(int i, boolean resumeBelow) {
        ActivityController<?> c = stack.remove(i);
        boolean wasTop = state.get(c) == RESUMED;
        if (wasTop) {
            leaving.accept(c.get());
            move(c, STARTED);
        }
        if (wasTop && resumeBelow && !stack.isEmpty()) move(stack.get(stack.size() - 1), RESUMED);
        move(c, STOPPED);
        c.destroy();
        state.remove(c);
    }

    private static final int STOPPED = 1, STARTED = 2, RESUMED = 3;

    private void move(ActivityController<?> c, int to) {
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
        final Map<Intent.FilterComparison, IBinder> binders = new HashMap<>();
        final Set<Object> clients = new HashSet<>();
        int startId;
        boolean started;
        Future<?> jobs;

        Running(Service service) {
            this.service = service;
        }
    }

    /** The app's own service that the intent names, through the manifest; null for any other. */
    static ComponentName ownService(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo r = app.getPackageManager().resolveService(intent, 0);
        if (r != null && app.getPackageName().equals(r.serviceInfo.packageName)) {
            return new ComponentName(r.serviceInfo.packageName, r.serviceInfo.name);
        }
        System.out.println("[host] not a service of the app, left to Robolectric: " + intent);
        return null;
    }

    private Running running(ComponentName name) {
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
        ComponentName name = intent == null ? null : ownService(intent);
        if (intent == null) {
            services.values().forEach(r -> r.clients.remove(client));
        } else if (name == null) {
            return;
        } else if (client == null) {
            Running r = running(name);
            r.started = true;
            chain.add("service " + name.getShortClassName() + " " + intent.getAction());
            r.service.onStartCommand(intent, 0, ++r.startId);
        } else {
            IBinder binder = bind(name, intent, client);
            if (binder != null) ((ServiceConnection) client).onServiceConnected(name, binder);
            else ((ServiceConnection) client).onNullBinding(name);
        }
    }

    private IBinder bind(ComponentName name, Intent intent, Object client) {
        Running r = running(name);
        r.clients.add(client);
        return r.binders.computeIfAbsent(new Intent.FilterComparison(intent), k -> r.service.onBind(intent));
    }

    private boolean release(ComponentName name, Running r) {
        ShadowService shadow = Shadow.extract(r.service);
        int stopId = Math.max(shadow.getStopSelfId(), shadow.getStopSelfResultId());
        if (shadow.isStoppedBySelf() && (stopId == 0 || stopId == r.startId)) r.started = false;
        if (r.started || !r.clients.isEmpty() || (r.jobs != null && !r.jobs.isDone())) return false;
        if (r.jobs != null) {
            JobScheduler scheduler = app.getSystemService(JobScheduler.class);
            scheduler.getAllPendingJobs().stream().filter(j -> j.getService().equals(name)).forEach(j -> scheduler.cancel(j.getId()));
        }
        r.binders.keySet().forEach(k -> r.service.onUnbind(k.getIntent()));
        r.service.onDestroy();
        return true;
    }

    /** As the job scheduler runs a JobIntentService: its work one item at a time, off the main thread. */
    private void runJob(JobInfo job, JobWorkItem work) {
        ComponentName name = ownService(new Intent().setComponent(job.getService()));
        if (name == null) return;
        Running r = running(name);
        if (!(r.service instanceof JobIntentService)) {
            System.out.println("[host] job left recorded, not a JobIntentService: " + name);
            return;
        }
        chain.add("job " + name.getShortClassName() + " " + work.getIntent().getAction());
        r.jobs = jobThreads.computeIfAbsent(name, n -> Executors.newSingleThreadExecutor()).submit(() -> {
            try {
                Method m = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
                m.setAccessible(true);
                m.invoke(r.service, work.getIntent());
            } catch (ReflectiveOperationException e) {
                System.out.println("[host] job " + name.getShortClassName() + " failed");
                (e.getCause() != null ? e.getCause() : e).printStackTrace(System.out);
            }
        });
    }

    /** As the job scheduler runs a scheduled JobService job once its delay has passed; charging and idle are not played. */
    private void scheduledJobs() {
        for (JobInfo job : app.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            long now = SystemClock.uptimeMillis(), seen = jobsSeen.computeIfAbsent(job.getId(), id -> now);
            if (seen < 0 || job.isRequireCharging() || job.isRequireDeviceIdle() || now - seen < job.getMinLatencyMillis()) continue;
            jobsSeen.put(job.getId(), -1L);
            ComponentName name = ownService(new Intent().setComponent(job.getService()));
            try {
                if (name == null || !JobService.class.isAssignableFrom(Class.forName(name.getClassName()))) continue;
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("manifest names a missing service " + name, e);
            }
            Running r = running(name);
            r.clients.add(job);
            chain.add("job " + name.getShortClassName() + " " + job.getId());
            ((JobService) r.service).onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), job.getTransientExtras(),
                    job.getClipData(), job.getClipGrantFlags(), false, job.isExpedited(), job.isUserInitiated(), null, null, null));
        }
    }

    /** As the sync manager does: a requested sync goes to the adapter service declared for its authority. */
    private void requestedSyncs() {
        for (ResolveInfo r : pm.queryIntentServices(new Intent(SYNC_ADAPTER), PackageManager.GET_META_DATA)) {
            ServiceInfo si = r.serviceInfo;
            if (!app.getPackageName().equals(si.packageName) || si.metaData == null) continue;
            String authority = null, accountType = null;
            try (XmlResourceParser xml = si.loadXmlMetaData(pm, SYNC_ADAPTER)) {
                while (xml.next() != XmlResourceParser.START_TAG) continue;
                authority = xml.getAttributeValue(ANDROID, "contentAuthority");
                accountType = xml.getAttributeValue(ANDROID, "accountType");
            } catch (Exception e) {
                throw new IllegalStateException("sync adapter meta-data of " + si.name, e);
            }
            for (Account account : AccountManager.get(app).getAccountsByType(accountType)) {
                ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, authority);
                String key = account + "/" + authority;
                if (status == null || status.syncRequests <= syncsSeen.getOrDefault(key, 0)) continue;
                syncsSeen.put(key, status.syncRequests);
                ComponentName name = new ComponentName(si.packageName, si.name);
                chain.add("sync " + name.getShortClassName() + " " + authority);
                ISyncContext.Stub sync = new ISyncContext.Stub() {
                    @Override
                    public void sendHeartbeat() {}

                    @Override
                    public void onFinished(SyncResult result) {
                        RecordingContext.REQUESTS.add(new Object[] {null, this});
                    }
                };
                ShadowBinder.setCallingUid(Process.SYSTEM_UID); // the adapter takes syncs from the system only
                try {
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

    // ---- the screen ----
    /** Draws the activity and the dialogs shown over it as a PNG; returns their visible text. */
    public static List<String> screen(Activity activity, OutputStream png) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        List<String> text = new ArrayList<>();
        visibleText(root, text);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing()) continue;
            View v = d.getWindow().getDecorView();
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.save();
            canvas.translate((root.getWidth() - v.getWidth()) / 2f, (root.getHeight() - v.getHeight()) / 2f);
            v.draw(canvas);
            canvas.restore();
            visibleText(v, text);
        }
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return text;
    }

    private static void visibleText(View v, List<String> out) {
        if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText().length() > 0 ? t.getTransformationMethod() != null
                    ? t.getTransformationMethod().getTransformation(t.getText(), t) : t.getText() : t.getHint();
            if (s != null && s.toString().trim().length() > 0) out.add(s.toString().trim().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) visibleText(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
