/*
 * Coordinates two-way syncing of reading positions and bookmarks between the local database and
 * the server. Each sync pushes pending local locations through pushData, fetches the server's
 * metadata, saves it locally and clears the location sync flags. A full sync runs at most once per
 * five hours, tracked by a stored timestamp, and it starts the audiobook location patch at most
 * once per twelve hours in the same process. Per-book syncs run on the thread pool and are held
 * back by a per-book database timestamp and by the in-memory last book id and time. Every public
 * entry point first checks that reading sync is enabled in preferences.
 */
package fi.welvofen.android.ekirja.storage.service;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.SystemClock;

import fi.welvofen.android.ekirja.exception.EkirjaException;
import fi.welvofen.android.ekirja.network.KirjaWebService;
import fi.welvofen.android.ekirja.storage.BookCursor;
import fi.welvofen.android.ekirja.storage.EbookProvider;
import fi.welvofen.android.ekirja.storage.preferences.AppPreferencesHelper;
import fi.welvofen.android.ekirja.thread.ThreadPoolHolder;
import fi.welvofen.android.ekirja.utils.EventManager;
import fi.welvofen.android.ekirja.utils.KirjaLog;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.koin.java.KoinJavaComponent;

public final class ReadingSyncingHandler {

    private static final String TAG = "ReadingSyncingHandler";

    private static ReadingSyncingHandler sInstance = null;
    /**
     * Start time of the last periodic sync; together with mLastPeriodicalBookId it holds back
     * repeated syncs of the same book for two minutes.
     */
    private long mPeriodicalSyncLimitTimestamp = 0;
    /**
     * Starts at 0, so the first full sync in a process always runs the audiobook patch.
     */
    private long mLastAudioPatchTimestamp = 0;
    /**
     * 1000 * 60 * 60 * 5 = 18,000,000 ms.
     */
    private static final Long MIN_ALL_LASTLOCATION_SYNC_INTERVAL = (long) (1000 * 60 * 60 * 5); //5 hours
    public static boolean isSyncingAllMetadata = false;

    /**
     * Starts at -2, which can never match a book id, because syncBookReadingDataPeriodically
     * rejects ids of 0 or less.
     */
    private long mLastPeriodicalBookId = -2;

    private ReadingSyncingHandler() {
        // Only one instance
    }

    /**
     * Created lazily on first use. The rate-limit fields live only in this instance, so they reset
     * when the process restarts.
     */
    public static ReadingSyncingHandler getInstance() {
        if (sInstance == null) {
            sInstance = new ReadingSyncingHandler();
        }
        return sInstance;
    }

    private boolean shouldSync(Context context) {
        return AppPreferencesHelper.getInstance(context).isReadingServiceSynchronizationEnabled();
    }

    /**
     * Sends pending bookmarks of the device to the server and fetches the last reading
     * positions of all books from the server.
     * @param context context container
     */
    public void syncAllLastLocations(Context context) {
        if (!shouldSync(context)) {
            return;
        }

        AppPreferencesHelper helper = AppPreferencesHelper.getInstance(context);
        long lastSentTimestamp = helper.getDeviceSyncingTimestamp();
        long currentTimestamp = System.currentTimeMillis();
        // The last-sent timestamp is stored in preferences, so the five-hour gate also holds
        // across restarts; with no stored time, which reads as 0, the sync runs.
        if ((currentTimestamp - lastSentTimestamp) > MIN_ALL_LASTLOCATION_SYNC_INTERVAL) {
            try {
                Set<JSONObject> locations = EbookProvider.getBookmarksToServer(context);
                if (!locations.isEmpty()) {
                    // Send bookmarks to the server.
                    pushData(locations);
                    // Reached only when pushData returned normally, because pushData throws when
                    // the server refuses the data; the bookmarks are then not marked synced and
                    // are sent again next time.
                    EbookProvider.setBookmarkSynced(context);
                } else {
                    KirjaLog.d(TAG, "Does not have any bookmark/highlight to send to server");
                }
                // Get data from the server.
                JSONObject response = KoinJavaComponent.get(KirjaWebService.class).fetchAllLastReadingPosition();
                // Update flags to match each other.
                EbookProvider.clearLocationSyncFlags(context);
                if (response != null) {
                    // Copy values from the server to the local database.
                    EbookProvider.saveLocations(context, response);
                }

                // Then handle audiobook location patch, only in each 12 hour period
                if ((System.currentTimeMillis() - mLastAudioPatchTimestamp) > 43200000L) {
                    Set<Long> localBooks = new HashSet<>();
                    BookCursor bookCursor = EbookProvider.getAllBooksCursor(context);
                    while (bookCursor.moveToNext()) {
                        if (bookCursor.isAudioBook(context) && bookCursor.isLocal()) {
                            localBooks.add(bookCursor.getNodeID());
                        }
                    }
                    if (!localBooks.isEmpty()) {
                        for (Long id : localBooks) {
                            AudioBookmarkPatch.tryToFixAudioBookLocationPatch(context, id);
                        }
                    }
                    if (!bookCursor.isClosed()) {
                        bookCursor.close();
                    }
                    mLastAudioPatchTimestamp = System.currentTimeMillis();
                }
                // Saved only on the success path, so after an exception the next call tries the
                // full sync again.
                helper.setDeviceSyncingTimestamp(System.currentTimeMillis());
            } catch (EkirjaException ee) {
                // Only an unauthorized cause triggers the automatic logout event; other
                // EkirjaException failures are dropped without logging.
                if (ee.getCause() instanceof EkirjaException.ServiceUnauthorizedException) {
                    EventManager.getInstance().dispatchEvent(EventManager.AUTOMATIC_LOGOUT);
                }
            } catch (JSONException e) {
                KirjaLog.d(TAG, "Sync all data exception.", e);
            } finally {
                isSyncingAllMetadata = false;
            }
        }
    }

