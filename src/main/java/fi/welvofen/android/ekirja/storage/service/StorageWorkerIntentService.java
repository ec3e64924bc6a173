/*
 * Performs background storage chores through JobIntentService, which passes queued work to
 * onHandleWork one item at a time. sendCommand wraps an action and optional extras in an intent
 * and enqueues it under one fixed job id. onHandleWork picks a handler by action: NPS and feedback
 * hand-off, deleting a book row, deleting a file path, purging WebView-related cache entries,
 * pruning the app cache, or fetching reading metadata. Each handler reads its parameter from an
 * extra keyed by its own action constant. Only the metadata fetch reports back, by posting an
 * event to the main thread.
 */
package fi.welvofen.android.ekirja.storage.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.core.app.JobIntentService;

import fi.welvofen.android.ekirja.exception.EkirjaException;
import fi.welvofen.android.ekirja.network.KirjaWebService;
import fi.welvofen.android.ekirja.reporting.ErrorReporterProvider;
import fi.welvofen.android.ekirja.storage.BookCursor;
import fi.welvofen.android.ekirja.storage.EbookProvider;
import fi.welvofen.android.ekirja.utils.EventManager;
import fi.welvofen.android.ekirja.utils.IOUtil;
import fi.welvofen.android.ekirja.utils.KirjaLog;

import java.io.File;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.koin.java.KoinJavaComponent;

/**
 * Performs storage work such as book, file and cache deletion in the background.
 */
public class StorageWorkerIntentService extends JobIntentService {
    /**
     * JobIntentService needs the same job id for every enqueue of this class, so all actions share
     * 1001.
     */
    private final static int JOB_ID = 1001;

    public static final String ACTION_SEND_NPS = "fi.welvofen.android.ekirja.storage.action.NPS_SENDING";
    public static final String ACTION_SEND_FEEDBACK = "fi.welvofen.android.ekirja.storage.action.FEEDBACK_SENDING";
    public static final String ACTION_DELETE_BOOK = "fi.welvofen.android.ekirja.storage.action.BOOK_DELETION";
    public static final String ACTION_DELETE_FILE = "fi.welvofen.android.ekirja.storage.action.FILE_DELETION";
    public static final String ACTION_DELETE_WEB_CACHE = "fi.welvofen.android.ekirja.storage.action.WEB_CACHE_DELETION";
    public static final String ACTION_DELETE_CACHE = "fi.welvofen.android.ekirja.storage.action.CACHE_DELETION";
    public static final String ACTION_FETCH_READING_METADATA = "fi.welvofen.android.ekirja.storage.action.READING_METADATA_FETCHING";

    /**
     * Starts this service to perform action. If
     * the service is already performing a task this action will be queued.
     */
    public static void sendCommand(Context context, String action, Bundle params) {

        if (TextUtils.isEmpty(action)){
            return;
        }
        Intent intent = new Intent(action);
        intent.setClass(context, StorageWorkerIntentService.class);
        if (params != null) {
            intent.putExtras(params);
        }
        // enqueueWork hands the intent to JobIntentService, which schedules it through
        // JobScheduler on newer platforms or starts the service directly on older ones.
        JobIntentService.enqueueWork(context, StorageWorkerIntentService.class, JOB_ID, intent);
    }

    String getCallerName() { return StorageWorkerIntentService.class.getSimpleName(); }

    @Override
    protected void onHandleWork(Intent intent) {
        String action = intent.getAction();
        KirjaLog.d(getCallerName(), "onHandleWork called: " + action);
        // NPS and feedback actions share one handler, which receives the whole intent and the
        // application context.
        if (ACTION_SEND_NPS.equals(action) || ACTION_SEND_FEEDBACK.equals(action)) {
            StorageWorkerIntentServiceExt.handleNPSData(intent, getApplicationContext());
        } else if (ACTION_DELETE_BOOK.equals(action)) {
            deleteOneBook(intent);
        } else if (ACTION_DELETE_FILE.equals(action)) {
            deleteFile(intent);
        } else if (ACTION_DELETE_WEB_CACHE.equals(action)) {
            cleanWebViewCache();
        } else if (ACTION_DELETE_CACHE.equals(action)) {
            cleanApplicationCache();
        } else if (ACTION_FETCH_READING_METADATA.equals(action)) {
            fetchReadingMetadata(intent);
        }
        // Logged for every action, including unrecognised ones that matched no branch.
        KirjaLog.d(getCallerName(), "onHandleWork finished: " + action);
    }

