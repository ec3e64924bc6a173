/*
 * Runs account and sync commands on a background worker, one queued intent at a time, choosing the
 * handler in onHandleWork from the intent action. Callers queue work through sendCommand, which
 * wraps the action and any extras in an intent and enqueues it under one fixed job id. Sync
 * commands flag books for fetching in EbookProvider and then ask the content resolver to sync the
 * logged-in account. Registration, login, logout and password reset call KirjaWebService (looked
 * up through Koin), add or remove accounts of the app's account type in AccountManager, and update
 * AppPreferencesHelper. They report each outcome by dispatching an EventManager event, so the
 * state shared between commands lives in those singletons and in the system account store, not in
 * fields of the service.
 */
package fi.welvofen.android.ekirja.account;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncRequest;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import fi.welvofen.android.ekirja.BookApplication;
import fi.welvofen.android.ekirja.analytics.GoogleApiHelper;
import fi.welvofen.android.ekirja.exception.EkirjaException;
import fi.welvofen.android.ekirja.fragment.RegistrationFragment;
import fi.welvofen.android.ekirja.loader.BookDownloaderService;
import fi.welvofen.android.ekirja.network.KirjaWebService;
import fi.welvofen.android.ekirja.notification.NotificationManagerHelper;
import fi.welvofen.android.ekirja.profile.ProfileNetworkRepository;
import fi.welvofen.android.ekirja.reporting.ErrorReporterProvider;
import fi.welvofen.android.ekirja.storage.EbookProvider;
import fi.welvofen.android.ekirja.storage.ImageManager;
import fi.welvofen.android.ekirja.storage.preferences.AppPreferencesHelper;
import fi.welvofen.android.ekirja.thread.ThreadPoolHolder;
import fi.welvofen.android.ekirja.utils.EventManager;
import fi.welvofen.android.ekirja.utils.IOUtil;
import fi.welvofen.android.ekirja.utils.KirjaLog;
import fi.welvofen.android.ekirja.utils.PermissionUtil;
import fi.welvofen.kirja.appinterfaces.utils.ErrorReporter;

import java.io.IOException;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.koin.java.KoinJavaComponent;

