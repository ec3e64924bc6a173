/*
 * Starts the app by reading the debug flag to set log visibility and StrictMode, starting Koin and
 * initialising the image helpers. It then builds the Room database with its migration chain, wraps
 * the writable connection in BookDatabase.Instance, deletes leftover .mp3 files, and wires
 * download progress, usage reporting and license updating. Static fields expose the application
 * context, database, debug flag and last login time to code without a Context; they stay unset
 * until onCreate runs. Koin must be started before the getters used by the three start methods,
 * which is why those calls come last.
 */
package fi.welvofen.android.ekirja;

import android.accounts.Account;
import android.content.Context;
import android.content.res.Resources;
import android.os.StrictMode;
import android.util.Log;

import androidx.room.Room;

import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.firebase.installations.FirebaseInstallations;

import fi.welvofen.android.ekirja.app.AbstractBaseApplication;
import fi.welvofen.android.ekirja.data.KirjaDatabase;
import fi.welvofen.android.ekirja.download.DownloadManagerListenerAdapter;
import fi.welvofen.android.ekirja.download.DownloadProgressSaver;
import fi.welvofen.android.ekirja.download.DownloadProgressUpdater;
import fi.welvofen.android.ekirja.injection.KoinUtilsKt;
import fi.welvofen.android.ekirja.reporting.ErrorReporterProvider;
import fi.welvofen.android.ekirja.reporting.InstanceIdProvider;
import fi.welvofen.android.ekirja.storage.BookDatabase;
import fi.welvofen.android.ekirja.storage.ImageManager;
import fi.welvofen.android.ekirja.thread.ThreadPoolHolder;
import fi.welvofen.android.ekirja.utils.AccountUtil;
import fi.welvofen.android.ekirja.utils.FileUtilsKt;
import fi.welvofen.android.ekirja.utils.ImageHelper;
import fi.welvofen.android.ekirja.utils.KirjaLog;
import fi.welvofen.android.reportupload.ReportCollector;
import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider;
import fi.welvofen.kirja.appinterfaces.download.MediaDownload;
import fi.welvofen.kirja.appinterfaces.player.AutomaticLicenseUpdater;
import fi.welvofen.kirja.appinterfaces.repository.book.BookDao;

import java.io.File;

import kotlinx.coroutines.GlobalScope;

import org.koin.java.KoinJavaComponent;

public class BookApplication extends AbstractBaseApplication {

    /**
     * Written once in onCreate and read by both debug-mode accessors.
     */
    private static boolean sDebugMode;
    private static volatile Context mAppContext;
    private static KirjaDatabase mDatabase;

    private DownloadManagerListenerAdapter downloadListenerAdapter;

    /**
     * Zero until setLatestLoginTime runs; it holds wall-clock milliseconds and lives only in
     * memory, so a new process starts again from zero.
     */
    private static long sLoginTime;

    @Override
    protected String getCallerName() {
        return BookApplication.class.getSimpleName();
    }

    public static long getLatestLoginTime() {
        return sLoginTime;
    }

    public static Context getAppContext() {
        return mAppContext;
    }

    public static void setLatestLoginTime() {
        sLoginTime = System.currentTimeMillis();
        KirjaLog.i(BookApplication.class.getSimpleName(), "Latest login time: " + sLoginTime);
    }

    public static Account getLoggedInAccount(Context context) {
        return AccountUtil.getLoggedInAccount(context, "fi.welvofen.android.ekirja.account");
    }

    public static KirjaDatabase getDatabase() {
        return mDatabase;
    }

