/*
 * Runs the bookshelf sync that the Android sync framework schedules for an account. onPerformSync
 * serializes runs on a static lock, raises the static allow flag and calls performSync.
 * performSync checks the service token, logs in, calls fetchSubscription, pushes local removals,
 * loads the book list into the provider, syncs last reading locations, starts the downloader when
 * books wait and calls sendNPSData. Each step runs only while the flag is still true, and
 * onSyncCanceled clears it from another thread. Failures set SyncResult fields and may post an
 * error notification; progress and error notifications share id 257 and one builder.
 */
package fi.welvofen.android.ekirja.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import fi.welvofen.android.ekirja.BookApplication;
import fi.welvofen.android.ekirja.MainActivity;
import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.exception.EkirjaException;
import fi.welvofen.android.ekirja.loader.BookDownloaderService;
import fi.welvofen.android.ekirja.network.KirjaWebService;
import fi.welvofen.android.ekirja.notification.NotificationManagerHelper;
import fi.welvofen.android.ekirja.storage.BookCursor;
import fi.welvofen.android.ekirja.storage.EbookProvider;
import fi.welvofen.android.ekirja.storage.preferences.AppPreferencesHelper;
import fi.welvofen.android.ekirja.storage.service.ReadingSyncingHandler;
import fi.welvofen.android.ekirja.storage.service.StorageWorkerIntentServiceExt;
import fi.welvofen.android.ekirja.utils.EventManager;
import fi.welvofen.android.ekirja.utils.KirjaLog;
import fi.welvofen.kirja.appinterfaces.network.BookshelvesNetwork;

import org.koin.java.KoinJavaComponent;

/**
 * <p>
 * Sync adapter for book shelf synchronization.
 */
public class KirjaSyncAdapter extends AbstractThreadedSyncAdapter {

    private static final String TAG = "KirjaSyncAdapter";
    
    /**
     * Static, so runs from every adapter instance in the process wait on the same monitor.
     */
    private static final Object sLock = new Object();

    /**
     * Set true under the lock at the start of each run and false by onSyncCanceled; volatile so
     * the sync thread sees a cancel at its next check. A step that is already running is not
     * stopped by it.
     */
    private static volatile boolean sSyncIsAllowed;

    /**
     * Time of the last book cover task start in this instance, 0 before the first; it is handed to
     * the next cover task before being refreshed.
     */
    private long mUpdateTime = 0L;

    /* How many milliseconds to wait before trying again (15 minutes). */
    private static final long RETRY_INTERVAL_MS = (15 * 60 * 1000L);
    
    /**
     * Builder shared by the progress and error notifications; cancelNotification resets it to
     * null, so the next notification builds a fresh one. It is only touched inside synchronized
     * methods.
     */
    private NotificationCompat.Builder mBuilder = null;

