/*
 * Runs a foreground service that turns book rows needing a first download or a version upgrade
 * into BookDownloadRunnable tasks and keeps at most four of them running on the shared thread
 * pool. Intents sent through sendCommand drive it: START scans the provider and fills free slots,
 * while ABORT and ABORT_ALL cancel tasks. Each anonymous runnable calls back into the service on
 * progress, finish or abort, and those callbacks update EbookProvider, notifications, EventManager
 * events and analytics. They then drop the task from both lists and call shutdownService, which
 * either starts more work or stops the service. mDownloadTasks holds every queued task and
 * mDownloadTasksInThreadPool the node ids already handed to the pool; every addition and removal
 * on them happens under sLock.
 */
package fi.welvofen.android.ekirja.loader;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.analytics.AnalyticsEvent;
import fi.welvofen.android.ekirja.analytics.AnalyticsEventBuilder;
import fi.welvofen.android.ekirja.analytics.EventDescription;
import fi.welvofen.android.ekirja.analytics.EventTarget;
import fi.welvofen.android.ekirja.analytics.GoogleApiHelper;
import fi.welvofen.android.ekirja.app.AbstractBaseService;
import fi.welvofen.android.ekirja.exception.EkirjaException;
import fi.welvofen.android.ekirja.notification.NotificationManagerHelper;
import fi.welvofen.android.ekirja.reading.PageCountForSettingsManager;
import fi.welvofen.android.ekirja.reporting.ErrorReporterProvider;
import fi.welvofen.android.ekirja.storage.BookCursor;
import fi.welvofen.android.ekirja.storage.EbookProvider;
import fi.welvofen.android.ekirja.storage.preferences.AppPreferencesHelper;
import fi.welvofen.android.ekirja.storage.service.AudioBookmarkPatch;
import fi.welvofen.android.ekirja.storage.service.StorageWorkerIntentService;
import fi.welvofen.android.ekirja.thread.ThreadPoolHolder;
import fi.welvofen.android.ekirja.utils.EventManager;
import fi.welvofen.android.ekirja.utils.KirjaLog;
import fi.welvofen.android.ekirja.utils.ToastUtil;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BookDownloaderService extends AbstractBaseService {

    /**
     * Key of the int extra in BOOK_DOWNLOADING_PROGRESS events that carries downloadedFile; the
     * final update after a finished download sends -1 here.
     */
    public static final String DOWNLOADED_FILE = "downloaded_file";

    /**
     * Upper bound on the size of mDownloadTasksInThreadPool; startBookDownloadingJob stops handing
     * tasks to the pool once this many are running.
     */
    private static final int MAX_PARALLEL_DOWNLOADS = 4;

    /**
     * Actions understood by onStartCommand; an intent with any other action does nothing but still
     * returns START_STICKY.
     */
    public static final String ACTION_START = "fi.welvofen.android.ekirja.download.action.START";
    public static final String ACTION_ABORT = "fi.welvofen.android.ekirja.download.action.ABORT";
    public static final String ACTION_ABORT_ALL = "fi.welvofen.android.ekirja.download.action.ABORT_ALL";

    /**
     * Every queued or running task, at most one per book node id because each add is preceded by
     * an isBookInDownloadTasks check under sLock. It is a CopyOnWriteArrayList, so runnable
     * callbacks on pool threads can iterate it while other threads add or remove.
     */
    private List<BookDownloadRunnable> mDownloadTasks = null;
    /**
     * Static lock that makes the duplicate check plus add, and the paired removals from both
     * lists, happen as one step.
     */
    private static final Object sLock = new Object();
    /**
     * Node ids of tasks already passed to the thread pool; an id enters here only for a task that
     * is in mDownloadTasks and leaves together with it.
     */
    private List<Long> mDownloadTasksInThreadPool = null;


    public static void sendCommand(Context context, String action) {
        sendCommand(context, action, null);
    }

    /**
     * Builds an explicit intent for this service. Any exception from startService is reported and
     * logged instead of being thrown, so callers never see the command fail.
     */
    public static void sendCommand(Context context, String action, Bundle bundle) {
        final Intent intent = new Intent(action);
        intent.setClass(context, BookDownloaderService.class);

        if (bundle != null) {
            intent.putExtras(bundle);
        }

        try {
            context.startService(intent);
        } catch (Exception e) {
            ErrorReporterProvider.INSTANCE.getReporter().logException(e);
            KirjaLog.e(BookDownloaderService.class.getSimpleName(), "exception", e);
        }
    }

    @Override
    protected String getCallerName() {
        return BookDownloaderService.class.getSimpleName();
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Binding is not supported; all interaction goes through start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The lists are created here, so they exist before the first onStartCommand runs.
        mDownloadTasks = new CopyOnWriteArrayList<>();
        mDownloadTasksInThreadPool = new CopyOnWriteArrayList<>();
        final Context context = getApplicationContext();

        final Notification notification = DownloadingNotificationHelper.getSimpleNotification(context);
        final String title = context.getResources().getString(R.string.bookdownload_notification_loading);

        // The same notification and id 275 are posted and then used for startForeground, keeping
        // the service in the foreground until stopForeground is called.
        NotificationManagerHelper.notify(context, 275, title, notification);
        startForeground(275, notification);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // The system restarts a START_STICKY service with a null intent; in that case nothing is
        // rescanned until a new command arrives.
        if (intent == null) {
            return START_STICKY;
        }

        final String action = intent.getAction();

        if (ACTION_START.equals(action)) {
            startBookDownloadingJob();
        } else if (ACTION_ABORT.equals(action)) {
            Bundle extras = intent.getExtras();

            if (extras != null) {
                // A missing id reads as -1.
                long bookNodeId = extras.getLong("bookNodeId", -1);

                BookDownloadRunnable downloadRunnable = BookDownloadRunnable.getDownloadTask(bookNodeId, mDownloadTasks);
                if (downloadRunnable != null) {
                    // The abortProcess override removes the task from both lists and calls
                    // shutdownService; clearing the sync flag afterwards keeps the book from being
                    // picked up again.
                    downloadRunnable.abortProcess(true, null);
                    EbookProvider.setSyncGet(getApplicationContext(), bookNodeId, false);
                }
            }
        } else if (ACTION_ABORT_ALL.equals(action)) {

            if (mDownloadTasks != null) {
                // aborting removes the task from mDownloadTasks, so iterate over a copy
                for (BookDownloadRunnable downloadRunnable : new ArrayList<>(mDownloadTasks)) {
                    long bookNodeId = downloadRunnable.getBookNodeId();
                    downloadRunnable.abortProcess(true, null);
                    EbookProvider.setSyncGet(getApplicationContext(), bookNodeId, false);
                }

                // The abort callbacks have removed each task, so both lists are normally empty
                // here and this call stops the service.
                shutdownService();
            }
        }

        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        final Context context = getApplicationContext();
        // Only the download notification is removed when the app's task is swiped away; running
        // downloads are not stopped.
        removeResource(context);
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        final Context context = getApplicationContext();
        removeResource(context);
        super.onDestroy();
    }

    private void removeResource(final Context context) {
        DownloadingNotificationHelper.cancelNotification(context);
    }

    /**
     * Upgrades are queued first, so they sit earlier in mDownloadTasks and getNewDownloadTask
     * hands them to the pool before new downloads.
     */
    private void startBookDownloadingJob() {
        createDownloadTaskForEveryBookNeedingUpgrading();

        createDownloadTaskForEveryBookNeedingDownloading();

        // Start task from created tasks if thread pool has empty place
        while (mDownloadTasksInThreadPool.size() < MAX_PARALLEL_DOWNLOADS && mDownloadTasksInThreadPool.size() < mDownloadTasks.size()) {
            BookDownloadRunnable downloadRunnable;
            synchronized (sLock) {
                downloadRunnable = getNewDownloadTask();
                if (downloadRunnable != null) {
                    mDownloadTasksInThreadPool.add(downloadRunnable.getBookNodeId());
                }
            }
            if (downloadRunnable != null) {
                ThreadPoolHolder.getInstance().executeJob(downloadRunnable);
            }
        }

        // The loop above leaves at least one task running whenever any is queued, so this stops
        // the service only when the scans queued nothing.
        if (mDownloadTasks.isEmpty() || mDownloadTasksInThreadPool.isEmpty()) {
            KirjaLog.d(getCallerName(), "No task, so stop the service...");
            stopForeground(true);
            stopSelf();
        }
    }

    /**
     * Queues a task for every ebook row from the download cursor whose content is new or whose
     * versions differ, then marks up-to-date ebooks as fully loaded.
     */
    private void createDownloadTaskForEveryBookNeedingDownloading() {
        final Context context = getApplicationContext();

        BookCursor bookCursor = null;
        try {
            bookCursor = EbookProvider.getDownloadBookCursor(context);
            while (bookCursor.moveToNext()) {
                final long bookNodeId = bookCursor.getNodeID();
                final String bookName = bookCursor.getName();
                final String bookCoverPath = bookCursor.getCoverUrl();
                // True when isEBook is false or the two versions differ; for example content
                // version 3 against current version 2 gives true, while 2 against 2 on an ebook
                // gives false.
                final boolean isNewOrChangedBook = !bookCursor.isEBook(context) || (bookCursor.getContentVersion() != bookCursor.getCurrentVersion());

                if (bookCursor.isAudioBook(context)) {
                    KirjaLog.d(getCallerName(), "skipped an audiobook download");
                    continue;
                }

                // Checked before the task is built so a book already queued sends no second START
                // analytics event; the check is repeated under sLock below because another thread
                // may have added the same book in between.
                if (!BookDownloadRunnable.isBookInDownloadTasks(bookNodeId, mDownloadTasks) && isNewOrChangedBook) {

                    final Bundle contentInfo = getContentInfoForAnalytics(bookCursor, context);
                    sendBookDownloadingAnalyticsEvent(contentInfo, EventDescription.START);

                    AppPreferencesHelper.getInstance(context).setAutoDownloaded(bookNodeId);

                    // The anonymous subclass captures this row's id, name, cover path and
                    // analytics bundle, and its overrides route each progress, finish and abort
                    // event into this service's implement methods.
                    BookDownloadRunnable downloadRunnable = new BookDownloadRunnable(context, bookNodeId) {
                        @Override
                        DownloadTaskData createDownloadTaskData(long fileSize) {
                            logDownloadRunnableHook("create task");
                            return new DownloadTaskData(bookNodeId, bookName, bookCoverPath, fileSize);
                        }

                        @Override
                        void downloadProgressChanged(double progress, int downloadedFile) {
                            implementDownloadProgressChanged(context, bookNodeId, progress, downloadedFile);
                        }

                        @Override
                        void downloadFinished() {
                            logDownloadRunnableHook("finished");
                            implementDownloadFinished(context, bookNodeId, contentInfo);
                        }

                        @Override
                        public void abortProcess(Boolean userAbort, Exception e) {
                            logDownloadRunnableHook("abort");
                            // The base abort runs first, then handleException (toasts, logout and
                            // the failed event), and only then the cleanup that removes the task
                            // and may stop the service.
                            super.abortProcess(userAbort, e);
                            handleException(e, bookNodeId);
                            implementDownloadAbortion(context, bookNodeId, contentInfo, userAbort);
                        }

                        private void logDownloadRunnableHook(String action) {
                            StringBuilder builder = new StringBuilder();
                            builder.append("BookDownloaderService - download: ");
                            builder.append(action);
                            builder.append(": ");
                            builder.append(bookName);

                            DownloadTaskData taskData = getTaskData();
                            if (taskData != null) {
                                builder.append(" -- complete: ").append(taskData.isComplete())
                                        .append(", progress: ").append(taskData.getDownloadProgress());
                            }

                            String logText = builder.toString();
                            KirjaLog.d(getCallerName(), logText);
                            ErrorReporterProvider.INSTANCE.getReporter().log(logText);
                        }
                    };

                    synchronized (sLock) {
                        if (!BookDownloadRunnable.isBookInDownloadTasks(downloadRunnable.getBookNodeId(), mDownloadTasks)) {
                            mDownloadTasks.add(downloadRunnable);
                        }
                    }
                }

                // An ebook whose versions match needs no download, so its progress is set to 1.0
                // and it shows as fully loaded.
                if (!isNewOrChangedBook) {
                    EbookProvider.setLoadProgressByBookNodeId(bookNodeId, 1.0);
                }
            }
        } catch (Exception e) {
            ErrorReporterProvider.INSTANCE.getReporter().logException(e);
            KirjaLog.d(getCallerName(), "exception", e);
        } finally {
            if (bookCursor != null && !bookCursor.isClosed()) {
                bookCursor.close();
            }
        }
    }

    /**
     * Queues a task for every non-audio row from the upgrade cursor; unlike the download scan it
     * applies no version check and sends no START analytics event.
     */
    private void createDownloadTaskForEveryBookNeedingUpgrading() {
        final Context context = getApplicationContext();

        BookCursor bookCursor = null;
        try {
            bookCursor = EbookProvider.getDownloadUpgradeBooksCursor(context);
            while (bookCursor.moveToNext()) {
                final long bookNodeId = bookCursor.getNodeID();
                final String bookName = bookCursor.getName();
                final String bookCoverPath = bookCursor.getCoverUrl();

                if (bookCursor.isAudioBook(context)) {
                    KirjaLog.d(getCallerName(), "skipped an audiobook upgrade");
                    continue;
                }

                if (!BookDownloadRunnable.isBookInDownloadTasks(bookNodeId, mDownloadTasks)) {

                    final Bundle contentInfo = getContentInfoForAnalytics(bookCursor, context);

                    BookDownloadRunnable bookDownloadRunnable = new BookDownloadRunnable(context, bookNodeId) {
                        @Override
                        DownloadTaskData createDownloadTaskData(long fileSize) {
                            logUpgradeVersions();
                            logUpgradeRunnableHook("create task");
                            return new DownloadTaskData(bookNodeId, bookName, bookCoverPath, fileSize);
                        }

                        @Override
                        void downloadProgressChanged(double progress, int downloadedFile) {
                            // do nothing while upgrading
                        }

                        @Override
                        void downloadFinished() {
                            logUpgradeRunnableHook("finished");
                            implementUpgradeFinished(context, bookNodeId);
                        }

                        @Override
                        public void abortProcess(Boolean userAbort, Exception e) {
                            logUpgradeRunnableHook("abort");
                            super.abortProcess(userAbort, e);
                            // Unlike a download abort, an upgrade abort shows no error toast and
                            // does not reset the book's stored progress or version.
                            implementUpgradeAbortion(context, bookNodeId, contentInfo, userAbort);
                        }

                        private void logUpgradeVersions() {
                            try {
                                // Reads the runnable's mBookCursor; anything thrown here is
                                // swallowed.
                                final String logText = "current version = " + mBookCursor.getCurrentVersion() + " content version = " + mBookCursor.getContentVersion();
                                KirjaLog.d(getCallerName(), logText);
                                ErrorReporterProvider.INSTANCE.getReporter().log(logText);
                            } catch (Throwable throwable) {
                                // logging must not break the upgrade
                            }
                        }

                        private void logUpgradeRunnableHook(String action) {
                            StringBuilder builder = new StringBuilder();
                            builder.append("BookDownloaderService - upgrade: ");
                            builder.append(action);
                            builder.append(": ");
                            builder.append(bookName);

                            DownloadTaskData taskData = getTaskData();
                            if (taskData != null) {
                                builder.append(" -- complete: ").append(taskData.isComplete())
                                        .append(", progress: ").append(taskData.getDownloadProgress());
                            }

                            String logText = builder.toString();
                            KirjaLog.d(getCallerName(), logText);
                            ErrorReporterProvider.INSTANCE.getReporter().log(logText);
                        }
                    };

                    synchronized (sLock) {
                        if (!BookDownloadRunnable.isBookInDownloadTasks(bookDownloadRunnable.getBookNodeId(), mDownloadTasks)) {
                            mDownloadTasks.add(bookDownloadRunnable);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ErrorReporterProvider.INSTANCE.getReporter().logException(e);
            KirjaLog.d(getCallerName(), "exception", e);
        } finally {
            if (bookCursor != null && !bookCursor.isClosed()) {
                bookCursor.close();
            }
        }
    }

    /**
     * Returns the first task, in list order, whose node id is not yet in
     * mDownloadTasksInThreadPool, or null when every queued task is already running. Callers hold
     * sLock so the choice and the following add stay consistent.
     */
    private BookDownloadRunnable getNewDownloadTask() {
        boolean taskExist;

        for (BookDownloadRunnable downloadTask : mDownloadTasks) {
            taskExist = false;
            for (Long bookNodeId : mDownloadTasksInThreadPool) {
                // The Long from the list is unboxed, so this compares id values rather than object
                // identity.
                if (downloadTask.getBookNodeId() == bookNodeId) {
                    taskExist = true;
                    break;
                }
            }

            if (!taskExist) {
                return downloadTask;
            }
        }

        return null;
    }

    /**
     * Picks one message: an unauthorized cause triggers automatic logout with no toast, an unknown
     * host shows the host error, and anything else shows the generic failure toast.
     * BOOK_DOWNLOAD_FAILED is dispatched even when e is null, as on a user abort.
     */
    private void handleException(Exception e, long bookNodeId) {
        if (e != null) {
            final Context context = getApplicationContext();
            if (e.getCause() != null && e.getCause() instanceof EkirjaException.ServiceUnauthorizedException) {
                EventManager.getInstance().dispatchEvent(EventManager.AUTOMATIC_LOGOUT);
            } else if (e instanceof UnknownHostException) {
                ToastUtil.showAsync(context, context.getString(R.string.download_unknown_host_error));
            } else {
                final String errorMessage = context.getString(R.string.error_book_download_failed);
                ToastUtil.showAsync(context, errorMessage);
            }
            ErrorReporterProvider.INSTANCE.getReporter().logException(e);
        }

        Bundle bundle = new Bundle();
        bundle.putLong("internal_id", bookNodeId);
        EventManager.getInstance().dispatchEvent(EventManager.BOOK_DOWNLOAD_FAILED, bundle);
    }

    /**
     * Returns early without touching the lists when the task or its data is missing.
     */
    private void implementDownloadFinished(Context context, long bookNodeId, Bundle contentInfo) {
        BookDownloadRunnable downloadRunnable = BookDownloadRunnable.getDownloadTask(bookNodeId, mDownloadTasks);
        if (downloadRunnable == null) {
            return;
        }

        final DownloadTaskData taskData = downloadRunnable.getTaskData();
        if (taskData == null) {
            return;
        }

        // Success analytics and the completion notification need progress of exactly 1.0.
        if (taskData.isComplete()) {
            sendBookDownloadingAnalyticsEvent(contentInfo, EventDescription.SUCCESS);
            DownloadingNotificationHelper.showBookDownloadingComplete(getApplicationContext(), taskData);
        }
        AudioBookmarkPatch.tryToFixAudioBookLocationPatch(context, bookNodeId);
        // The final progress update passes -1 as the downloaded file index.
        implementDownloadProgressChanged(context, bookNodeId, taskData.getDownloadProgress(), -1);

        synchronized (sLock) {
            mDownloadTasks.remove(downloadRunnable);
            // Removes the id by value through remove(Object), not by index.
            mDownloadTasksInThreadPool.remove(downloadRunnable.getBookNodeId());
        }

        Bundle bundle = new Bundle();
        bundle.putLong("bookNodeId", bookNodeId);
        EventManager.getInstance().dispatchEvent(EventManager.BOOK_DOWNLOADING_COMPLETE, bundle);

        // Either starts more queued work or stops the service.
        shutdownService();
    }

    private void implementUpgradeFinished(Context context, long bookNodeId) {
        BookDownloadRunnable downloadRunnable = BookDownloadRunnable.getDownloadTask(bookNodeId, mDownloadTasks);
        if (downloadRunnable == null) {
            return;
        }

        final DownloadTaskData taskData = downloadRunnable.getTaskData();
        if (taskData == null) {
            return;
        }

        if (taskData.isComplete()) {
            DownloadingNotificationHelper.showBookUpgradeComplete(getApplicationContext(), taskData);
        }
        AudioBookmarkPatch.tryToFixAudioBookLocationPatch(context, bookNodeId);

        synchronized (sLock) {
            mDownloadTasks.remove(downloadRunnable);
            mDownloadTasksInThreadPool.remove(downloadRunnable.getBookNodeId());
        }

        shutdownService();
        // Runs after shutdownService, so the stored page count is dropped once the upgraded
        // content is in place.
        PageCountForSettingsManager.INSTANCE.removePageCountFor(bookNodeId, context);
    }

    /**
     * Writes the fraction to the provider, notifies database observers, redraws the notification
     * from the whole task list and broadcasts the progress event with book id, fraction and file
     * index.
     */
    private void implementDownloadProgressChanged(Context context, long bookNodeId, double progress, int downloadedFile) {
        EbookProvider.setLoadProgressByBookNodeId(bookNodeId, progress);
        EbookProvider.notifyDatabaseContentChanged(context);

        DownloadingNotificationHelper.showBookDownloadingNotification(getApplicationContext(), mDownloadTasks, bookNodeId);

        Bundle bundle = new Bundle();
        bundle.putLong("bookNodeId", bookNodeId);
        bundle.putDouble("bookDownloadingProgress", progress);
        bundle.putInt(DOWNLOADED_FILE, downloadedFile);
        EventManager.getInstance().dispatchEvent(EventManager.BOOK_DOWNLOADING_PROGRESS, bundle);
    }

    /**
     * Resets the book row to an unloaded state: progress 0, access time 0, loaded version -1 and
     * sync off. A user abort also sends the cancel event and CANCEL analytics and asks the storage
     * worker to delete files; any other abort shows a failed notification named after the book.
     */
    private void implementDownloadAbortion(Context context, long bookNodeId, Bundle contentInfo, Boolean userAbort) {
        DownloadingNotificationHelper.cancelNotification(context);

        EbookProvider.setLoadProgressByBookNodeId(bookNodeId, 0.0);
        EbookProvider.setBookAccessTime(context, bookNodeId, 0L);
        EbookProvider.setLoadedVersionByBookNodeId(context, bookNodeId, -1);
        EbookProvider.setSyncGet(context, bookNodeId, false);

        if (userAbort) {
            Bundle bundle = new Bundle();
            bundle.putLong("internal_id", bookNodeId);
            EventManager.getInstance().dispatchEvent(EventManager.BOOK_DOWNLOADING_CANCELED, bundle);

            sendBookDownloadingAnalyticsEvent(contentInfo, EventDescription.CANCEL);

            deleteDownloadedFiles(context, bookNodeId);
        }

        // The cursor is closed whether or not the row exists; with no row, no failed notification
        // is shown.
        BookCursor bookCursor = EbookProvider.getBookCursorByNodeId(context, bookNodeId);
        if (bookCursor.moveToFirst()) {
            if (!userAbort) {
                DownloadingNotificationHelper.showFailedNotification(context, bookCursor.getName());
            }
        }

        bookCursor.close();

        // The lookup runs outside the lock and only the removals run inside it.
        BookDownloadRunnable downloadRunnable = BookDownloadRunnable.getDownloadTask(bookNodeId, mDownloadTasks);
        synchronized (sLock) {
            if (downloadRunnable != null) {
                mDownloadTasks.remove(downloadRunnable);
                mDownloadTasksInThreadPool.remove(downloadRunnable.getBookNodeId());
            }
        }

        shutdownService();
    }

    private void implementUpgradeAbortion(Context context, long bookNodeId, Bundle contentInfo, Boolean userAbort) {
        EbookProvider.setSyncGet(context, bookNodeId, false);

        BookDownloadRunnable downloadRunnable = BookDownloadRunnable.getDownloadTask(bookNodeId, mDownloadTasks);
        synchronized (sLock) {
            if (downloadRunnable != null) {
                mDownloadTasks.remove(downloadRunnable);
                mDownloadTasksInThreadPool.remove(downloadRunnable.getBookNodeId());
            }
        }

        shutdownService();
    }

    private void deleteDownloadedFiles(Context context, long bookNodeId) {
        Bundle bundle = new Bundle();
        bundle.putLong("fi.welvofen.android.ekirja.storage.action.BOOK_DELETION", bookNodeId);
        // The same string serves as the storage action and as the key of the node id extra.
        StorageWorkerIntentService.sendCommand(context, "fi.welvofen.android.ekirja.storage.action.BOOK_DELETION", bundle);
    }

    /**
     * Continues only when tasks remain queued and at least one is still in the pool list; in every
     * other case it leaves the foreground and stops the service.
     */
    private void shutdownService() {
        if (!mDownloadTasks.isEmpty() && !mDownloadTasksInThreadPool.isEmpty()) {
            KirjaLog.d(getCallerName(), "Go with new task...");
            // Re-entering the job rescans both cursors, so newly eligible books are queued too,
            // and then fills any free slots.
            startBookDownloadingJob();
        } else {
            KirjaLog.d(getCallerName(), "No task, so stop the service...");
            stopForeground(true);
            stopSelf();
        }
    }

    /**
     * Builds the analytics content bundle; id, genres, language and publisher are sent as empty
     * strings. The type is chosen in order: a sample book is "sample", otherwise a side-loaded
     * book is "sideloaded", otherwise "bought".
     */
    private Bundle getContentInfoForAnalytics(final BookCursor bookCursor, final Context context) {
        final Bundle bundle = new Bundle();
        bundle.putString("id", "");
        bundle.putString("name", bookCursor.getName());
        bundle.putString("format", bookCursor.isEBook(context) ? "ebook" : "audiobook");
        bundle.putString("file_format", bookCursor.getFileType(context));
        bundle.putString("genres", "");
        bundle.putString("authors", bookCursor.getAuthors());
        bundle.putString("type",
                bookCursor.isSampleBook() ? "sample" :
                        bookCursor.isSideLoadBook() ? "sideloaded" :
                                "bought"
        );
        bundle.putString("language", ""); // Language not used
        bundle.putString("publisher", ""); // Publisher not used
        return bundle;
    }

    private void sendBookDownloadingAnalyticsEvent(Bundle contentInfo, EventDescription eventDescription) {
        // Wraps the content bundle in an event targeted at DOWNLOAD with the given description,
        // both converted through toString.
        AnalyticsEvent event = new AnalyticsEventBuilder()
                .withTarget(EventTarget.DOWNLOAD, EventTarget::toString)
                .withDescription(eventDescription, EventDescription::toString)
                .withContentData(contentInfo)
                .build();
        GoogleApiHelper.Companion.getInstance().sendCustomEvent(event);
    }
}