    @Override
    public void onCreate() {
        Context context = getApplicationContext();
        Resources resources = getResources();
        // The flag is read before super.onCreate so that log visibility and StrictMode are already
        // in force for the base class's start-up work.
        boolean isDebugMode = resources.getBoolean(R.bool.is_debug_mode_on);
        KirjaLog.setVisible(isDebugMode);
        sDebugMode = isDebugMode;
        KirjaLog.i(getCallerName(), "Release Type -> " + resources.getString(R.string.release_type) + ", " +
            "debug mode -> " + sDebugMode);
        if(isDebugMode) {
            StrictMode.enableDefaults();
        }
        super.onCreate();
        // Koin must be running before any KoinJavaComponent.get below, including those in the
        // start methods at the end.
        KoinUtilsKt.startKoin(this);
        ImageHelper.getInstance().initialize(context, R.bool.is_tablet);

        // On a single-core device the image manager is set up inline rather than queued on the
        // thread pool.
        if (ThreadPoolHolder.getInstance().isSingleCore()) {
            ImageManager.getInstance().initialize(context);
        } else {
            ThreadPoolHolder.getInstance().executeJob(() -> ImageManager.getInstance().initialize(context));
        }

        mAppContext = getApplicationContext();
        // Room chooses a path through these migrations from the installed schema version; when no
        // path exists, fallbackToDestructiveMigration drops and recreates the tables, losing
        // stored data.
        mDatabase = Room.databaseBuilder(getApplicationContext(), KirjaDatabase.class, "book.db")
                .addMigrations(
                        KirjaDatabase.Companion.getMIGRATION_15_16(),
                        KirjaDatabase.Companion.getMIGRATION_16_17(),
                        KirjaDatabase.Companion.getMIGRATION_14_17(),
                        KirjaDatabase.Companion.getMIGRATION_17_18(),
                        KirjaDatabase.Companion.getMIGRATION_18_19(),
                        KirjaDatabase.Companion.getMIGRATION_19_20(),
                        KirjaDatabase.Companion.getMIGRATION_20_21(),
                        KirjaDatabase.Companion.getMIGRATION_21_22(),
                        KirjaDatabase.Companion.getMIGRATION_22_23(),
                        KirjaDatabase.Companion.getMIGRATION_23_24(),
                        KirjaDatabase.Companion.getMIGRATION_24_25(),
                        KirjaDatabase.Companion.getMIGRATION_25_26(),
                        KirjaDatabase.Companion.getMIGRATION_26_27())
                .fallbackToDestructiveMigration()
                .build();
        // Runs after the database is built and deletes .mp3 files anywhere under the books folder
        // of app-specific external storage.
        removeOldMP3Books(context);

        // BookDatabase shares the SQLite file Room manages through its open helper;
        // getWritableDatabase opens the connection now, on the main thread.
        BookDatabase.Instance = new BookDatabase(
                getApplicationContext(), mDatabase.getOpenHelper().getWritableDatabase());

        InstanceIdProvider.Companion
                .getInstance().init();

        // Debug builds fetch an installation auth token with forced refresh and only log it; a
        // failure is logged as a warning.
        if (isDebugMode) {
            FirebaseInstallations.getInstance().getToken(true)
                    .addOnCompleteListener(task -> {
                        if (!task.isSuccessful()) {
                            Log.w(getCallerName(), "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get installation auth token
                        String token = task.getResult().getToken();
                        String msg = "Firebase Notification token: " + token;

                        Log.d(getCallerName(), msg);
                    });
        }

        // The installation id becomes the error reporter's user identifier; a failed lookup leaves
        // it unset.
        FirebaseInstallations.getInstance().getId().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ErrorReporterProvider.INSTANCE.getReporter().setUserIdentifier(task.getResult());
            }
        });

        startToUpdateDownloadProgressChanges();
        startReportingUsage();
        startUpdateLicenses();
    }

    private void startReportingUsage() {
        ReportCollector reportCollector = KoinJavaComponent.get(ReportCollector.class);
        // Both monitors run in GlobalScope, so they are not tied to any component lifecycle, and
        // both receive the same 60_000L argument.
        reportCollector.startMonitoringEBookUsage(GlobalScope.INSTANCE, 60_000L);
        reportCollector.startMonitoringAudioBookUsage(GlobalScope.INSTANCE, 60_000L);
    }

    private void startToUpdateDownloadProgressChanges() {
        MediaDownload mediaDownload = KoinJavaComponent.get(MediaDownload.class);
        DownloadProgressSaver downloadProgressSaver =
                new DownloadProgressSaver(
                        KoinJavaComponent.get(BookDao.class),
                        KoinJavaComponent.get(DispatcherProvider.class));

        DownloadProgressUpdater downloadProgressUpdater =
            new DownloadProgressUpdater(
                    downloadProgressSaver,
                    mediaDownload,
                    GlobalScope.INSTANCE);

        DownloadManager downloadManager = KoinJavaComponent.get(DownloadManager.class);
        // Kept in a field so the adapter stays referenced for the application's lifetime.
        downloadListenerAdapter = new DownloadManagerListenerAdapter(
                downloadManager, downloadProgressUpdater);
        // The listener is registered before resumeDownloads so that state changes from downloads
        // resumed here are not missed.
        downloadListenerAdapter.listenDownloadStateChanges();

        downloadManager.resumeDownloads();
    }

    private void startUpdateLicenses() {
        KoinJavaComponent.<AutomaticLicenseUpdater>get(AutomaticLicenseUpdater.class).startUpdatingLicenses();
    }

    @Override
    public boolean isDebugMode() {
        return sDebugMode;
    }

    public static boolean isDebugModeOn() {
        return sDebugMode;
    }

    @Override
    public void onLowMemory() {
        KirjaLog.w(getCallerName(), "Low Memory");
        // Images are trimmed before the framework's own low-memory handling runs.
        ImageManager.onLowMemory();
        super.onLowMemory();
    }

    private void removeOldMP3Books(Context context) {
        File externalFilesDir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, and the cleanup is
        // then skipped.
        if (externalFilesDir != null) {
            FileUtilsKt.removeByExtensionRecursive(
                    new File(externalFilesDir.getAbsolutePath()
                            + File.separator
                            + "books" + File.separator),
                    ".mp3");
        }
    }
}
