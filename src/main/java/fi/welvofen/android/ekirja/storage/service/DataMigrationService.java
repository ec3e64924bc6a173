/*
 * Runs a one-off data migration as a started foreground service. startJob sends an ACTION_MIGRATE
 * intent whose extras list what to migrate, and onStartCommand hands those extras to a
 * DataMigrationWorker AsyncTask. The worker clears cached images, deletes the old news database,
 * resets the stored server domain, logs the account in again, deletes listed files, refreshes or
 * flags listed books, and passes side-loaded books to BookHandlerIntentService. When it finishes,
 * it dispatches the completion event through EventManager. The service registered for that event
 * in onCreate, and on receiving it in handleMessage it leaves the foreground and stops itself.
 */
package fi.welvofen.android.ekirja.storage.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import androidx.core.app.NotificationCompat;

import fi.welvofen.android.ekirja.app.AbstractBaseService;
import fi.welvofen.android.ekirja.network.KirjaWebService;
import fi.welvofen.android.ekirja.notification.NotificationManagerHelper;
import fi.welvofen.android.ekirja.storage.BookCursor;
import fi.welvofen.android.ekirja.storage.EbookProvider;
import fi.welvofen.android.ekirja.storage.ImageManager;
import fi.welvofen.android.ekirja.storage.R;
import fi.welvofen.android.ekirja.storage.preferences.AppPreferencesHelper;
import fi.welvofen.android.ekirja.thread.ThreadPoolHolder;
import fi.welvofen.android.ekirja.utils.AccountUtil;
import fi.welvofen.android.ekirja.utils.EventManager;
import fi.welvofen.android.ekirja.utils.IOUtil;
import fi.welvofen.android.ekirja.utils.KirjaLog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import org.koin.java.KoinJavaComponent;

/**
 * The service is its own Handler.Callback, so the worker and the service share no reference and
 * talk only through EventManager events.
 */
public class DataMigrationService extends AbstractBaseService implements Handler.Callback {

    /**
     * onStartCommand starts the migration only for intents carrying exactly this action; it is
     * package-private so other classes in this package can build matching intents.
     */
    static final String ACTION_MIGRATE = "fi.welvofen.android.ekirja.storage.service.action.DATA_MIGRATE_2_TO_3";
    /**
     * Holds the handler returned by the EventManager registration so cleanup can unregister the
     * same one; it stays null until onCreate runs.
     */
    private Handler mEventHandler = null;