    /**
     * Delete a book
     * @param intent of the run
     */
    private void deleteOneBook(final Intent intent) {
        Context context = getApplicationContext();
        Bundle params = intent.getExtras();
        if (params != null) {
            // A missing key makes getLong return 0, and that 0 is passed to the lookup unchanged.
            long bookNodeId = params.getLong(ACTION_DELETE_BOOK);
            BookCursor cursor = null;
            try {
                cursor = EbookProvider.getBookCursorByNodeId(context, bookNodeId);
                if (cursor.moveToFirst()) {
                    // Only the first matching row is deleted.
                    cursor.delete(context);
                }
            } catch (Exception e) {
                KirjaLog.e(getCallerName(), "error", e);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                // The change notification sits in finally, so observers refresh even after an
                // exception or when no row matched.
                EbookProvider.notifyDatabaseContentChanged(context);
            }
        }
    }

    /**
     * Attempts to delete a file or a directory
     */
    private void deleteFile(final Intent intent) {
        Bundle params = intent.getExtras();
        // Nothing happens unless the key is present and holds a non-empty path string.
        if (params != null && params.containsKey(ACTION_DELETE_FILE)){
            String fileToDelete = params.getString(ACTION_DELETE_FILE, null);
            if (!TextUtils.isEmpty(fileToDelete)) {
                IOUtil.doDirectoryDeletion(new File(fileToDelete));
            }
        }
    }

    /**
     * Attempt web cache deletion for Web WebView
     */
    private void cleanWebViewCache() {
        // Clears the app cache directory first, then scans the sibling directories in its parent.
        // For example, a sibling whose absolute path contains "webview" in any letter case is
        // cleared as well.
        File cacheFolder = this.getApplication().getCacheDir();
        clearCacheFolder(cacheFolder);
        File parentFolder = cacheFolder.getParentFile();
        if (parentFolder.isDirectory()) {
            File[] folders = parentFolder.listFiles();
            if (folders != null) {
                for (File child : folders) {
                    if (child.isDirectory() && child.getAbsolutePath().toLowerCase(Locale.ENGLISH).contains("webview")) {
                        clearCacheFolder(child);
                    }
                }
            }
        }
    }