/**
 * An {@link JobIntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class KirjaAccountSyncIntentService extends JobIntentService {
    /**
     * ACTION_SYNC asks for an immediate sync. ACTION_SYNC_AUTOMATICALLY also schedules a periodic
     * sync and turns on the reading-service preference. ACTION_SYNC_MANUALLY first flags every
     * downloaded book, but only when the extras carry a positive bookCount. ACTION_SYNC_ERROR
     * first flags the ids in the bookIdList extra.
     */
    public static final String ACTION_SYNC = "fi.welvofen.android.ekirja.sync.action.SYNC";
    public static final String ACTION_SYNC_AUTOMATICALLY = "fi.welvofen.android.ekirja.sync.action.SYNC_AUTOMATICALLY";
    public static final String ACTION_SYNC_MANUALLY = "fi.welvofen.android.ekirja.sync.action.SYNC_MANUALLY";
    public static final String ACTION_SYNC_ERROR = "fi.welvofen.android.ekirja.sync.action.SYNC_ERROR";

    /**
     * Needs the extras mail, password, firstName, lastName, phone and consents, where consents is
     * a JSON array in string form; if any is empty the command is dropped.
     */
    public static final String ACTION_REGISTER = "fi.welvofen.android.ekirja.sync.action.REGISTER";

    /**
     * Renews the server session of the logged-in account, but only when the last login is older
     * than a few minutes.
     */
    public static final String ACTION_LOGIN_REACT_SHOP = "fi.welvofen.android.ekirja.sync.action.LOGIN_REACT_SHOP";
    /**
     * ACTION_LOGIN reads username, password and credentialsType. ACTION_LOGOUT does nothing unless
     * extras are present, and it also reads an optional keepDownloadedBooks flag.
     */
    public static final String ACTION_LOGIN = "fi.welvofen.android.ekirja.sync.action.LOGIN";
    public static final String ACTION_LOGOUT = "fi.welvofen.android.ekirja.sync.action.LOGOUT";

    /**
     * Reads password, token and credentialsType from the extras.
     */
    public static final String ACTION_RESET_PASSWORD = "fi.welvofen.android.ekirja.sync.action.RESET_PASSWORD";

    /**
     * Boolean extra for the sync actions: only when it is true and the device is offline does a
     * sync request become an APPLICATION_OFFLINE event instead.
     */
    public static final String APPLICATION_OFFLINE_NOTIFICATION = "APPLICATION_OFFLINE_NOTIFICATION";

    /**
     * Every command shares this id, and JobIntentService works through its queue serially, so a
     * logout queued after a login runs after the login finishes.
     */
    static final int JOB_ID = 1000;

    /**
     * Builds an intent whose action is the command name and copies the extras onto it when they
     * are given; a null bundle simply sends no extras.
     */
    public static void sendCommand(Context context, String commandAction, Bundle extras) {
        Intent intent = new Intent(commandAction);
        if (extras != null) {
            intent.putExtras(extras);
        }

        JobIntentService.enqueueWork(context, KirjaAccountSyncIntentService.class, JOB_ID, intent);
    }

    /**
     * Same as the three-argument form with no extras, for commands such as ACTION_SYNC or
     * ACTION_LOGIN_REACT_SHOP that need none.
     */
    public static void sendCommand(Context context, String commandAction) {
        sendCommand(context, commandAction, null);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        final String action = intent.getAction();

        if (ACTION_SYNC.equals(action)) {
            tryToLaunchSync(intent);
        } else if (ACTION_SYNC_AUTOMATICALLY.equals(action)) {
            launchSyncAutomatically(intent);
        } else if (ACTION_SYNC_MANUALLY.equals(action)) {
            syncManually(intent);
        } else if (ACTION_SYNC_ERROR.equals(action)) {
            launchSync(intent);
        } else if (ACTION_REGISTER.equals(action)) {
            doRegistration(intent);
        } else if (ACTION_LOGIN.equals(action)) {
            doLogin(intent);
        } else if (ACTION_LOGOUT.equals(action)) {
            doLogout(intent);
        } else if (ACTION_LOGIN_REACT_SHOP.equals(action)) {
            KirjaLog.d(getCallerName(), "try to login into shop");
            refreshAuthentication();
        } else if (ACTION_RESET_PASSWORD.equals(action)) {
            resetPasswordReact(intent);
        }
    }

    /**
     * Shared last step of all sync actions. Without a logged-in account it only logs, and no event
     * tells the UI that nothing happened.
     */
    private void tryToLaunchSync(final Intent intent) {
        Context context = getApplicationContext();
        Account account = BookApplication.getLoggedInAccount(context);

        if (account == null) {
            KirjaLog.e(getCallerName(), "No ElisaKirja accounts");
            return;
        } else {
            KirjaLog.v(getCallerName(), "Sync using Account: " + account.name);
        }

        // The ternary gives the same value as getBooleanExtra with a false default: false when the
        // extra is missing, otherwise its stored value.
        boolean readingServiceIsEnabled = intent.hasExtra(APPLICATION_OFFLINE_NOTIFICATION) ? intent
                .getBooleanExtra(APPLICATION_OFFLINE_NOTIFICATION, false) : false;
        // Example: offline with the flag true leads to the event and no sync request. Online, or
        // offline with the flag absent or false, leads to a sync request.
        if (!IOUtil.isOnline(context) && readingServiceIsEnabled) {
            EventManager.getInstance().dispatchEvent(EventManager.APPLICATION_OFFLINE);
        } else {
            Bundle bundle = new Bundle();
            // The expedited and manual flags ask the sync framework to run this sync now rather
            // than at its own convenience, ignoring the auto-sync setting and backoff.
            bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
            bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
            // The authority string has to match the one the sync adapter is registered for, or the
            // request reaches no adapter.
            ContentResolver.requestSync(account, "fi.welvofen.android.ekirja.storage.EbookProvider", bundle);
        }
    }

    private void launchSync(final Intent intent) {
        // The account is checked before any book is flagged, so a logged-out state leaves provider
        // data untouched.
        Account account = BookApplication.getLoggedInAccount(getApplicationContext());

        if (account == null) {
            KirjaLog.e(getCallerName(), "No ElisaKirja accounts");
            return;
        }

        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            // If the bundle lacks bookIdList, no books are flagged but the sync is still requested
            // below.
            long[] bookIdList = bundle.getLongArray("bookIdList");

            if (bookIdList != null) {
                for (long bookId : bookIdList) {
                    // Flags each listed book for fetching in the next sync; an id that repeats
                    // just sets the same flag again.
                    EbookProvider.setSyncGet(getApplicationContext(), bookId, true);
                }
            }
        }

        tryToLaunchSync(intent);
    }

    private void launchSyncAutomatically(Intent intent) {
        Account account = BookApplication.getLoggedInAccount(getApplicationContext());
        if (account != null) {
            // syncPeriodic takes seconds: a 36000 s (10 h) period with a 3600 s (1 h) flex window
            // before each run. It is only set up when an account exists.
            ContentResolver.requestSync(
                    new SyncRequest.Builder()
                            .syncPeriodic(36000, 60 * 60)
                            .setSyncAdapter(account, "fi.welvofen.android.ekirja.storage.EbookProvider")
                            .setExtras(new Bundle())
                            .build());
        }
        // The preference is switched on even without an account; in that case tryToLaunchSync then
        // returns early without syncing.
        AppPreferencesHelper.getInstance(getApplicationContext()).setReadingServiceSynchronization(true);
        tryToLaunchSync(intent);
    }

    private void syncManually(final Intent intent) {
        Bundle bundle = intent.getExtras();

        Account account = BookApplication.getLoggedInAccount(getApplicationContext());

        // A missing bundle, no account, or bookCount of zero or below (also the default when the
        // key is absent) ends the command without syncing.
        if (bundle == null || account == null || bundle.getInt("bookCount", 0) <= 0) {
            return;
        }

        // The books flagged come from the provider's download set, not from the extras; bookCount
        // only gates whether this runs.
        Set<Long> bookNodeIdSet = EbookProvider.getDownloadBookNodeIdSet(getApplicationContext());

        if (!bookNodeIdSet.isEmpty()) {
            for (Long bookId : bookNodeIdSet) {
                EbookProvider.setSyncGet(getApplicationContext(), bookId, true);
            }
        }

        tryToLaunchSync(intent);
    }

    /**
     * Validates the extras, parses the consents, calls register, reads the response, creates the
     * local account if needed, stores the uuid, logs in with the same credentials and reports
     * USER_REGISTRATION_RESULT.
     */
    private void doRegistration(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        Context context = getApplicationContext();
        JSONArray jsonArray = null;

        String mail = bundle.getString("mail", null);
        String password = bundle.getString("password", null);
        String firstName = bundle.getString("firstName", null);
        String lastName = bundle.getString("lastName", null);
        // Unlike the other fields this has no default, but a missing key still yields null, which
        // the check below rejects.
        String consentsString = bundle.getString("consents");
        String phoneNumber = bundle.getString("phone", null);

        // A missing or empty field only logs; no USER_REGISTRATION_RESULT event is sent, so a
        // caller waiting on that event hears nothing.
        if (TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName) || TextUtils.isEmpty(mail) || TextUtils.isEmpty(password) || TextUtils.isEmpty(phoneNumber) || consentsString == null || consentsString.isEmpty()) {
            KirjaLog.e(getCallerName(), "can not performance registration.");
            return;
        }

        try {
            jsonArray = new JSONArray(consentsString);
        } catch (JSONException e) {
            // invalid consents are handled by the null check below
        }

        if (jsonArray == null) {
            KirjaLog.e(getCallerName(), "can not performance registration.");
            return;
        }

        JSONObject resultTmp = null;
        // Lowercasing with Locale.ENGLISH keeps the account name and the stored username the same
        // whatever the device locale is; rules like the Turkish dotless i would otherwise change
        // the result.
        mail = mail.toLowerCase(Locale.ENGLISH);
        try {
            // Any exception from register is only logged and leaves resultTmp null, which the null
            // branch below reports as a generic RegistrationException.
            KirjaWebService kirjaWebServiceTmp = KoinJavaComponent.get(KirjaWebService.class);
            resultTmp = kirjaWebServiceTmp.register(firstName, lastName, mail, password, jsonArray, phoneNumber);
        } catch (Exception e) {
            KirjaLog.e(getCallerName(), e.toString());
        }

        JSONObject result = null;
        JSONObject profileEkirja = null;

        try {
            result = resultTmp;
            profileEkirja = new JSONObject();

            if (result != null) {
                KirjaLog.v(getCallerName(), "" + result.toString());
                // This is a substring test on the whole JSON text, not a key lookup. If the
                // profile field is missing or not valid JSON, profileEkirja stays an empty object.
                if (result.toString().contains("uid")) {
                    try {
                        profileEkirja = new JSONObject(result.getString("profile"));
                    } catch (Exception e) {
                        KirjaLog.d(getCallerName(), "exception ", e);
                    }
                }
            } else {
                EkirjaException.RegistrationException exception = new EkirjaException.RegistrationException(
                        "Registration Error");
                Bundle bundleEvent = new Bundle();
                bundleEvent.putSerializable(RegistrationFragment.class.getSimpleName(), exception);
                EventManager.getInstance().dispatchEvent(EventManager.USER_REGISTRATION_RESULT, bundleEvent, Boolean.FALSE);
                return;
            }

            // The response counts as success when its text contains userInfo or the profile has a
            // non-empty uid. Otherwise, only a status of "error" sends a failure event; any other
            // status returns with no event. A missing status or message key throws JSONException,
            // which the outer catch reports as a failure.
            if (!result.toString().contains("userInfo") && !(profileEkirja.toString().contains("uid") && (profileEkirja.getString("uid").length() > 0))) {
                // if there is an error in the server
                if ("error".equals(result.getString("status"))) {
                    Bundle bundleEvent = new Bundle();
                    EkirjaException exception;
                    // Maps server message codes to typed exceptions for the UI. For EMAIL_IN_USE
                    // the lowercased mail is also added so the screen can show it.
                    if ("CHECK_EMAILS".equals(result.getString("message"))) {
                        exception = new EkirjaException.InvalidEmailException("Invalid email.");
                        KirjaLog.v(getCallerName(), "Registration error: " + result.toString());
                    } else if ("EMAIL_IN_USE".equals(result.getString("message"))) {
                        exception = new EkirjaException.EmailAlreadyInUseException("Email is already in use.");
                        bundleEvent.putString("mail", mail);
                    } else if ("CHECK_PHONE_NUMBER".equals(result.getString("message"))) {
                        exception = new EkirjaException.InvalidPhoneNumberException("Invalid phone number.");
                    } else {
                        exception = new EkirjaException.RegistrationException(result.toString());
                        KirjaLog.v(getCallerName(), "Registration error: " + result.toString());
                    }
                    bundleEvent.putSerializable(RegistrationFragment.class.getSimpleName(), exception);
                    EventManager.getInstance().dispatchEvent(EventManager.USER_REGISTRATION_RESULT, bundleEvent, Boolean.FALSE);
                }

                return;
            }

            // The permission result is only logged; the account lookup runs either way.
            if (!PermissionUtil.isPermissionGranted(context, Manifest.permission.GET_ACCOUNTS)) {
                KirjaLog.v(getCallerName(), "We do not need to ask user about this permission (GET_ACCOUNTS)");
            }
            AccountManager accountManager = AccountManager.get(context);
            Account[] accountList = accountManager.getAccountsByType("fi.welvofen.android.ekirja.account");

            boolean atLeastOne = false;
            // Names are compared case-insensitively, so an existing account for the same mail is
            // reused and its stored password is not updated.
            for (Account account : accountList) {
                if (account.name.toLowerCase(Locale.ENGLISH).equals(mail.toLowerCase(Locale.ENGLISH))) {
                    atLeastOne = true;
                    KirjaLog.w(getCallerName(), "old account");
                    break;
                }
            }
            AppPreferencesHelper appPreferencesHelper = AppPreferencesHelper.getInstance(context);
            if (!atLeastOne) {
                KirjaLog.w(getCallerName(), "new account");
                Bundle extras = new Bundle();
                // credentialsType is kept as string user data, here "1"; refreshAuthentication
                // later turns it back into a number with Integer.parseInt.
                extras.putString("credentialsType", Integer.toString(1));
                AccountManager.get(context).addAccountExplicitly(new Account(mail, "fi.welvofen.android.ekirja.account"), password, extras);
            }
            saveUuidFromUserProfile(profileEkirja, appPreferencesHelper);
            appPreferencesHelper.setLastLoginUsername(mail);


            boolean success = false;
            KirjaWebService kirjaWebService = KoinJavaComponent.get(KirjaWebService.class);
            // The event below carries this login result, not the registration result. A failed
            // login is therefore reported as false even though the account may already have been
            // added above.
            success = kirjaWebService.login(mail, password);

            if (success) {
                BookApplication.setLatestLoginTime();
            }
            KirjaLog.d(getCallerName(), "Web service result: " + success);

            EbookProvider.notifyDatabaseContentChanged(context);

            EventManager.getInstance().dispatchEvent(EventManager.USER_REGISTRATION_RESULT, null, Boolean.valueOf(success));
        } catch (Exception e) {
            // Any exception after the register call, JSONException included, is sent to the error
            // reporter and dispatched as a failure. The exception goes in the bundle under the
            // RegistrationFragment simple-name key.
            ErrorReporterProvider.INSTANCE.getReporter().logException(e);
            KirjaLog.e(getCallerName(), "Registration error: ", e);
            Bundle bundleEvent = new Bundle();
            bundleEvent.putSerializable(RegistrationFragment.class.getSimpleName(), e);
            EventManager.getInstance().dispatchEvent(EventManager.USER_REGISTRATION_RESULT, bundleEvent, Boolean.FALSE);
        }
    }

    /**
     * A profile without a uuid field leaves the stored uuid as it was.
     */
    private void saveUuidFromUserProfile(final JSONObject profileEkirja, final AppPreferencesHelper appPreferencesHelper) {
        try {
            appPreferencesHelper.setUuid(profileEkirja.getString("uuid"));
        } catch (JSONException e) {
            // profile without uuid is ignored
        }
    }

    /**
     * Without extras the whole logout is skipped, so accounts, preferences and caches all stay.
     * Otherwise it tears down local state in order: playback, books, accounts, the server session,
     * caches, downloads, preferences, workers, then the logout event and notifications.
     */
    private void doLogout(final Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        KirjaAccountSyncIntentServiceExt.stopAudioPlayback();

        Context context = this.getApplicationContext();

        /**
         * Delete old version books if exist
         */
        EbookProvider.deleteOldVersionBooks(context);

        // Only when the key is present is the metadata of non-downloaded books deleted. If
        // keepDownloadedBooks is false, the book files go as well. With the key absent, neither
        // deletion runs.
        if (bundle.containsKey("keepDownloadedBooks")) {
            boolean keepDownloadedBooks = bundle.getBoolean("keepDownloadedBooks", true);

            EbookProvider.deleteNonDownloadedBooksMetadata(context);
            if (!keepDownloadedBooks) {
                // remove all book files (downloaded books)
                EbookProvider.deleteAllBooks(context);
            }

            // On a single core the image container is cleared on this thread. Otherwise it is
            // handed to the shared pool so logout goes on without waiting. clearContainer receives
            // true when the downloaded books were deleted too.
            if (ThreadPoolHolder.getInstance().isSingleCore()) {
                ImageManager.getInstance().clearContainer(!keepDownloadedBooks);
            } else {
                Runnable runnable = () -> ImageManager.getInstance().clearContainer(!keepDownloadedBooks);
                Thread thread = new Thread(runnable);
                ThreadPoolHolder.getInstance().executeJob(thread);
            }
        }

        // Local accounts are removed before the server is told, so they are gone whether or not
        // the logout call succeeds.
        this.removeAllEKirjaAccounts();

        boolean success = false;
        // A failed server logout is only logged; the local cleanup below runs regardless.
        try {
            KirjaWebService kirjaWebService = KoinJavaComponent.get(KirjaWebService.class);

            success = kirjaWebService.logout();

            KirjaLog.d(getCallerName(), "Web service  result: " + success);
        } catch (Exception e) {
            KirjaLog.d(getCallerName(), "Web service  result: " + false);
        }

        KirjaWebService kirjaWebService = KoinJavaComponent.get(KirjaWebService.class);
        // Cookies and the cache are cleared even when the logout call threw, so no session data
        // outlives the local logout.
        kirjaWebService.clearCookie();
        kirjaWebService.clearCache();

        BookCoverTask.getInstance().stop();

        // Sends the downloader service a command to abort every download still in progress.
        BookDownloaderService.sendCommand(context, "fi.welvofen.android.ekirja.download.action.ABORT_ALL");

        clearUserPreferences(context);
        clearAnalyticsPersistedData();

        KirjaAccountSyncIntentServiceExt.stopAllWorkers();
        KirjaAccountSyncIntentServiceExt.stopDownloads();

        KoinJavaComponent.get(ProfileNetworkRepository.class).clearCacheBlocking();

        EbookProvider.notifyDatabaseContentChanged(context);

        // Listeners get LOGIN_STATUS_CHANGED with false once all local state has been cleared.
        EventManager.getInstance().dispatchEvent(EventManager.LOGIN_STATUS_CHANGED, null, Boolean.valueOf(false));

        // Notifications are cancelled last, after all the teardown steps above.
        NotificationManagerHelper.cancelAll(context);
    }

    /**
     * Called by both doLogin and doLogout. It removes every account of the app's type one by one.
     * An exception while removing one account is swallowed, so the remaining accounts are still
     * tried.
     */
    public void removeAllEKirjaAccounts() {
        Context context = getApplicationContext();

        if (!PermissionUtil.isPermissionGranted(context, Manifest.permission.GET_ACCOUNTS)) {
            KirjaLog.v(getCallerName(), "We do not need to ask user about this permission (GET_ACCOUNTS)");
        }

        AccountManager accountManager = AccountManager.get(context);
        Account[] accountList = accountManager.getAccountsByType("fi.welvofen.android.ekirja.account");

        for (Account account : accountList) {
            if ("fi.welvofen.android.ekirja.account".equals(account.type)) {
                try {
                    // SDK_INT above LOLLIPOP means API 22 or newer, which is the level
                    // removeAccountV22 targets. Older releases use the three-argument
                    // removeAccount.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                        removeAccountV22(context, account);
                    } else {
                        removeAccount(context, account);
                    }
                } catch (Exception e) {
                    // failures while removing an account are ignored
                }
            }
        }
    }

    /**
     * Resets the per-user preferences: uid and uuid become empty strings, reading-service sync is
     * turned off, sorting is unset, and the device syncing timestamp becomes -1. The subscription
     * cache is cleared as well.
     */
    private void clearUserPreferences(final Context context) {
        AppPreferencesHelper appPreferencesHelper = AppPreferencesHelper.getInstance(context);

        clearCurrentUserUid(appPreferencesHelper);
        clearCurrentUserUuid(appPreferencesHelper);
        appPreferencesHelper.setReadingServiceSynchronization(false);
        appPreferencesHelper.unsetSortingAllBooks();
        appPreferencesHelper.setDeviceSyncingTimestamp(-1L);

        appPreferencesHelper.clearSubscriptionCache();
    }

    private void clearAnalyticsPersistedData() {
        GoogleApiHelper.Companion.getInstance().clearUserProperties();
    }

    private void clearCurrentUserUuid(final AppPreferencesHelper appPreferencesHelper) {
        appPreferencesHelper.setUuid("");
    }

    private void clearCurrentUserUid(final AppPreferencesHelper appPreferencesHelper) {
        appPreferencesHelper.setUid("");
    }

    /**
     * With no extras a failure event is sent with no payload. A missing credentialsType reads as
     * 0.
     */
    private void resetPasswordReact(final Intent intent) {
        Exception ex = null;

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            EventManager.getInstance().dispatchEvent(EventManager.USER_RESET_PASSWORD, null, Boolean.FALSE);
        } else {
            boolean success = false;

            int credentialsType = bundle.getInt("credentialsType");
            String password = bundle.getString("password", null);
            String token = bundle.getString("token", null);

            // Only EkirjaException is caught here; any other exception escapes from onHandleWork
            // and no event is sent.
            try {
                KirjaWebService kirjaWebServiceReact = KoinJavaComponent.get(KirjaWebService.class);
                success = kirjaWebServiceReact.resetNewPassword(password, token);
            } catch (EkirjaException exception) {
                ex = exception;
            }

            if (success) {
                EventManager.getInstance().dispatchEvent(EventManager.USER_RESET_PASSWORD, null, Boolean.TRUE);
            } else {
                Bundle bundleError = new Bundle();
                // ex is null when the server simply returned false, so listeners must cope with a
                // null errorLogin.
                bundleError.putSerializable("errorLogin", ex);
                bundleError.putInt("credentialsType", credentialsType);
                EventManager.getInstance().dispatchEvent(EventManager.USER_RESET_PASSWORD, bundleError, Boolean.FALSE);
            }
        }
    }

    /**
     * Blocks on getResult until the account manager finishes. The logged result stays false if the
     * future is null or the call fails.
     */
    private void removeAccount(final Context context, final Account acc) {
        boolean result = false;
        AccountManager accountManager = AccountManager.get(context);
        AccountManagerFuture<Boolean> future = accountManager.removeAccount(acc, null, null);
        if (future != null) {
            try {
                result = future.getResult();
            } catch (OperationCanceledException | AuthenticatorException | IOException e) {
                KirjaLog.d(getCallerName(), "exception", e);
            }
        }

        KirjaLog.d(getCallerName(), "Remove account " + result);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    private void removeAccountV22(final Context context, final Account acc) {
        Bundle result = null;
        AccountManager accountManager = AccountManager.get(context);
        AccountManagerFuture<Bundle> future = accountManager.removeAccount(acc, null, null, null);
        if (future != null) {
            try {
                result = future.getResult();
                KirjaLog.d(getCallerName(), "remove account result: " + result);
            } catch (OperationCanceledException | AuthenticatorException | IOException e) {
                KirjaLog.d(getCallerName(), "exception", e);
            }
        }
    }

    private void doLogin(final Intent intent) {
        // Existing accounts are removed before the extras are checked, so even a login command
        // with no extras clears the local accounts.
        removeAllEKirjaAccounts();

        Bundle bundle = intent.getExtras();

        if (bundle == null) {
            return;
        }

        Exception ex = null;
        boolean success = false;
        String username = bundle.getString("username");
        String password = bundle.getString("password");
        int credentialsType = bundle.getInt("credentialsType");

        // With both fields present, credentialsType is forced to 1 and login is tried.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            credentialsType = 1;
            try {
                KirjaWebService kirjaWebServiceNew = KoinJavaComponent.get(KirjaWebService.class);
                success = kirjaWebServiceNew.login(username, password);
            } catch (Exception ex1) {
                ex = ex1;
            }
        }

        // Cases: an empty username skips to the failure event, whose exception may be null. A
        // username with an empty password reaches only this call, keeping credentialsType from the
        // extras (0 if absent). Otherwise login runs again here, and this result replaces the
        // first.
        if (ex == null && !TextUtils.isEmpty(username)) {
            try {
                KirjaWebService kirjaWebServiceNew = KoinJavaComponent.get(KirjaWebService.class);
                success = kirjaWebServiceNew.login(username, password);
            } catch (Exception ex1) {
                ex = ex1;
            }

            KirjaLog.d(this.getCallerName(), "New Web service result: " + success);

            if (success) {
                BookApplication.setLatestLoginTime();
                KirjaAccountSyncIntentServiceExt.removePreviousAccounts(getApplicationContext(), username);

                Context context = getApplicationContext();

                Bundle extras = new Bundle();
                extras.putString("credentialsType", Integer.toString(credentialsType));
                // The account name is lowercased the same way as in registration; the password is
                // stored exactly as typed.
                String usernameLowercase = username.toLowerCase(Locale.ENGLISH);
                // addAccountExplicitly returns false when the account cannot be added. In that
                // case server login succeeded, but the event reports false with an
                // InvalidCredentialsException.
                boolean isAccountCreated = AccountManager.get(context).addAccountExplicitly(new Account(usernameLowercase, "fi.welvofen.android.ekirja.account"), password, extras);
                Bundle ekirjaBundle = new Bundle();
                ekirjaBundle.putInt("credentialsType", credentialsType);

                if (isAccountCreated) {
                    AppPreferencesHelper.getInstance(context).setLastLoginUsername(usernameLowercase);

                    EbookProvider.notifyDatabaseContentChanged(context);
                    // The uid fetch and subscription refresh run only after the account exists.
                    KirjaAccountSyncIntentServiceExt.fetchUid();
                    KirjaAccountSyncIntentServiceExt.refreshSubscription();
                } else {
                    ErrorReporter errorReporter = ErrorReporterProvider.INSTANCE.getReporter();
                    errorReporter.log("name of account: " + usernameLowercase);
                    errorReporter.logException(new PseudoLoginException("creation of account failed"));
                    ekirjaBundle.putSerializable("errorLogin", new EkirjaException.InvalidCredentialsException("Account creation failed"));
                }
                EventManager.getInstance().dispatchEvent(EventManager.USER_LOGIN, ekirjaBundle, Boolean.valueOf(isAccountCreated));
            } else {
                ErrorReporterProvider.INSTANCE.getReporter().logException(ex);
                Bundle errorBundle = new Bundle();
                // The bundle holds the caught exception, or null when login just returned false,
                // along with the credentialsType in effect.
                errorBundle.putSerializable("errorLogin", ex);
                errorBundle.putInt("credentialsType", credentialsType);
                EventManager.getInstance().dispatchEvent(EventManager.USER_LOGIN, errorBundle, Boolean.FALSE);
            }
        } else {
            if (ex != null) {
                ErrorReporterProvider.INSTANCE.getReporter().logException(ex);
            }

            Bundle errorBundle = new Bundle();
            errorBundle.putSerializable("errorLogin", ex);
            errorBundle.putInt("credentialsType", credentialsType);
            EventManager.getInstance().dispatchEvent(EventManager.USER_LOGIN, errorBundle, Boolean.FALSE);
        }
    }

    /**
     * Renews the session from the stored account credentials, but only when enough time has passed
     * since the last login.
     */
    private void refreshAuthentication() {
        Context context = this.getApplicationContext();
        Account account = BookApplication.getLoggedInAccount(context);
        if (account == null) {
            return;
        }

        long latestEkirjaLoginTime = BookApplication.getLatestLoginTime();
        long currentSystemTime = System.currentTimeMillis();

        // The threshold is 60000 ms in debug mode and 240000 ms otherwise. Example: a login 3
        // minutes ago gives 180000 ms, which is below 240000, so a non-debug build skips the
        // refresh.
        if ((currentSystemTime - latestEkirjaLoginTime) > (BookApplication.isDebugModeOn() ? 1 : 4) * 60 * 1000) {
            AccountManager accountManager = AccountManager.get(context);
            String userData = accountManager.getUserData(account, "credentialsType");

            Integer credentialsType = null;

            try {
                // Missing user data makes parseInt throw; credentialsType then stays null and no
                // refresh is tried.
                credentialsType = Integer.parseInt(userData);
            } catch (Exception e) {
                ErrorReporterProvider.INSTANCE.getReporter().logException(e);
                KirjaLog.d(getCallerName(), "User data parse error");
            }

            String password = accountManager.getPassword(account);
            if (credentialsType != null) {
                try {
                    KirjaWebService kirjaWebService = KoinJavaComponent.get(KirjaWebService.class);
                    kirjaWebService.refreshAuthentication(context, credentialsType, account.name, password, true);
                } catch (EkirjaException e) {
                    ErrorReporterProvider.INSTANCE.getReporter().logException(e);
                    KirjaLog.d(getCallerName(), "refresh session failed.", e);
                    // The cause is tested, not the exception itself. Only an unauthorized cause
                    // dispatches AUTOMATIC_LOGOUT; other failures are just reported.
                    if (e.getCause() instanceof EkirjaException.ServiceUnauthorizedException) {
                        // user is not authorized anymore
                        EventManager.getInstance().dispatchEvent(EventManager.AUTOMATIC_LOGOUT);
                    }
                }
            }
        }
    }

    /**
     * Fixed log tag used by every log call in this service.
     */
    final String getCallerName() {
        return KirjaAccountSyncIntentService.class.getSimpleName();
    }

    /**
     * Non-static inner class, so each instance keeps a reference to the service. It is used only
     * to send a failed account creation to the error reporter.
     */
    final class PseudoLoginException extends Exception {
        PseudoLoginException(String message) {
            super(message);
        }
    }
}
