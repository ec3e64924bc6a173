/*
 * Hosts the app's four main sections in a ViewPager2 driven by a bottom navigation bar, and adds a
 * cover shortcut that opens the most recently read readable book, a low-storage warning area, and
 * handlers for EventManager messages that trigger syncing, downloads and tab switches. A cursor
 * loader supplies the recent-books cursor, onLoadFinished shows the cover of the first readable
 * row, and a content observer on the book table is registered once so later changes reach the
 * loader. The static currentTab carries the selected tab across the lifecycle: it is restored from
 * the saved bundle in onCreateView, applied to the pager in onResume, read back from the pager in
 * onPause and updated by the page callback. The views from onCreateView must exist before
 * onActivityCreated and onResume use them, the sync listener lives only between onResume and
 * onPause, and the book observer lives until onDestroy.
 */
package fi.welvofen.android.ekirja.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncStatusObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.SupportActivity;
import fi.welvofen.android.ekirja.account.KirjaAccountSyncIntentService;
import fi.welvofen.android.ekirja.analytics.AnalyticsEvent;
import fi.welvofen.android.ekirja.analytics.AnalyticsEventBuilder;
import fi.welvofen.android.ekirja.analytics.AnalyticsUtilities;
import fi.welvofen.android.ekirja.analytics.EventDescription;
import fi.welvofen.android.ekirja.analytics.EventTarget;
import fi.welvofen.android.ekirja.analytics.GoogleApiHelper;
import fi.welvofen.android.ekirja.analytics.Screen;
import fi.welvofen.android.ekirja.app.AbstractBaseFragmentStatePagerAdapter;
import fi.welvofen.android.ekirja.app.storage.AbstractCursorLoader;
import fi.welvofen.android.ekirja.app.storage.CursorObserver;
import fi.welvofen.android.ekirja.dialog.DeviceLowSpaceDialog;
import fi.welvofen.android.ekirja.dialog.NoCurrentBookDialog;
import fi.welvofen.android.ekirja.dynamiclinks.BookOpener;
import fi.welvofen.android.ekirja.loader.BookDownloaderService;
import fi.welvofen.android.ekirja.reporting.ErrorReporterProvider;
import fi.welvofen.android.ekirja.storage.BookCursor;
import fi.welvofen.android.ekirja.storage.EbookProvider;
import fi.welvofen.android.ekirja.storage.ImageManager;
import fi.welvofen.android.ekirja.storage.model.Constraint;
import fi.welvofen.android.ekirja.storage.preferences.AppPreferencesHelper;
import fi.welvofen.android.ekirja.storage.service.ReadingSyncingHandler;
import fi.welvofen.android.ekirja.thread.ThreadPoolHolder;
import fi.welvofen.android.ekirja.utils.DeviceUtilsKt;
import fi.welvofen.android.ekirja.utils.EventManager;
import fi.welvofen.android.ekirja.utils.KirjaLog;

import java.util.HashMap;

/**
 * Main fragment class.
 * Features bottom navigation to different sections of the app.
 * To see the stack of opened fragments, use: adb shell dumpsys activity fragments
 */