    /**
     * Marks the book's local bookmarks for syncing, pushes them, waits 300 ms, then fetches and
     * saves the server's data for this book. Errors are logged and stop the remaining steps.
     */
    private void syncBook(Context context, long bookID) {
        try {
            KirjaWebService webService = KoinJavaComponent.get(KirjaWebService.class);
            EbookProvider.setLocalBookmarkToSync(context, bookID);
            Set<JSONObject> locations = EbookProvider.getLocalLocationsByNodeId(context, bookID);
            if (!locations.isEmpty()) {
                // Send bookmarks to the server.
                pushData(locations);
                EbookProvider.setBookmarkSynced(context);
            } else {
                KirjaLog.d(TAG, "Does not have any data to send to server");
            }
            // Get data from the server.
            SystemClock.sleep(300);
            JSONObject response = webService.getBookReadingMetadata(bookID);
            if (response != null) {
                // Copy values from the server to the local database.
                EbookProvider.saveLocations(context, response);
            }
            // Update flags to match each other.
            EbookProvider.clearLocationSyncFlags(context);
        } catch (EkirjaException | JSONException e) {
            KirjaLog.e(TAG, "Error syncing reading data from server. ", e);
        }
    }

    /**
     * Checks when book has been synced the last time and if needed syncs it.
     * @param context context container
     * @param bookNodeId book id
     */
    public void syncBookReadingDataPeriodically(Context context, long bookNodeId) {
        if (!shouldSync(context)) {
            return;
        }

        if (bookNodeId <= 0) {
            return;
        }

        // Skips a book synced less than four minutes ago; for example, a timestamp from three
        // minutes ago returns without syncing.
        long timestamp = EbookProvider.getBookLatestReadingDataSyncTimestamp(context, bookNodeId);
        if (((System.currentTimeMillis() - timestamp) < (1000 * 60 * 4))) {
            return;
        }

        // book has different ID or time limit is exceeded
        if (!((System.currentTimeMillis() - mPeriodicalSyncLimitTimestamp) < (1000 * 60 * 2))
                || !(mLastPeriodicalBookId == bookNodeId)) {
            mLastPeriodicalBookId = bookNodeId;
            mPeriodicalSyncLimitTimestamp = System.currentTimeMillis();
            syncBookReadingDataImpl(context, bookNodeId);
        }
    }

    /**
     * Syncs reading data of the given book in the background.
     * @param context context container
     * @param bookNodeId book id
     */
    public void syncBookReadingData(Context context, long bookNodeId) {
        if (!shouldSync(context)) {
            return;
        }
        syncBookReadingDataImpl(context, bookNodeId);
    }

    private void syncBookReadingDataImpl(Context context, final long bookNodeId) {
        // The sync runs on the thread pool, so this method returns before any network work is
        // done.
        final Context fContext = new ContextWrapper(context);
        ThreadPoolHolder.getInstance().executeJob(() -> syncBook(fContext, bookNodeId));
    }

    /**
     * Wraps all locations in one {"locations": [...]} body and sends them in a single POST. A
     * false status from the server becomes an EkirjaException. It is package-private because
     * AudioBookmarkPatch also calls it.
     */
    void pushData(Set<JSONObject> locations) throws JSONException, EkirjaException {
        // Construct data to be sent to server.
        JSONObject postData = new JSONObject();
        JSONArray allLocations = new JSONArray();
        for (JSONObject location : locations) {
            allLocations.put(location);
        }
        postData.put("locations", allLocations);
        KirjaLog.i(TAG, "Sending reading data to server... " + postData.toString());
        boolean status = KoinJavaComponent.get(KirjaWebService.class).postBookReadingMetadata(postData);
        if (!status) {
            throw new EkirjaException("Could not send reading data");
        }
    }
}