    /**
     * The caller's bundle becomes the intent extras unchanged, and doDataMigration does nothing
     * when there are none. An exception from startService is only logged, so the caller gets no
     * sign that the migration never started.
     */
    public static void startJob(Context context, Bundle data) {
        Intent intent = new Intent(ACTION_MIGRATE);
        intent.setClass(context, DataMigrationService.class);
        intent.putExtras(data);
        try {
            context.startService(intent);
        } catch (Exception e) {
            KirjaLog.e(DataMigrationService.class.getSimpleName(), "exception", e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering before any work starts ensures the worker's completion event can reach
        // handleMessage.
        mEventHandler = EventManager.getInstance().addCallback(this);
        Context applicationContext = getApplicationContext();
        Intent notificationIntent = new Intent();
        String contentTitle = "Downloading";
        // The request code is the current time cut down to an int, and the intent has no target,
        // so tapping the notification opens nothing specific.
        PendingIntent pendingIntent = PendingIntent.getActivity(applicationContext, (int) System.currentTimeMillis(), notificationIntent, 0);
        String channelId = "DataMigration";

        Notification notification = new NotificationCompat.Builder(applicationContext, channelId)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setOngoing(true)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(contentTitle)
                .setContentText(channelId)
                .setContentIntent(pendingIntent)
                .setPriority(Notification.PRIORITY_LOW)
                .build();

        // The same id, 275, is used here, in startForeground and in cleanup, so the posted
        // notification and the foreground one are the same entry and cleanup removes it.
        NotificationManagerHelper.notify(applicationContext, 275,
                contentTitle, notification);
        startForeground(275, notification);
    }

    @Override
    public void onDestroy() {
        cleanup();
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        cleanup();
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Runs from both onDestroy and onTaskRemoved, so it can run twice in one lifetime.
     */
    private void cleanup() {
        if (mEventHandler != null) {
            EventManager.getInstance().removeHandler(mEventHandler);
        }
        NotificationManagerHelper.cancel(getApplicationContext(), 275);
    }

    @Override
    protected String getCallerName() {
        return DataMigrationService.class.getSimpleName();
    }

    /**
     * Each matching intent starts a new worker. AsyncTask.execute queues tasks on its serial
     * executor, so repeated starts run one migration after another rather than at the same time.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY restart may deliver a null intent. Such a restart stops the service, so it
        // never reruns the migration.
        if (intent == null) {
            stopForeground(true);
            stopSelf(startId);
        } else if (ACTION_MIGRATE.equals(intent.getAction())) {
            doDataMigration(intent);
        }
        return START_STICKY;
    }

    /**
     * The application context is passed, so the worker's weak reference points at the application
     * rather than at this service.
     */
    private void doDataMigration(Intent intent) {
        Bundle data = intent.getExtras();
        if (data == null) {
            return;
        }
        DataMigrationWorker.doJob(getApplicationContext(), data);
    }

    /**
     * Returning true marks the message handled under the Handler.Callback contract; every other
     * event returns false and is left for other handling.
     */
    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            // Event 103 comes from the worker's onPostExecute once the migration finishes.
            case EventManager.DATA_MIGRATION_2_X_TO_3_COMPLETE:
                stopForeground(true);
                stopSelf();
                return true;
            default:
                return false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Does the migration steps in a fixed order in doInBackground, then reports completion from
     * onPostExecute on the main thread.
     */
    private static class DataMigrationWorker extends AsyncTask<Void, Void, Void> {

        /**
         * Weak so the task does not keep a context reachable on its own; it always holds the
         * application context from doDataMigration.
         */
        private final WeakReference<Context> mContextWeakReference;
        /**
         * The migration instructions; each step below runs only when its key is present.
         */
        private final Bundle mBundleData;

        static void doJob(Context context, Bundle data) {
            new DataMigrationWorker(context, data).execute();
        }

        DataMigrationWorker(Context context, Bundle data) {
            mContextWeakReference = new WeakReference<>(context);
            mBundleData = data;
        }

        String getCallerName() {
            return DataMigrationWorker.class.getSimpleName();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            EventManager.getInstance().dispatchEvent(EventManager.DATA_MIGRATION_2_X_TO_3);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Clear cached images in the background
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ImageManager.getInstance().clearContainer(true);
                }
            }).start();

            Context context = mContextWeakReference.get();
            context.deleteDatabase("news.db");

            AppPreferencesHelper helper = AppPreferencesHelper.getInstance(context);
            String serverAddress = helper.getDomain();
            // Maps the stored domain to a string resource. An empty value and any value not
            // matched earlier both select the prod resource, and substring checks select the dev
            // or qa resource; for example, a stored domain containing the dev marker becomes the
            // text of server_uri_domain_dev.
            int domainId = 0;
            if (TextUtils.isEmpty(serverAddress)) {
                domainId = R.string.server_uri_domain_prod;
            } else if (serverAddress.contains("devkirja")) {
                domainId = R.string.server_uri_domain_dev;
            } else if (serverAddress.contains("qakirja")) {
                domainId = R.string.server_uri_domain_qa;
            } else if (serverAddress.equals("kirja.welvofen.fi")) {
                domainId = R.string.server_uri_domain_prod;
            } else {
                domainId = R.string.server_uri_domain_prod;
            }

            if (domainId > 0) {
                serverAddress = context.getString(domainId);
            }
            // The resolved address is written after the version 2 items are removed, so it is
            // saved even if that removal clears the domain key.
            helper.removeVersion2Items();
            helper.setDomain(serverAddress);
            KoinJavaComponent.get(KirjaWebService.class);
            // Without a logged-in account of this type, the login and all server-backed book steps
            // below are skipped.
            Account account = AccountUtil.getLoggedInAccount(context, "fi.welvofen.android.ekirja.account");
            boolean isAccountUsed = account != null;
            if (isAccountUsed) {
                try {
                    KirjaWebService webService = KoinJavaComponent.get(KirjaWebService.class);
                    webService.fetchServiceAccessToken();
                    AccountManager accountManager = AccountManager.get(context);
                    String username = account.name;
                    String password = accountManager.getPassword(account);
                    String credentialsType = accountManager.getUserData(account, "credentialsType");
                    // credentialsType is stored as text: a missing value means mode 1 and a plain
                    // username and password login, while 2 or 3 exchange the stored password for
                    // an id and token pair. The first value of that pair is saved as the account's
                    // new password, and the second is used to log in. A non-numeric value throws
                    // inside the try block, so the login is skipped.
                    int account_mode = 1;
                    if (credentialsType != null) {
                        account_mode = Integer.parseInt(credentialsType);
                    }
                    boolean status;
                    switch (account_mode) {
                        case 2:
                        case 3: {
                            Pair<String, String> pair = webService.getElisaIdAccessToken(password);
                            String elisaId = pair.first;
                            String elisaIdAccessToken = pair.second;
                            accountManager.setPassword(account, elisaId);
                            status = webService.loginWithElisaIdAccessToken(elisaIdAccessToken);
                            break;
                        }
                        default:
                            status = webService.login(username, password);
                            break;
                    }
                    KirjaLog.d(getCallerName(), "login status: " + status);
                } catch (Exception e) {
                    KirjaLog.e(getCallerName(), "exception", e);
                }
            }
            // Remove files what are not used anymore
            if (mBundleData.containsKey("bookFileDeletion")) {
                final List<String> deleteList = mBundleData.getStringArrayList("bookFileDeletion");
                if (deleteList != null) {
                    // Deletion runs on the shared thread pool and is not awaited, so files may
                    // still exist when the completion event is sent.
                    ThreadPoolHolder.getInstance().executeJob(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (String path : deleteList) {
                                IOUtil.doDirectoryDeletion(new File(path));
                            }
                        }
                    }));

                }
            }
            if (isAccountUsed && mBundleData.containsKey("serviceBookInfo")) {
                List<String> bookUpdateList = mBundleData.getStringArrayList("serviceBookInfo");
                if (bookUpdateList != null) {
                    // Each node id is fetched from the server one after another, and the result is
                    // stored with EbookProvider.addBooks.
                    for (String nodeId : bookUpdateList) {
                        EbookProvider.addBooks(context, KoinJavaComponent.get(KirjaWebService.class).fetchBookDetails(nodeId));
                    }
                }
            }
            if (isAccountUsed && mBundleData.containsKey("serviceBookFull")) {
                List<String> bookMigrateList = mBundleData.getStringArrayList("serviceBookFull");
                if (bookMigrateList != null) {
                    // Ebooks are flagged for a sync fetch, while audiobooks are marked as fully
                    // loaded at their current content version. A book with no stored row, or of
                    // neither type, is left unchanged.
                    for (String nodeIdStr : bookMigrateList) {
                        long nodeId = Long.parseLong(nodeIdStr);
                        BookCursor bookCursor = EbookProvider.getBookCursorByNodeId(context, nodeId);
                        if (bookCursor.moveToFirst()) {
                            if (bookCursor.isEBook(context)) {
                                EbookProvider.setSyncGet(context, nodeId, true);
                            } else if (bookCursor.isAudioBook(context)) {
                                // Mark loading as finished for this version
                                EbookProvider.setLoadProgressByBookNodeId(nodeId, 1);
                                EbookProvider.setLoadedVersionByBookNodeId(context, nodeId, bookCursor.getContentVersion());
                            }
                        }
                        bookCursor.close();
                    }
                }
            }
            if (isAccountUsed && mBundleData.containsKey("serviceBookTryToDownload")) {
                List<String> bookMigrateList = mBundleData.getStringArrayList("serviceBookTryToDownload");
                if (bookMigrateList != null) {
                    for (String nodeIdStr : bookMigrateList) {
                        long nodeId = Long.parseLong(nodeIdStr);
                        BookCursor cursor = EbookProvider.getBookCursorByNodeId(context, nodeId);
                        boolean skipDownload = false;
                        // Download is flagged unless it is skipped: an ebook skips it when web
                        // reading is available, an audiobook skips it when
                        // tryAlternativeFormatIfAvailable returns an empty value, and any other
                        // book type is always flagged.
                        if (cursor.moveToFirst()) {
                            if (cursor.isEBook(context)) {
                                skipDownload = cursor.isWebReadAvailable();
                            } else {
                                skipDownload = cursor.isAudioBook(context)
                                        && TextUtils.isEmpty(cursor.tryAlternativeFormatIfAvailable());
                            }
                            if (!skipDownload) {
                                EbookProvider.setSyncGet(context, nodeId, true);
                            }
                        }
                        cursor.close();
                    }
                }
            }
            if (mBundleData.containsKey("sideLoadBooks")) {
                Bundle sideLoadData = new Bundle();
                List<String> sideLoadList = mBundleData.getStringArrayList("sideLoadBooks");
                // The cast holds because Bundle.getStringArrayList returns an ArrayList.
                sideLoadData.putStringArrayList("sideLoadBooks", (java.util.ArrayList<String>) sideLoadList);
                sideLoadData.putInt("bookImageResId", R.drawable.ic_book_background);
                BookHandlerIntentService.migrateSideLoadBook(context, sideLoadData);
            }
            return null;
        }

        /**
         * Only the serviceBookFull list is forwarded with the completion event; otherwise the
         * extras are null.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            Bundle extras = null;
            if (mBundleData.containsKey("serviceBookFull")) {
                extras = new Bundle();
                extras.putStringArrayList("serviceBookFull", mBundleData.getStringArrayList("serviceBookFull"));
            }
            EventManager.getInstance().dispatchEvent(EventManager.DATA_MIGRATION_2_X_TO_3_COMPLETE, extras);
            mContextWeakReference.enqueue();
        }
    }
}