public class MainFragment
        extends KirjaBaseFragment
        implements
        View.OnClickListener,
        ViewPager.OnPageChangeListener,
        BottomNavigationView.OnNavigationItemSelectedListener,
        NoCurrentBookDialog.NoCurrentBookDialogListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Used to linking unique identifier in bundles
     */
    public static final String BUNDLE_KEY_SELECTED_TAB = "selectedTab";

    /**
     * Sync status types observed while the fragment is resumed.
     */
    private static final int SYNC_MASK = ContentResolver.SYNC_OBSERVER_TYPE_PENDING
            | ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE;
    /**
     * Static, so it is shared by every instance of this fragment and by the nested adapters that
     * write it; its ordinal is the pager position (0 to 3) and the int stored in the saved bundle.
     */
    public static MainTabs currentTab;
    /**
     * Id under which the recent-books loader is registered with this fragment's LoaderManager.
     */
    private static final int BOOK_LATEST_READ_LOAD_ID = 6448;
    private BottomNavigationView mBottomNavigationView = null;
    private ViewPager2 mViewPager = null;
    /**
     * Menu item checked last, so the next page change can uncheck it; while null, item 0 is
     * unchecked instead.
     */
    private MenuItem mPrevBottomNavigationMenuItem = null;
    private ImageView mImageView = null;
    private View mLowSpaceWarningArea = null;
    /**
     * Created on the first onLoadFinished and cleared in onDestroy; the null check there prevents
     * a second registration when the loader delivers again.
     */
    private CursorObserver mLatestBookObserver = null;
    private SyncStatusObserver mSyncObserver = null;
    /**
     * Non-null only between onResume and onPause; it is the token needed to remove the sync status
     * listener.
     */
    private Object mSyncHandle = null;
    /**
     * Set in onActivityCreated; openBookMostRecentReadableBook calls it from a worker thread.
     */
    private BookOpener bookOpener;

    @Override
    @NonNull
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Every id gets the same loader type; only BOOK_LATEST_READ_LOAD_ID is initialised in this
        // class.
        return new RecentBooksCursorLoader(getApplicationContext());
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        try {
            // The cast expects the loader's cursor to be a BookCursor, as
            // EbookProvider.getMostRecentReadableBooksCursor returns; any failure here falls to
            // the catch below and leaves the image unchanged.
            BookCursor bookCursor = (BookCursor) cursor;
            // Leaves the cursor on the matching row, so getCoverUrl below reads that row's cover.
            boolean hasItem = advanceBookCursorToNextLocalBook(bookCursor);
            if (hasItem) {
                ImageManager.getInstance().assignImageLazy(mImageView, bookCursor.getCoverUrl(),
                        R.drawable.ic_no_current_book);
            } else {
                mImageView.setImageResource(R.drawable.ic_no_current_book);
            }
            if (mLatestBookObserver == null) {
                mLatestBookObserver = CursorObserver.newInstance(loader);
                ContentResolver cr = getApplicationContext().getContentResolver();
                // Passing true also reports changes to URIs below the book table, so a change to
                // one book row reaches the observer.
                cr.registerContentObserver(EbookProvider.getBookTableUri(), true,
                        mLatestBookObserver);
            }
        } catch (Exception e) {
            // Send exception to ErrorReporter
            ErrorReporterProvider.INSTANCE.getReporter().logException(e);
            // Errors are reported and logged only; the fragment keeps running with whatever image
            // it had.
            KirjaLog.d(getCallerName(), "exception", e);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Unused
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLatestBookObserver != null) {
            // Unregisters through the application context, the same one used to register in
            // onLoadFinished.
            getApplicationContext().getContentResolver().unregisterContentObserver(mLatestBookObserver);
            mLatestBookObserver = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowSoftInputAdjustPan();
        AnalyticsUtilities.sendAnalyticsScreenEvent(this, Screen.HOME);

        // The observer ignores the status value; it is invoked once in onResume and then
        // registered for pending and active sync changes.
        mSyncObserver = new SyncStatusObserver() {
            @Override
            public void onStatusChanged(int which) {
                // No-op
            }
        };
    }

    @Override
    protected String getCallerName() {
        return MainFragment.class.getSimpleName();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching; the fragment framework adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.frag_main, container, false);

        // BottomNavigationBar
        mBottomNavigationView = view.findViewById(R.id.main_bottom_navigation);
        // Tab taps go to onNavigationItemSelected, which moves the pager.
        mBottomNavigationView.setOnNavigationItemSelectedListener(this);

        // Viewpager
        setupViewPager(view);

        mImageView = view.findViewById(R.id.main_book_read_shortcut);
        mImageView.setOnClickListener(this);

        mLowSpaceWarningArea = view.findViewById(R.id.main_low_space_warning_area);
        mLowSpaceWarningArea.setOnClickListener(this);

        // Current tab. The tab is checked in resume phase.
        currentTab = MainTabs.HOME;

        // Runs after the navigation view is found, because it walks that view's children.
        removePaddingFromBottomNavigationBarItemsUntilGoogleFixesThisForReal();

        // A saved ordinal replaces the HOME default; for example, a saved 2 restores
        // MainTabs.SHOP, which onResume then shows.
        if (savedInstanceState != null) {
            int savedTab = savedInstanceState.getInt(BUNDLE_KEY_SELECTED_TAB, 0);
            currentTab = MainTabs.values()[savedTab];
        }

        return view;
    }

    private void setupViewPager(@NonNull View view) {
        mViewPager = view.findViewById(R.id.main_navigation_viewpager);
        // The callback keeps the bottom bar, the action bar title and currentTab in step with the
        // page.
        mViewPager.registerOnPageChangeCallback(new PageChangeObserver());
        mViewPager.setAdapter(new ViewPagerAdapter(this));
        // A limit of 4 with only 4 pages keeps every page created around the current one, so
        // switching tabs does not recreate them.
        mViewPager.setOffscreenPageLimit(4);
        // Swiping is disabled, so only the navigation bar and code such as handleMessage change
        // the page.
        mViewPager.setUserInputEnabled(false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the ordinal so that onCreateView can map it back through MainTabs.values().
        outState.putInt(BUNDLE_KEY_SELECTED_TAB, currentTab.ordinal());
    }

    private void removePaddingFromBottomNavigationBarItemsUntilGoogleFixesThisForReal() {
        // Clear the padding of the large label of every bottom navigation item
        BottomNavigationMenuView menuView =
                (BottomNavigationMenuView) mBottomNavigationView.getChildAt(0);
        // Assumes child 0 of the navigation view is its menu view; only children whose largeLabel
        // view is a TextView get the padding cleared.
        for (int i = 0; i < menuView.getChildCount(); i++) {
            BottomNavigationItemView itemView =
                    (BottomNavigationItemView) menuView.getChildAt(i);
            View textDrawable = itemView.findViewById(R.id.largeLabel);
            if (textDrawable instanceof TextView) {
                textDrawable.setPadding(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The provider query for the cover runs on the calling thread, here the main thread.
        loadMostRecentReadableBookCover();

        // Check free storage
        checkDeviceSpaceWarning();

        // Initiate sync check
        KirjaAccountSyncIntentService.sendCommand(getApplicationContext(),
                "fi.welvofen.android.ekirja.sync.action.SYNC");

        // Runs the observer once for the current status before it is registered for later changes.
        mSyncObserver.onStatusChanged(0);

        // The returned handle is kept so onPause can remove the same listener.
        mSyncHandle = ContentResolver.addStatusChangeListener(SYNC_MASK, mSyncObserver);

        // Elevation is given as 4dp converted to pixels; at a density of 2.0 this is 8px.
        mImageView.setElevation(4f * getResources().getDisplayMetrics().density);
        mImageView.setClipToOutline(false);
        // The outline follows the view's bounds, so the shadow is drawn as a rectangle even though
        // clipping is off.
        mImageView.setOutlineProvider(ViewOutlineProvider.BOUNDS);

        // Applies the restored or stored tab; the page callback then updates the title and the
        // checked menu item.
        mViewPager.setCurrentItem(currentTab.ordinal());

        // The home-navigation event is sent only when resuming on the HOME tab.
        if (currentTab == MainTabs.HOME) {
            EventManager.getInstance().dispatchEvent(EventManager.NAVIGATED_TO_HOME);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mSyncHandle != null) {
            ContentResolver.removeStatusChangeListener(mSyncHandle);
            mSyncHandle = null;
        }

        // Reads the tab back from the pager, so a page change made while resumed survives into the
        // next onResume and the saved bundle.
        currentTab = MainTabs.values()[mViewPager.getCurrentItem()];
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts or reconnects the recent-books loader; its results arrive in onLoadFinished.
        LoaderManager.getInstance(MainFragment.this).initLoader(BOOK_LATEST_READ_LOAD_ID, null, MainFragment.this);
        bookOpener = new BookOpener(getAttachedActivity());
        // getView is non-null here because onCreateView returned a view before this callback.
        MainFragmentExt.observeDecryptFlow(bookOpener, this, getView().findViewById(R.id.book_decrypt_progress));
    }

    private void openBookMostRecentReadableBook() {
        Context context = getContext();
        if (context != null) {
            // The provider query runs on a pool thread; only the no-book dialog is posted back to
            // the UI thread.
            ThreadPoolHolder.getInstance().executeJob(() -> {
                BookCursor bookCursor = EbookProvider.getMostRecentReadableBooksCursor(context);
                // If no row is local, web-readable or streamable, the user is asked via
                // NoCurrentBookDialog instead of opening a book.
                boolean hasItem = advanceBookCursorToNextLocalBook(bookCursor);
                if (hasItem) {
                    long bookNodeId = bookCursor.getNodeID();
                    bookOpener.launchOpenBook(bookNodeId, AnalyticsEvent.OpenSource.current);
                } else {
                    Activity activity = getAttachedActivity();
                    if (activity != null) {
                        activity.runOnUiThread(() -> NoCurrentBookDialog.show(activity, this));
                    }
                }
                // Closed on both branches, after the node id has been read.
                bookCursor.close();
            });
        }
    }

    /**
     * Scans from the first row and stops at the first local, web-readable or streamable book,
     * leaving the cursor on it; an empty cursor, or one with no such row, returns false.
     */
    private boolean advanceBookCursorToNextLocalBook(BookCursor bookCursor) {
        boolean hasItem = false;
        if (bookCursor.moveToFirst()) {
            do {
                if (bookCursor.isLocal() || bookCursor.isWebReadAvailable() || bookCursor.isStreamable()) {
                    hasItem = true;
                    break;
                }
            } while (bookCursor.moveToNext());
        }
        return hasItem;
    }

    private void loadMostRecentReadableBookCover() {
        // The image view is null until onCreateView has run, so nothing is loaded before then.
        if (mImageView == null) {
            return;
        }
        Context context = getContext();
        if (context != null) {
            BookCursor bookCursor = EbookProvider.getMostRecentReadableBooksCursor(context);
            boolean hasItem = advanceBookCursorToNextLocalBook(bookCursor);
            if (hasItem) {
                // The same cover URL is passed as the cached error-file argument as well as the
                // image URL.
                ImageManager.getInstance().assignImageLazyWithOldCachedErrorFile(mImageView, bookCursor.getCoverUrl(),
                        R.drawable.ic_no_current_book, bookCursor.getCoverUrl());
            } else {
                // Falls back to the placeholder when no readable book exists, matching
                // onLoadFinished.
                mImageView.setImageResource(R.drawable.ic_no_current_book);
            }
            // Closed here because the cursor is not owned by a loader.
            bookCursor.close();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Tapping the tab already shown sends a reset event (scroll lists to start, list to top,
        // or store to main page) before the page is set.
        switch (item.getItemId()) {
            case R.id.action_home: // At home
                int tabIndex = mViewPager.getCurrentItem();

                EventManager eventManager = EventManager.getInstance();
                // Position 0 is the home page, so this is a repeat tap on home.
                if (tabIndex == 0) {
                    eventManager.dispatchEvent(EventManager.HOME_SCROLL_LISTS_TO_BEGINNING);
                }

                mViewPager.setCurrentItem(0);

                AnalyticsUtilities.sendAnalyticsScreenEvent(this, Screen.HOME);

                // Sent on every home tap, unlike onResume, which sends it only when HOME is the
                // restored tab.
                eventManager.dispatchEvent(EventManager.NAVIGATED_TO_HOME);

                break;

            case R.id.action_bookshelf: // To bookshelf
                if (mViewPager.getCurrentItem() == 1) {
                    EventManager.getInstance().dispatchEvent(EventManager.BOOK_SHELF_LIST_TO_TOP);
                }
                mViewPager.setCurrentItem(1);
                // The bookshelf screen event also carries the current sort and filter preferences.
                sendAnalyticsScreenEventWithSortAndFilter();
                break;

            case R.id.action_store: // To store
                if (mViewPager.getCurrentItem() == 2) {
                    EventManager.getInstance().dispatchEvent(EventManager.SHOP_URL_TO_MAIN_PAGE);
                }
                mViewPager.setCurrentItem(2);

                AnalyticsUtilities.sendAnalyticsScreenEvent(this, Screen.STORE);

                break;

            case R.id.action_more: // To others
                // The More tab has no repeat-tap event.
                mViewPager.setCurrentItem(3);

                AnalyticsUtilities.sendAnalyticsScreenEvent(this, Screen.MORE);

                break;
            default:
                break;
        }

        // Consume the filter by keyword if any when clicking tab
        if (!TextUtils.isEmpty(AppPreferencesHelper.getInstance(mViewPager.getContext()).getFilterByKeyword())) {
            AppPreferencesHelper.getInstance(mViewPager.getContext()).setFilterByKeyword(null);
            EventManager.getInstance().dispatchEvent(EventManager.BOOK_SORTING_AND_FILTERING_UPDATE);
        }

        // Returning false tells BottomNavigationView not to mark the item selected itself; the
        // page callbacks do the checking.
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Dummy to implement ViewPager.OnPageChangeListener
    }

    @Override
    public void onPageSelected(int position) {
        // Unchecks the item from the previous selection, or item 0 before any selection has been
        // recorded.
        if (mPrevBottomNavigationMenuItem != null) {
            mPrevBottomNavigationMenuItem.setChecked(false);
        } else {
            mBottomNavigationView.getMenu().getItem(0).setChecked(false);
        }
        KirjaLog.d(getCallerName(), "onPageSelected: " + position);

        // Pages after the second one map to the menu item one index further
        if (position > 1) {
            position += 1;
        }
        mBottomNavigationView.getMenu().getItem(position).setChecked(true);
        mPrevBottomNavigationMenuItem = mBottomNavigationView.getMenu().getItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Dummy to implement ViewPager.OnPageChangeListener
    }

    @Override
    public void onClick(@Nullable View v) {
        // Guards the switch below, which reads the view id.
        if (v == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.main_book_read_shortcut:
                // Both the shortcut image and the warning area use this fragment as their click
                // listener, told apart by id.
                openBookMostRecentReadableBook();
                break;
            case R.id.main_low_space_warning_area:
                DeviceLowSpaceDialog.show(getAttachedActivity());
                break;
            default:
                break;
        }
    }

    private void checkDeviceSpaceWarning() {
        Context appContext = getApplicationContext();
        // Checked on every resume, so the warning area follows the current free space.
        boolean haveLowStorage = DeviceUtilsKt.storageIsLow(appContext);

        if (mLowSpaceWarningArea != null) {
            if (haveLowStorage) {
                // Shows the warning area whenever storage is low; the dialog is shown only while
                // the stored flag says it has not been shown yet.
                if (mLowSpaceWarningArea.getVisibility() == View.GONE) {
                    mLowSpaceWarningArea.setVisibility(View.VISIBLE);
                }
                if (!AppPreferencesHelper.getInstance(appContext).haveShownLowStorageDialog()
                        && getAttachedActivity() != null) {
                    DeviceLowSpaceDialog.show(getAttachedActivity());
                }
            } else {
                if (mLowSpaceWarningArea.getVisibility() == View.VISIBLE) {
                    // This method only reads the flag and resets it to false when storage
                    // recovers, so a later low-storage state can show the dialog again.
                    mLowSpaceWarningArea.setVisibility(View.GONE);
                }

                // Reset state
                AppPreferencesHelper.getInstance(appContext).setHaveShownLowStorageDialog(false);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Without an attached activity no message is handled here and false is returned.
        Activity activity = getAttachedActivity();
        if (activity == null) {
            return false;
        }

        switch (msg.what) {
            case EventManager.USER_FEEDBACK_POP_UP_FIRE: // Open feedback
                if (getContext() != null) {
                    // Opens the support screen in its NPS mode and records the feedback screen
                    // event.
                    Intent nps = new Intent(getContext(), SupportActivity.class);
                    nps.putExtra(SupportActivity.SupportTypeString, SupportActivity.SupportType.NPS);
                    activity.startActivity(nps);
                    AnalyticsUtilities.sendAnalyticsScreenEvent(this, Screen.MORE_FEEDBACK);
                }
                return true;

            case EventManager.DATA_MIGRATION_2_X_TO_3: // Data migration started
                KirjaLog.d(getCallerName(), "data migration is ongoing...");
                return true;

            case EventManager.OPEN_SHOP_TAB: // To store
                // The pager is null before onCreateView, so the switch is skipped then but the
                // message still counts as handled.
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(2);
                }
                return true;

            case EventManager.BOOK_SHOP_TO_BOOKCASE: // To home
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(0);
                }
                return true;

            case EventManager.BOOK_READING_STATUS: // Sync reading data of a book
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    // The -1 default and the check below skip messages with no node id or a
                    // non-positive one.
                    long nodeId = bundle.getLong("bookNodeId", -1L);
                    if (nodeId > 0) {
                        BookCursor bookCursor = EbookProvider.getBookCursorByNodeId(getApplicationContext(), nodeId);
                        // Reading data is synced only when the book exists and is not a sample.
                        if (bookCursor.moveToFirst() && !bookCursor.isSampleBook()) {
                            ReadingSyncingHandler.getInstance().syncBookReadingData(getApplicationContext(),
                                    nodeId);
                        }
                        bookCursor.close();
                    }
                }
                return true;

            case EventManager.DATA_MIGRATION_2_X_TO_3_COMPLETE: // Sync, and start downloads if requested
                Context context = getApplicationContext();
                // After migration a full sync is requested, the same command onResume sends.
                KirjaAccountSyncIntentService.sendCommand(context,
                        "fi.welvofen.android.ekirja.sync.action.SYNC");
                Bundle gcmData = msg.getData();
                if (gcmData != null) {
                    // Only the presence of this key matters; its value is not read.
                    if (gcmData.containsKey("serviceBookFull")) {
                        // The downloader is started as a foreground service before the start
                        // command is sent to it.
                        ContextCompat.startForegroundService(context,
                                new Intent(context, BookDownloaderService.class));
                        BookDownloaderService.sendCommand(context, "fi.welvofen.android.ekirja.download.action.START");
                    }
                }
                return true;

            default:
                // Messages not listed here go to the base fragment's handler.
                return super.handleMessage(msg);
        }
    }

    @Override
    public void onNegative() {
        // Dummy to implement NoCurrentBookDialog.NoCurrentBookDialogListener
    }

    @Override
    public void onPositive() {
        // Simulates a tap on the store item, so the store page, analytics event and filter
        // clearing all happen through onNavigationItemSelected.
        mBottomNavigationView.findViewById(R.id.action_store).performClick();
    }

    private void sendAnalyticsScreenEventWithSortAndFilter() {
        // Sort order and filter
        AppPreferencesHelper appPrefsHelper = AppPreferencesHelper.getInstance(getContext());

        Constraint.BookSortingOption sortingAllBooks = appPrefsHelper.getSortingAllBooks();
        Constraint.BookFilteringTypeOption filterBookType = appPrefsHelper.getFilterBookType();
        Constraint.BookFilteringReadStatusOption filterReadStatus = appPrefsHelper.getFilterReadStatus();
        Constraint.BookFilteringLocationOption filterLocation = appPrefsHelper.getFilterLocation();

        // Screen;
        AnalyticsEvent screenEvent = new AnalyticsEventBuilder()
                .withScreen(Screen.BOOKSHELF, Screen::toString)
                .build();
        // A plain screen event is sent first, then a custom event carrying the sort and filter
        // values.
        GoogleApiHelper.Companion.getInstance().sendScreenEvent(screenEvent);

        //  Add listed information to a custom Google API analytics event
        AnalyticsEvent event = new AnalyticsEventBuilder()
                .withScreen(Screen.BOOKSHELF, Screen::toString)
                .withTarget(EventTarget.BOOKSHELF, EventTarget::toString)
                .withDescription(EventDescription.OPEN, EventDescription::toString)
                .withBookshelfSortType(sortingAllBooks.toString())
                .withFilterMediaType(filterBookType.toString())
                .withFilterMediaStatus(filterReadStatus.toString())
                .withFilterMediaLocation(filterLocation.toString())
                .build();

        GoogleApiHelper.Companion.getInstance().sendCustomEvent(event);
    }

    /**
     * Declaration order must match the pager positions, since ordinals are used as page indices
     * and page indices as ordinals.
     */
    public enum MainTabs {
        HOME,
        BOOKSHELF,
        SHOP,
        MORE
    }

    /**
     * Caches each tab fragment under its class's simple name and reuses it; getItem also updates
     * currentTab to the tab it returns.
     */
    private static class MainViewPagerAdapter extends AbstractBaseFragmentStatePagerAdapter {
        MainViewPagerAdapter(Context context, FragmentManager childFragmentManager) {
            super(context, childFragmentManager);
        }

        @NonNull
        @Override
        public Fragment getItem(int index) {
            switch (index) {
                case 0:
                    // First tab fragments (index 0)
                    Fragment homePage = getFragmentByKey(BookHomeFragment.class.getSimpleName());
                    if (homePage == null) {
                        homePage = new BookHomeFragment();
                        putFragment(BookHomeFragment.class.getSimpleName(), homePage);
                    }
                    currentTab = MainTabs.HOME;
                    return homePage;

                case 1:
                    // Second tab fragments (index 1)
                    Fragment bookcase = getFragmentByKey(BookcaseFragment.class.getSimpleName());
                    if (bookcase == null) {
                        bookcase = BookcaseFragment.newInstance();
                        putFragment(BookcaseFragment.class.getSimpleName(), bookcase);
                    }
                    currentTab = MainTabs.BOOKSHELF;
                    return bookcase;

                case 2:
                    // Third tab fragments (index 2)
                    Fragment bookstore = getFragmentByKey(BookStoreFragment.class.getSimpleName());
                    if (bookstore == null) {
                        bookstore = new BookStoreFragment();
                        putFragment(BookStoreFragment.class.getSimpleName(), bookstore);
                    }
                    currentTab = MainTabs.SHOP;
                    return bookstore;

                case 3:
                    Fragment others = getFragmentByKey(OthersFragment.class.getSimpleName());
                    if (others == null) {
                        others = new OthersFragment();
                        putFragment(OthersFragment.class.getSimpleName(), others);
                    }
                    currentTab = MainTabs.MORE;
                    return others;

                // Positions outside 0 to 3 get a bare Fragment.
                default:
                    // Unimplemented
                    return new Fragment();
            }
        }

        @Override
        protected String getCallerName() {
            return MainViewPagerAdapter.class.getSimpleName();
        }

        @Override
        public int getCount() {
            // Must stay equal to the number of MainTabs constants.
            return 4; // Number of tabs: Home, Bookshelf, Store, Others
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

    private static class RecentBooksCursorLoader extends AbstractCursorLoader {
        RecentBooksCursorLoader(Context context) {
            super(context);
        }

        @Override
        public Cursor loadInBackground() {
            // Loads the same cursor that loadMostRecentReadableBookCover and
            // openBookMostRecentReadableBook query directly.
            return EbookProvider.getMostRecentReadableBooksCursor(getContext());
        }
    }

    /**
     * Page callback registered on the ViewPager2; besides checking the menu item, it updates
     * currentTab and the action bar title.
     */
    private class PageChangeObserver extends ViewPager2.OnPageChangeCallback {
        @Override
        public void onPageSelected(int position) {
            if (mPrevBottomNavigationMenuItem != null) {
                mPrevBottomNavigationMenuItem.setChecked(false);
            } else {
                mBottomNavigationView.getMenu().getItem(0).setChecked(false);
            }
            KirjaLog.d(getCallerName(), "onPageSelected: " + position);

            // Position is used directly as an ordinal, so it must stay within 0 to 3.
            currentTab = MainTabs.values()[position];

            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                // Titles are looked up by page position; the map is rebuilt on every page
                // selection.
                HashMap<Integer, String> titles = new HashMap<>();
                titles.put(0, getString(R.string.home_title));
                titles.put(1, getString(R.string.bookshelf_title));
                titles.put(2, getString(R.string.main_navigation_shop_android));
                titles.put(3, getString(R.string.main_navigation_more));

                actionBar.setDisplayShowTitleEnabled(true);
                String title = titles.get(position);
                actionBar.setTitle(title);
            }

            // Pages after the second one map to the menu item one index further
            if (position > 1) {
                position += 1;
            }
            mBottomNavigationView.getMenu().getItem(position).setChecked(true);
            mPrevBottomNavigationMenuItem = mBottomNavigationView.getMenu().getItem(position);
        }
    }

    /**
     * Creates a new fragment for each position when the pager asks for it; the order matches
     * MainTabs.
     */
    private static class ViewPagerAdapter extends FragmentStateAdapter {
        public ViewPagerAdapter(@NonNull Fragment fragment) {
            super(fragment);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            switch (position) {
                case 0:
                    // First tab fragments (index 0)
                    return new BookHomeFragment();
                case 1:
                    // Second tab fragments (index 1)
                    return BookcaseFragment.newInstance();
                case 2:
                    // Third tab fragments (index 2)
                    return new BookStoreFragment();
                case 3:
                    return new OthersFragment();
                default:
                    // Unimplemented
                    return new Fragment();
            }
        }

        @Override
        public int getItemCount() {
            // Must match the number of MainTabs constants, because pager positions are turned into
            // tabs by ordinal.
            return 4; // Number of tabs: Home, Bookshelf, Store, Others
        }
    }
}