    /**
     * Recurses into subdirectories before trying to delete, so a directory is emptied before its
     * own delete. Only entries whose absolute path contains "webview" are removed. Inside a
     * directory that matched, every descendant's path also contains it, so the whole subtree goes;
     * elsewhere only matching names do.
     */
    private static void clearCacheFolder(final File dir) {
        try {
            if (dir != null && dir.isDirectory()) {
                File[] children = dir.listFiles();
                if (children != null) {
                    for (File child : children) {
                        if (child.isDirectory()) {
                            clearCacheFolder(child);
                        }
                        String fileAbsolutePath = child.getAbsolutePath();
                        // Deleting a directory that is still non-empty returns false, and such
                        // entries are skipped without logging.
                        if (fileAbsolutePath.toLowerCase(Locale.ENGLISH).contains("webview") && child.delete()) {
                            KirjaLog.d(IOUtil.class.getSimpleName(), "Delete: " + fileAbsolutePath);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Failures are logged under the IOUtil tag and stop the scan of this directory level.
            KirjaLog.e(IOUtil.class.getSimpleName(), String.format(Locale.ENGLISH, "Failed to clean the cache, error %s", ex.getMessage()));
        }
    }

    /**
     *
     * @param context of the service
     * @param expiryInDays how old files to delete
     */
    private void clearCache(final Context context, final int expiryInDays) {
        final String TAG = getCallerName();
        KirjaLog.i(TAG, String.format(Locale.ENGLISH, "Starting cache prune, deleting files older than %d days", expiryInDays));
        // The two-argument overload removes entries by age and returns how many it deleted, and
        // that count is then logged.
        int numDeletedFiles = clearCacheFolder(context.getCacheDir(), expiryInDays);
        KirjaLog.i(TAG, String.format(Locale.ENGLISH, "Cache pruning completed, %d files deleted", numDeletedFiles));
    }

    /**
     * Counts both files and emptied directories. Recursion runs first, so a directory whose
     * contents were all old enough is empty when its own age is tested.
     */
    private int clearCacheFolder(final File dir, final int expiryInDays) {
        int deletedFiles = 0;
        try {
            if (dir != null && dir.isDirectory()) {
                File[] children = dir.listFiles();
                if (children != null) {
                    for (File child : children) {
                        // first delete subdirectories recursively
                        if (child.isDirectory()) {
                            // Counts from deeper levels are added into this level's total.
                            deletedFiles += clearCacheFolder(child, expiryInDays);
                        }

                        // then delete the files and subdirectories in this dir
                        // only empty directories can be deleted, so subdirs have been done first
                        if (child.lastModified() < new Date().getTime() - expiryInDays * DateUtils.DAY_IN_MILLIS) {
                            // The cutoff is recomputed for each child as now minus expiryInDays
                            // days, computed in long milliseconds. With 3 days, anything last
                            // modified more than 259200000 ms ago is deleted.
                            KirjaLog.d(getCallerName(), "" + child.getAbsolutePath());
                            if (child.delete()) {
                                deletedFiles++;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            KirjaLog.e(getCallerName(), String.format(Locale.ENGLISH, "Failed to clean the cache, error %s", ex.getMessage()));
        }

        return deletedFiles;
    }

    private void cleanApplicationCache() {
        // An expiry of 0 makes the cutoff the current moment, so any entry modified before the
        // check is deleted, which in practice clears the whole cache.
        int cacheExpiryDays = 0;
        clearCache(getApplicationContext(), cacheExpiryDays);
    }

    private void fetchReadingMetadata(Intent intent) {
        Context context = getApplicationContext();
        final Bundle params = intent.getExtras();
        if (params != null && params.containsKey(ACTION_FETCH_READING_METADATA)) {
            // Defaulting to -1 and requiring a positive id rejects both a missing value and a
            // zero.
            long bookNodeId = params.getLong(ACTION_FETCH_READING_METADATA, -1);
            if (bookNodeId > 0) {
                boolean readingMetadataFetched = false;
                try {
                    // The web service is resolved from Koin on each call.
                    KirjaWebService webService = KoinJavaComponent.get(KirjaWebService.class);
                    JSONObject metadataJSON = webService.getBookReadingMetadata(bookNodeId);
                    // A null response is reported to the error reporter as a message, and no event
                    // is posted.
                    if (metadataJSON != null) {
                        EbookProvider.saveLocations(context, metadataJSON);
                        readingMetadataFetched = true;
                    } else {
                        String errorMessage = "WebService.getInstance().getBookReadingMetadata(" + bookNodeId + ") returned null";
                        ErrorReporterProvider.INSTANCE.getReporter().log(errorMessage);
                    }
                } catch (EkirjaException ex) {
                    // if an exception was thrown, we couldn't get the reading metadata
                    // => log the exception with the error reporter
                    ErrorReporterProvider.INSTANCE.getReporter().logException(ex);
                    // Only EkirjaException is caught here; any other exception propagates out of
                    // onHandleWork.
                    KirjaLog.d(getCallerName(), "Reading metadata exception", ex);
                }

                // jump back to UI thread, wait 200ms before dispatching the event
                Looper mainLooper = Looper.getMainLooper();
                // The event is posted only after a successful save. It runs on the main thread 200
                // ms later and carries the original extras, so listeners get the book node id
                // under ACTION_FETCH_READING_METADATA.
                if (readingMetadataFetched && mainLooper != null) {
                    new Handler(mainLooper).postDelayed(() -> EventManager.getInstance().dispatchEvent(EventManager.READING_METADATA_UPDATE, params), 200L);
                }
            }
        }
    }
}