    public KirjaSyncAdapter(Context context, boolean autoInitialize) {
        // The third argument false disallows parallel syncs for this adapter.
        super(context, autoInitialize, false);
        KoinJavaComponent.get(KirjaWebService.class);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {
        
        /*
         * A shared lock prevents concurrent sync runs.
         */
        KirjaLog.v(TAG, "KirjaSyncAdapter.onPerformSync(). Waiting for lock...");
        synchronized (sLock) {

            KirjaLog.v(TAG, "KirjaSyncAdapter.onPerformSync(). Inside lock");

            // Reset on every run, so a cancel from an earlier run does not block this one.
            sSyncIsAllowed = true;

            try {
                EventManager.getInstance().dispatchEvent(EventManager.BOOK_SHELF_SYNC_STARTED);
                performSync(account);
                cancelNotification();
            } catch (EkirjaException ex) {
                // Prefers the user-facing message and falls back to the exception message when it
                // is null.
                String exceptionMessage = ex.userMessage == null ? ex.getMessage() : ex.userMessage;
                KirjaLog.w(TAG, "Exception on syncing: ", ex);
                createErrorNotification(exceptionMessage, sSyncIsAllowed);
                syncResult.databaseError = true;
                // SyncResult.delayUntil is in seconds since the epoch: with now at 1,000,000,000
                // ms, (1,000,000,000 + 900,000) / 1000 gives 1,000,900, fifteen minutes later.
                syncResult.delayUntil = (System.currentTimeMillis() + RETRY_INTERVAL_MS) / 1000L;
                cancelNotification();
                // A wrapped unauthorized error also ends the session through the automatic logout
                // event.
                if (ex.getCause() instanceof EkirjaException.ServiceUnauthorizedException) {
                    EventManager.getInstance().dispatchEvent(EventManager.AUTOMATIC_LOGOUT);
                }
            } catch (EkirjaException.ServiceUnauthorizedException ex) {
                KirjaLog.w(TAG, "Exception on syncing: ", ex);
                createErrorNotification(ex.getMessage(), sSyncIsAllowed);
                syncResult.databaseError = true;
                syncResult.delayUntil = (System.currentTimeMillis() + RETRY_INTERVAL_MS) / 1000L;
                cancelNotification();
                EventManager.getInstance().dispatchEvent(EventManager.AUTOMATIC_LOGOUT);
            } catch (final Exception ex) {
                KirjaLog.w(TAG, "Exception on syncing: ", ex);
                createErrorNotification(ex.getMessage(), sSyncIsAllowed);
                syncResult.databaseError = true;
                cancelNotification();
            } finally {
                // Runs after success and failure alike, so listeners always see the sync end and
                // observers of the provider re-query.
                EventManager.getInstance().dispatchEvent(EventManager.BOOK_SHELF_SYNC_OFF);
                EbookProvider.notifyDatabaseContentChanged(getContext());
            }

            KirjaLog.v(TAG, "KirjaSyncAdapter.onPerformSync(). Releasing lock");
        }

    }

    private void performSync(Account account) throws EkirjaException, EkirjaException.ServiceUnauthorizedException {

        final Context context = getContext();
        

        // In debug mode a run fails early until a domain has been chosen in preferences.
        if (BookApplication.isDebugModeOn()) {
            AppPreferencesHelper appPreferencesHelper = AppPreferencesHelper.getInstance(context);
            if (appPreferencesHelper.getDomain() == null) {
                throw new EkirjaException("No BASE domain selected yet.");
            }
        }

        try {
            
            final KirjaWebService service =  KoinJavaComponent.get(KirjaWebService.class);
            
            // A false result is only logged and the run continues; only an exception from the
            // token fetch aborts it.
            if (service.fetchServiceAccessToken()) {
                KirjaLog.d(TAG,
                        "It looks like service operation is OK...");
            } else {
                KirjaLog.d(TAG,
                        "Too bad! For some unknown season, we can not obtain a valid token from service...");
            }
        } catch (final Exception e) {
            KirjaLog.d(TAG,
                    "Too bad! For some unknown season, we can not obtain a valid token from service...");
            // Any failure here reaches onPerformSync as an EkirjaException with the original
            // message, so it takes the retry-delay branch.
            throw new EkirjaException(e.getMessage());
        }
        
        // Steps run in this order, each guarded by the flag so a cancel skips the remaining ones;
        // local removals are sent to the remote before the book list is fetched and synced into
        // the provider.
        if (sSyncIsAllowed) login(account);

        if (sSyncIsAllowed) KirjaSyncAdapterExt.fetchSubscription();

        if (sSyncIsAllowed) removeLocallyRemovedBooksFromRemote();

        if (sSyncIsAllowed) loadBooksToNewDatabase();

        if (sSyncIsAllowed) ReadingSyncingHandler.getInstance().syncAllLastLocations(context);

        if (sSyncIsAllowed) {
            // Start book downloader service, if there is at least one book to download or upgrade
            BookCursor downloadCursor = EbookProvider.getDownloadBookCursor(context);

            boolean hasAnyBookToDownload = false;
            // Each cursor is closed right after counting it, and the service starts if either
            // count is above zero.
            if (downloadCursor.getCount() > 0) {
                hasAnyBookToDownload = true;
            }
            downloadCursor.close();
            
            BookCursor bookCursorUpgrades = EbookProvider
                    .getDownloadUpgradeBooksCursor(context);
            boolean hasBooksForUpgrade = bookCursorUpgrades.getCount() > 0;
            bookCursorUpgrades.close();

            if (hasAnyBookToDownload || hasBooksForUpgrade) {
                startDownloadService(context);
            }
        }

        if (sSyncIsAllowed) {
            StorageWorkerIntentServiceExt.sendNPSData();
        }

    }

    private void startDownloadService(Context context) {
        // ContextCompat starts it as a foreground service on API 26 and up, which then has to call
        // startForeground shortly; the START action is sent after the start is requested.
        ContextCompat.startForegroundService(context, new Intent(context, BookDownloaderService.class));
        BookDownloaderService.sendCommand(context,
                "fi.welvofen.android.ekirja.download.action.START");
    }

    private void login(Account account) throws EkirjaException {
        Integer credentialsTypeId = null;
        String password;
        String userId;

        final Context context = getContext();

        // With a null account no login happens and the run continues.
        if (account != null) {
            AccountManager um = AccountManager.get(context);
            String userType = um.getUserData(account,
                    "credentialsType");

            try {
                // A missing or non-numeric credentialsType throws here; the id stays null and the
                // refresh below is skipped.
                credentialsTypeId = Integer.parseInt(userType);
            } catch (Exception e) {
                KirjaLog.d(TAG, "User data from account exception");
            }

            userId = account.name;
            password = um.getPassword(account);

            if (credentialsTypeId != null) {

                // Shows the authorizing text with an empty second line before the network refresh.
                createSimpleNotification(
                        getContext().getString(R.string.bookdownload_notification_authorizing),
                        "", sSyncIsAllowed);
                final KirjaWebService service =  KoinJavaComponent.get(KirjaWebService.class);

                // Refreshes the session with the account name and stored password; any exception
                // it throws propagates out of performSync.
                service
                        .refreshAuthentication(
                                context, credentialsTypeId, userId, password, true);
            }
        }
    }

    @Override
    public void onSyncCanceled() {
        // Cleared first so the sync thread stops at its next flag check and no further
        // notifications are posted.
        sSyncIsAllowed = false;

        EventManager.getInstance().dispatchEvent(EventManager.BOOK_SHELF_SYNC_CANCELLED);

        BookCoverTask.getInstance().stop();

        KirjaLog.d(TAG, "Sync canceled");

        cancelNotification();

        // The base implementation interrupts the sync thread.
        super.onSyncCanceled();
    }

    private void removeLocallyRemovedBooksFromRemote() throws EkirjaException, EkirjaException.ServiceUnauthorizedException {
        KirjaSyncAdapterExt.removeLocallyRemovedBooksFromRemoteBlocking();
    }

    private void loadBooksToNewDatabase() throws EkirjaException, EkirjaException.ServiceUnauthorizedException {
        KirjaLog.v(TAG, "Start syncing books.");
        final Context context = getContext();

        // Posted only while the flag is true.
        createSimpleNotification(context.getString(R.string.bookdownload_notification_getting_booklist),
                context.getString(R.string.bookdownload_notification_getting_new_books), sSyncIsAllowed);
        final BookshelvesNetwork network = KoinJavaComponent.get(BookshelvesNetwork.class);

        final BookshelfFetcher fetcher = new BookshelfFetcher(network);

        // Fetches every book from the bookshelves network in its legacy form and syncs them into
        // the provider.
        EbookProvider.syncBooks(context, fetcher.getAllBooksLegacyForm());

        if (sSyncIsAllowed) {
            Bundle bundle = new Bundle();
            // Passes the previous start time under the class's simple name, then stores now: the
            // first run passes 0, and each later run passes the time its predecessor started the
            // cover task.
            bundle.putLong(BookCoverTask.class.getSimpleName(), mUpdateTime);
            BookCoverTask.getInstance().start(context, bundle);
            mUpdateTime = System.currentTimeMillis();
        }
    }

    /**
     * Synchronized with the other notification methods on this adapter so the shared builder is
     * not changed concurrently. The error is always logged, but a notification is posted only when
     * sync is allowed and debug mode is on.
     */
    private synchronized void createErrorNotification(String text, 
            final boolean syncIsAllowed) {
        KirjaLog.w(TAG, "Error notification: " + text);

        if (syncIsAllowed && BookApplication.isDebugModeOn()) {

            final Context context = getContext();
            // The ticker string serves as the channel id for the builder and as the tag passed
            // with id 257.
            final String notificationTag = context.getString(R.string.bookdownload_notification_ticker);
            
            // A builder left by a progress notification is reused, so its ongoing flag and other
            // settings are overwritten below.
            if (mBuilder == null) {
                mBuilder = new NotificationCompat.Builder(context, notificationTag);
                mBuilder.setTicker(notificationTag);
                mBuilder.setWhen(System.currentTimeMillis());

                final Intent intent = new Intent(context, MainActivity.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(context,
                        (int) System.currentTimeMillis(), intent, 0);
                mBuilder.setContentIntent(pendingIntent);
            }
            
            mBuilder.setSmallIcon(R.drawable.ic_sync_error);
            mBuilder.setPriority(Notification.PRIORITY_DEFAULT);
            mBuilder.setOngoing(false);
            // A zero maximum with determinate style removes any progress bar.
            mBuilder.setProgress(0, 0, false);
            mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));
            mBuilder.setContentTitle(getContext().getString(
                    R.string.bookdownload_notification_synchronization_error));
            mBuilder.setContentText(text);
            
            NotificationManagerHelper.notify(
                    context,
                    257,
                    notificationTag,
                    mBuilder.build());
        }
    }

