/*
 * Hosts the main screen. On creation and on each new intent it reacts to a logout request, a shop
 * URL delivered in the extras and an EPUB file opened or shared with the app, and it keeps a
 * MainHolderFragment in the screen container. It inherits the book removal event handling from
 * KirjaBaseActivity and adds an automatic-logout case, where confirming or cancelling the dialog
 * logs out. Back presses first try to close the side drawer, then pop the fragment back stack, and
 * an empty back stack finishes the activity. It also starts limited-availability book monitoring
 * and sets up HiAnalytics on devices that have Huawei services but no Google Play services.
 */
package fi.welvofen.android.ekirja;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsTools;
import com.huawei.hms.api.HuaweiApiAvailability;

import fi.welvofen.android.ekirja.account.KirjaAccountSyncIntentService;
import fi.welvofen.android.ekirja.activity.MainActivityUtils;
import fi.welvofen.android.ekirja.app.widget.SideDrawerLayout;
import fi.welvofen.android.ekirja.data.LimitedAvailabilityDetector;
import fi.welvofen.android.ekirja.dialog.GenericOkDialog;
import fi.welvofen.android.ekirja.dialog.GooglePlayRatingDialog;
import fi.welvofen.android.ekirja.dialog.KirjaMaterialDialog;
import fi.welvofen.android.ekirja.dialog.UserFeedbackAlertDialog;
import fi.welvofen.android.ekirja.fragment.BookImportFragment;
import fi.welvofen.android.ekirja.fragment.MainHolderFragment;
import fi.welvofen.android.ekirja.fragment.NewsListFragmentKt;
import fi.welvofen.android.ekirja.network.KirjaWebService;
import fi.welvofen.android.ekirja.storage.preferences.AppPreferencesHelper;
import fi.welvofen.android.ekirja.storage.service.BookHandlerIntentService;
import fi.welvofen.android.ekirja.utils.EventManager;
import fi.welvofen.android.ekirja.utils.KirjaLog;

import org.koin.java.KoinJavaComponent;

public class MainActivity
        extends KirjaBaseActivity
{
    /**
     * Boolean extra. When it is true in a new intent, the login screen is started in a fresh task
     * and this activity finishes.
     */
    public static final String COMMAND_LOGOUT = "extra_key_logout";
    /**
     * Boolean extra that, when true, makes checkForIncomingNotification open the URL stored under
     * COMMAND_OPEN_SHOP_URL in the shop tab.
     */
    public static final String COMMAND_OPEN_SHOP = "extra_key_open_shop";
    /**
     * SplashScreenActivity also uses this key to pass on a notification URL that it has validated.
     */
    public static final String COMMAND_OPEN_SHOP_URL = "extra_key_open_shop_url";

    /**
     * Created in onCreate and passed to both MainActivityUtils monitoring calls.
     */
    private LimitedAvailabilityDetector limitedAvailabilityDetector;

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Handle logout intent properly
        if (intent.getBooleanExtra(COMMAND_LOGOUT, false))
        {
            // With CLEAR_TASK and NEW_TASK together, login becomes the only activity in a new
            // task. setFlags runs first, so it replaces any flags set earlier on this intent.
            final Intent loginIntent = new Intent(getApplicationContext(), AuthenticationActivity.class);
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(loginIntent);
            finish();
        }

        // The shop URL and book import checks run for every delivered intent, because onCreate
        // handles only the launch intent.
        checkForIncomingNotification(intent.getExtras());
        checkForBookImport(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_main);
        addSupportOnBackStackChangedListener(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getTitle());
        }

        // Runs only on a fresh start. After recreation the launch intent has already been handled,
        // and handling it again would reopen the shop URL or import the book a second time.
        if (savedInstanceState == null)
        {
            checkForIncomingNotification(getIntent().getExtras());
            checkForBookImport(getIntent());
        }

        // Start monitoring for limited availability books.
        limitedAvailabilityDetector = MainActivityUtils.createDetector(this, this);

        // The same detector is used both to monitor and to check for reappearing books, so it has
        // to be created before these two calls.
        MainActivityUtils.startMonitoringForLimitedAvailabilityBooks(
                limitedAvailabilityDetector,
                this
        );

        MainActivityUtils.checkForLimitedAvailabilityBooksToReappear(
                limitedAvailabilityDetector,
                this
        );

        // HiAnalytics is set up only when Play services are missing and Huawei services are
        // present. A device that has both gets no HiAnalytics setup here.
        if (!hasPlayServices() && hasHuaweiServices()) {
            HiAnalyticsTools.enableLog();
            HiAnalytics.getInstance(this);
        }
    }

    private void checkForIncomingNotification(Bundle extras)
    {
        KirjaLog.d(getCallerName(), "extras: " + (extras != null));
        // Acts only when COMMAND_OPEN_SHOP is true. The URL extra is read as is and passed on
        // without any check here.
        if (extras != null && extras.getBoolean(COMMAND_OPEN_SHOP, false))
        {
            String urlToOpen = extras.getString(COMMAND_OPEN_SHOP_URL);
            KirjaLog.d(getCallerName(), "url to open found: " + urlToOpen);

            // The Handler is bound to the current thread's looper, so the shop tab opens 100 ms
            // later in a separate message, after the current lifecycle callback has returned.
            new Handler().postDelayed(() -> {
                NewsListFragmentKt.openUrlInShopTab(urlToOpen);
            }, 100);
        }
    }

    /**
     * An EPUB opened (VIEW) or shared (SEND) with the app is side-loaded: BookImportFragment waits
     * over the main screen for the import service's result.
     */
    private void checkForBookImport(Intent intent)
    {
        // A SEND intent carries the file in EXTRA_STREAM, and any other intent carries it in its
        // data. The next check keeps only VIEW and SEND intents that have a non-null uri.
        Uri uri = Intent.ACTION_SEND.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_STREAM) : intent.getData();
        if (uri == null || !(Intent.ACTION_VIEW.equals(intent.getAction()) || Intent.ACTION_SEND.equals(intent.getAction())))
        {
            return;
        }
        // An import can arrive before onResumeFragments has added the holder fragment. The holder
        // is added first so that the import fragment is placed over the main screen.
        if (getFragmentById(R.id.screen_container) == null)
        {
            onNavigationChanged(R.layout.frag_main_holder, new Bundle());
        }
        changeFragmentWithAutoTransition(R.id.screen_container, new BookImportFragment(), BookImportFragment.class.getSimpleName(), null);
        Bundle extras = new Bundle();
        extras.putParcelable(BookHandlerIntentService.BOOK_IMPORT_KEY, uri);
        // The placeholder drawable goes to the import service as the default image resource for
        // the imported book.
        extras.putInt(BookHandlerIntentService.BOOK_IMPORT_DEFAULT_IMAGE_RESOURCE, R.drawable.ic_book_placeholder);
        BookHandlerIntentService.sendCommand(this, BookHandlerIntentService.ACTION_IMPORT_BOOK, extras);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Both dialog checks run on every resume, and each posts its dialog with the same 100 ms
        // delay. If both checks pass, both dialogs are posted in one resume.
        if (UserFeedbackAlertDialog.needToShowFeedbackDialog(this))
        {
            new Handler().postDelayed(() -> {
                UserFeedbackAlertDialog.show(MainActivity.this);
            }, 100);
        }

        // The stored NPS score is passed to the rating check, and GooglePlayRatingDialog decides
        // what the score means.
        int npsScore = AppPreferencesHelper.getInstance(this).getGivenNPSScore();
        if (GooglePlayRatingDialog.checkRatingIsNeeded(this, npsScore))
        {
            new Handler().postDelayed(() -> {
                GooglePlayRatingDialog.show(MainActivity.this);
            }, 100);
        }
    }

    @Override
    protected void onResumeFragments()
    {
        super.onResumeFragments();

        // On the first resume the container is empty, so the holder fragment is added. After
        // recreation the restored fragment is only reattached, so that its callbacks reach this
        // activity again.
        Fragment f = getFragmentById(R.id.screen_container);
        if (f == null)
        {
            onNavigationChanged(R.layout.frag_main_holder, new Bundle());
        }
        else
        {
            // Attach fragment to listen for callbacks
            attachFragment(f);
        }

        KirjaLog.v(getCallerName(), "Adding fragment...");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // closeDrawer is tried first with false and then with true. The first call that
            // reports a closed drawer consumes the key.
            if (SideDrawerLayout.closeDrawer(this, R.id.side_drawer_layout, false))
            {
                return true;
            }
            else if (SideDrawerLayout.closeDrawer(this, R.id.side_drawer_layout, true))
            {
                return true;
            }
            else
            {
                // Process up navigation with back
                popBackStack();
                // Every back branch returns true, so super.onKeyUp never sees a back key. If
                // popping empties the stack, onBackStackChanged finishes the activity.
                return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackStackChanged()
    {
        // With no back stack entries left, nothing remains to show, so the activity ends.
        if (getFragmentBackStackEntryCount() == 0)
        {
            finish();
        }
    }

    @Override
    protected String getCallerName()
    {
        return MainActivity.class.getSimpleName();
    }

    @Override
    public void onNavigationChanged(int fragmentLayoutResId, Bundle arguments)
    {
        // Only the holder layout is handled here, and any other layout id is ignored.
        if (fragmentLayoutResId == R.layout.frag_main_holder)
        {
            changeFragmentWithAutoTransition(R.id.screen_container, new MainHolderFragment(), getResources().getString(R.string.app_name), arguments);
        }
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case EventManager.AUTOMATIC_LOGOUT:
            {
                // Session expired: inform the user, then log out and return to login.
                GenericOkDialog.Companion.show(this, getString(R.string.error_session_expired_unauthorized_message), new KirjaMaterialDialog.MaterialDialogListener()
                {
                    public void onPositive()
                    {
                        logout();
                    }

                    public void onNegative()
                    {
                    }

                    public void onNeutral()
                    {
                    }

                    public void onCancel()
                    {
                        logout();
                    }

                    // The order is: ask the sync service to log out, start login in a cleared new
                    // task, then finish this activity.
                    private void logout()
                    {
                        triggerLogoutInKirjaAccountSyncIntentService();
                        startLogin();
                        MainActivity.this.finish();
                    }

                    private void triggerLogoutInKirjaAccountSyncIntentService()
                    {
                        Bundle arguments = new Bundle();
                        // Sent to the sync service's LOGOUT command with the value true.
                        arguments.putBoolean("keepDownloadedBooks", true);

                        KirjaAccountSyncIntentService.sendCommand(
                                getApplicationContext(),
                                "fi.welvofen.android.ekirja.sync.action.LOGOUT",
                                arguments
                        );
                    }

                    private void startLogin()
                    {
                        Intent intent = new Intent(getApplicationContext(), AuthenticationActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                });
                return true;
            }
        }

        // Other messages, including book removal confirmations, are passed on to
        // KirjaBaseActivity.
        return super.handleMessage(msg);
    }

    /**
     * Takes a View so that it matches the signature of a layout onClick handler.
     */
    public void showUserProfileInBrowser(View caller)
    {
        // KirjaWebService is fetched from the Koin container at the moment of the click.
        MainActivityUtils.openProfilePageInBrowser(this, this, KoinJavaComponent.<KirjaWebService>get(KirjaWebService.class));
    }

    public static boolean hasPlayServices() {

        // Checking availability of the Google Play service on the device.
        GoogleApiAvailability googleApi = GoogleApiAvailability.getInstance();
        // Uses the application context, so this static check needs no activity instance.
        int result = googleApi.isGooglePlayServicesAvailable(BookApplication.getAppContext());

        // Only ConnectionResult.SUCCESS counts as available, and every other status code returns
        // false.
        if (result == ConnectionResult.SUCCESS) {
            return true;
        }
        return false;
    }

    public static boolean hasHuaweiServices() {

        // Checking availability of the Huawei service on the device.
        HuaweiApiAvailability huaweiApi = HuaweiApiAvailability.getInstance();
        int result = huaweiApi.isHuaweiMobileServicesAvailable(BookApplication.getAppContext());

        // Only a result of 0 counts as available, and any other value returns false.
        if (result == 0) {
            return true;
        }
        return false;
    }
}