    private synchronized void createSimpleNotification(String title, String text, final boolean syncIsAllowed) {
        // A cancelled sync posts no progress notification.
        if (!syncIsAllowed) return;
        
        final Context context = getContext();
        final String notificationTag = context.getString(R.string.bookdownload_notification_ticker);
        
        if (mBuilder == null) {
            mBuilder = new NotificationCompat.Builder(context, notificationTag);
            mBuilder.setWhen(System.currentTimeMillis());
            // Ongoing so it stays while the sync runs; only-alert-once below keeps each update
            // silent after the first.
            mBuilder.setOngoing(true);

            final Intent intent = new Intent(context, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    (int) System.currentTimeMillis(), intent, 0);
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setOnlyAlertOnce(true);
        }
        
        mBuilder.setSmallIcon(R.drawable.ic_sync_download);
        mBuilder.setPriority(Notification.PRIORITY_LOW);
        mBuilder.setContentTitle(title);
        // Null or empty text becomes an empty string.
        mBuilder.setContentText(TextUtils.isEmpty(text) ? "" : text);

        NotificationManagerHelper.notify(
                context, 
                257,
                notificationTag, 
                mBuilder.build());
    }

    /**
     * Cancels notification from status bar
     */
    synchronized void cancelNotification() {
        // Dropping the builder makes the next notification start with fresh settings and
        // timestamp.
        mBuilder = null;

        NotificationManagerHelper.cancel(getContext(), 257);
    }

}
