/*
 * Hosts the book shop page in a WebView and keeps its URL, login cookies and payment state in step
 * with the app. Lifecycle methods choose what to load: the current URL, else the last page the
 * shop reported as loaded, else the main page built from the stored domain. App events arrive
 * through handleMessage and page events through onJsEvent, and both end in loadUrl or
 * setShopCookies. A flag set when payment starts stops cookie rewrites and sending links out until
 * the next page starts loading. A local broadcast receiver, registered only between onResume and
 * onPause, turns a session-refresh broadcast into an app event that reapplies the cookies.
 */
package fi.welvofen.android.ekirja.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import fi.welvofen.android.ekirja.BookApplication;
import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.account.KirjaAccountSyncIntentService;
import fi.welvofen.android.ekirja.dialog.WebViewWarningDialog;
import fi.welvofen.android.ekirja.network.BasicAuth;
import fi.welvofen.android.ekirja.network.GhostBroadcastReceiver;
import fi.welvofen.android.ekirja.network.KirjaWebService;
import fi.welvofen.android.ekirja.network.ServiceUrlUtils;
import fi.welvofen.android.ekirja.profile.UuidRepository;
import fi.welvofen.android.ekirja.reporting.ErrorReporterProvider;
import fi.welvofen.android.ekirja.shop.BookWebViewClient;
import fi.welvofen.android.ekirja.shop.ElisaWebView;
import fi.welvofen.android.ekirja.shop.ShopJsCallback;
import fi.welvofen.android.ekirja.shop.WebUrlChecker;
import fi.welvofen.android.ekirja.storage.preferences.AppPreferencesHelper;
import fi.welvofen.android.ekirja.utils.AppUtil;
import fi.welvofen.android.ekirja.utils.CookieFilter;
import fi.welvofen.android.ekirja.utils.EventManager;
import fi.welvofen.android.ekirja.utils.IntentHelper;
import fi.welvofen.android.ekirja.utils.KirjaLog;
import fi.welvofen.android.ekirja.utils.MenuItemUtil;
import fi.welvofen.android.ekirja.utils.SnackBarUtil;
import fi.welvofen.android.ekirja.utils.ToastUtil;
import fi.welvofen.android.ekirja.utils.ViewUtil;
import fi.welvofen.android.ekirja.utils.WebViewVersionChecker;
import fi.welvofen.kirja.appinterfaces.network.BaseUrl;
import fi.welvofen.kirja.appinterfaces.network.UserAgentProvider;

import java.util.List;

import okhttp3.Cookie;

import org.json.JSONObject;
import org.koin.core.qualifier.QualifierKt;
import org.koin.java.KoinJavaComponent;

public class BookStoreFragment extends NewsProviderFragment implements View.OnClickListener, ShopJsCallback {
    /**
     * Bundle key that OPEN_SHOP_MAIN_PAGE_AT reads for the URL to open.
     */
    public static final String KEY_STORE_URL = "shop_url";
    public static final String BOOK_TO_BUY_URL_TO_LOGIN = "buyBookUrlLogin";
    public static final String BOOK_TO_BUY_URL_TO_REGISTER = "buyBookUrlRegister";
    /**
     * Bundle key that OPEN_SHOP_TAB reads for a book page URL to load.
     */
    public static final String BOOK_URL_FROM_NEWS = "BookUrlFromNews";

    /**
     * Keys that onSaveInstanceState writes and onActivityCreated reads back.
     */
    public static final String BUNDLE_KEY_PREVIOUS_URL = "middlePageUrl";
    public static final String BUNDLE_KEY_CURRENT_URL = "currentLoadingUrl";
    public static final String BUNDLE_KEY_IN_PAYMENT_PAGE = "isInBankPaymentPage";

    /**
     * Created in onCreateView and registered in onResume, so the view must exist before the first
     * resume.
     */
    private ShopGhostBroadcastReceiver mShopGhostBroadcastReceiver = null;

    private ElisaWebView mStoreView = null;
    /**
     * URL to load or retry. It is set to the main page on first attach and replaced by refresh,
     * connection errors and several events.
     */
    private String mCurrentLoadingUrl = null;
    /**
     * Last URL the page reported in a PAGE_LOADED event. onResume and the refresh button fall back
     * to it.
     */
    private String mPreviousSuccessfullyLoadedPage = null;

    private View mErrorView = null;
    private View mLoadingView = null;

    private Context mContext = null;
    /**
     * True from a PAYMENT_STARTED event until the next PAGE_LOADING. While it is set, cookies are
     * left alone and every link stays inside the WebView.
     */
    private boolean mIsInBankPaymentPage = false;

    /**
     * Credentials that are given only to HTTP auth requests from the main page's host.
     */
    private BasicAuth basicAuth = null;
    private BaseUrl baseUrl;
    private final UuidRepository uuidRepository = KoinJavaComponent.get(UuidRepository.class);

    @Override
    protected String getCallerName() {
        return BookStoreFragment.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);

        AppPreferencesHelper appPrefs = AppPreferencesHelper.getInstance(getApplicationContext());
        Resources res = getResources();
        // Builds the HTTP auth details once per fragment from string resources and app
        // preferences.
        basicAuth = new BasicAuth(new BasicAuth.Details(
                res.getString(R.string.server_auth_username),
                res.getString(R.string.server_auth_password),
                res.getString(R.string.server_authorization)), appPrefs);
        baseUrl = KoinJavaComponent.get(BaseUrl.class);
        // A UUID is needed later for the _ga cookie. setShopCookies and setGACookie skip that
        // cookie while it is null.
        BookStoreFragmentExt.ensureUuidIsAvailable(uuidRepository);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // The bookcase search item has no use in the shop, so it is hidden.
        MenuItemUtil.toggleMenuItem(menu, R.id.main_menu_bookcase_search, false);

        updateNewsIcon();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The application context is kept so getMainPage can still run after the activity is gone.
        mContext = activity.getApplicationContext();

        // Only the first attach sets a default, so a URL set earlier survives re-attachment.
        if (mCurrentLoadingUrl == null) {
            mCurrentLoadingUrl = getMainPage(mContext);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts the WebView and its JavaScript timers that onPause stopped.
        if (mStoreView != null) {
            mStoreView.onResume();
            mStoreView.resumeTimers();
        }

        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(getApplicationContext());
        // onPause unregisters this receiver, so session-refresh broadcasts are acted on only while
        // the fragment is resumed.
        bm.registerReceiver(mShopGhostBroadcastReceiver, new IntentFilter("kirja.ghost.action"));

        if (WebViewVersionChecker.currentWebViewHasCTProblem()) {
            WebViewWarningDialog.show(getAttachedActivity());
        }

        //ensure shop user gets logged in
        KirjaAccountSyncIntentService.sendCommand(getApplicationContext(),
                "fi.welvofen.android.ekirja.sync.action.LOGIN_REACT_SHOP");

        // onConnectionProblem hides the WebView, and resuming shows it again.
        if (mStoreView.getVisibility() == View.GONE) {
            mStoreView.setVisibility(View.VISIBLE);
        }

        // Outside a payment, cookies are rewritten and the last reported page replaces the current
        // URL, so a resumed shop returns to where the user was.
        if (!mIsInBankPaymentPage) {
            setShopCookies();

            if (mStoreView != null) {
                if (!TextUtils.isEmpty(mPreviousSuccessfullyLoadedPage)) {
                    mCurrentLoadingUrl = mPreviousSuccessfullyLoadedPage;
                }

                // Loads only when the WebView has no page yet. A WebView that kept or restored its
                // page is left as it is.
                if (mStoreView.getUrl() == null) {
                    loadUrl(mCurrentLoadingUrl);
                }
            }
        } else {
            // During a payment no cookies change and no URL is swapped, so the bank page already
            // shown is not reloaded.
            if (mStoreView != null && mStoreView.getUrl() == null) {
                loadUrl(mCurrentLoadingUrl);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The WebView's own URL is saved as the current URL, not mCurrentLoadingUrl.
        outState.putString(BUNDLE_KEY_PREVIOUS_URL, mPreviousSuccessfullyLoadedPage);
        outState.putBoolean(BUNDLE_KEY_IN_PAYMENT_PAGE, mIsInBankPaymentPage);
        outState.putString(BUNDLE_KEY_CURRENT_URL, mStoreView.getUrl());

        if (mStoreView != null) {
            // The WebView's history is saved too, so onViewCreated can restore it.
            mStoreView.saveState(outState);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // On phones the fragment tag becomes the action bar title.
        if (!isTablet()) {
            getActionBar().setTitle(getTag());
        }
        if (savedInstanceState != null) {
            mPreviousSuccessfullyLoadedPage = savedInstanceState.getString(BUNDLE_KEY_PREVIOUS_URL);
            mIsInBankPaymentPage = savedInstanceState.getBoolean(BUNDLE_KEY_IN_PAYMENT_PAGE, false);
            // If no current URL was saved, the main page is used.
            mCurrentLoadingUrl = savedInstanceState.getString(BUNDLE_KEY_CURRENT_URL, getMainPage(mContext));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restores the WebView history saved in onSaveInstanceState. mStoreView was assigned in
        // onCreateView just before this call.
        if (savedInstanceState != null && mStoreView != null) {
            mStoreView.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onPause() {
        // The receiver is removed before super.onPause, so no refresh broadcast is handled while
        // paused.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mShopGhostBroadcastReceiver);

        super.onPause();

        if (mStoreView != null) {
            // Stops the JavaScript timers, which WebView pauses for all of its instances, until
            // onResume resumes them.
            mStoreView.pauseTimers();
            mStoreView.onPause();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_book_store, container, false);
        mStoreView = view.findViewById(R.id.web_view_book_shop);
        // This client decides which links leave the app, shows the error and loading views and
        // answers HTTP auth.
        mStoreView.setWebViewClient(new ReactBookShopWebViewClient(getCallerName()));
        mStoreView.setWebChromeClient(new WebChromeClient());
        // Registers this fragment as the page callback, so shop page events reach onJsEvent.
        mStoreView.config(this, getCallerName(), BookApplication.isDebugModeOn());

        // The Safe Browsing result is reported only in debug mode, where a failure shows a
        // snackbar.
        ViewUtil.startWebViewSafeBrowsing(mStoreView.getContext(), initialized -> {
            if (BookApplication.isDebugModeOn()) {
                if (initialized) {
                    KirjaLog.d(getCallerName(), "initialized Safe Browsing...");
                } else {
                    SnackBarUtil.showShortScreenBottom(getAttachedActivity(), "Unable to initialize Safe Browsing!");
                }
            }
        });

        try {
            // Puts the injected provider's user agent in front of the WebView's default one, with
            // a space between them. If this fails, the error is reported and the default agent
            // stays.
            String userAgentWebView = KoinJavaComponent.<UserAgentProvider>get(
                    UserAgentProvider.class, QualifierKt.named("userAgentWEbView")).getUserAgent()
                    + " " + mStoreView.getSettings().getUserAgentString();
            mStoreView.getSettings().setUserAgentString(userAgentWebView);
        } catch (Exception ex) {
            ErrorReporterProvider.INSTANCE.getReporter().logException(ex);
            KirjaLog.d(getCallerName(), "error", ex);
        }
        KirjaLog.v(getCallerName(), "User-agent for BookStore: " + mStoreView.getSettings().getUserAgentString());

        ViewUtil.enableWebViewDebugKitkat(view.getContext());

        // Gesture detection - nested click hook
        final GestureDetector detector = new GestureDetector(
                view.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        mStoreView.performClick();
                        return true;
                    }
                });

        mStoreView.setOnTouchListener((v, event) -> {
            detector.onTouchEvent(event);
            return false;
        });

        // On release, the back key steps back through the WebView history. When there is no
        // history, false lets the activity handle back.
        mStoreView.setOnKeyListener((view1, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mStoreView.canGoBack()) {
                        mStoreView.goBack();
                        return true;
                    }
                }
            }
            return false;
        });

        mLoadingView = view.findViewById(R.id.layout_new_shop_waiting);
        mErrorView = view.findViewById(R.id.new_shop_error_view);

        View refreshButton = view.findViewById(R.id.button_shop_refresh);
        // onClick handles the refresh button on the error view.
        refreshButton.setOnClickListener(this);

        TextView sessionViewer = view.findViewById(R.id.web_view_book_shop_session_viewer);
        if (BookApplication.isDebugModeOn()) {
            sessionViewer.setVisibility(View.VISIBLE);
        }

        // Created here so that onResume can register it.
        mShopGhostBroadcastReceiver = new ShopGhostBroadcastReceiver();
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v.getId() == R.id.button_shop_refresh && mStoreView != null) {
            // Picks the URL to retry: the current URL, else the last loaded page, else the main
            // page. For example, with the current URL null and a last loaded page set, the last
            // loaded page is used.
            String urlToLoad = TextUtils.isEmpty(mCurrentLoadingUrl) ?
                    (TextUtils.isEmpty(mPreviousSuccessfullyLoadedPage) ? null : mPreviousSuccessfullyLoadedPage) : mCurrentLoadingUrl;

            if (TextUtils.isEmpty(urlToLoad)) {
                mCurrentLoadingUrl = getMainPage(v.getContext());
            } else {
                mCurrentLoadingUrl = urlToLoad;
            }

            loadUrl(mCurrentLoadingUrl);
            // Cookies are set after the load has started.
            setShopCookies();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // With no activity, false is returned and the message counts as not handled.
        if (getLifecycleActivity() == null) return false;

        boolean handled = true;
        switch (msg.what) {
            // book url from news
            case EventManager.OPEN_SHOP_TAB: {
                Bundle bundle = msg.getData();
                // The current URL is not changed, so a later refresh goes back to the earlier
                // target, not to this book page.
                if (bundle != null && bundle.containsKey(BOOK_URL_FROM_NEWS)) {
                    String storeUrl = bundle.getString(BOOK_URL_FROM_NEWS, null);
                    if (!TextUtils.isEmpty(storeUrl) && mStoreView != null) {
                        loadUrl(storeUrl);
                    }
                }
                break;
            }
            // back to the shop main page
            case EventManager.SHOP_URL_TO_MAIN_PAGE:
                if (mStoreView != null) {
                    String shopPageToBack = getMainPage(mStoreView.getContext());
                    // Exact string comparison, so a URL that differs from the main page only by
                    // path or query still loads it.
                    if (!shopPageToBack.equals(mStoreView.getUrl())) {
                        loadUrl(shopPageToBack);
                    }
                }
                break;
            // reload the shop main page
            case EventManager.REFRESH_SHOP_MAIN_PAGE:
                // Also resets the current URL to the main page, so later refreshes go there too.
                loadUrl(mCurrentLoadingUrl = getMainPage(mContext));
                break;
            // shop login result
            case EventManager.LOGIN_STATUS_CHANGED: {
                // msg.obj must be a Boolean; a null would fail on unboxing, and that failure is
                // not caught here.
                boolean isLibjectLogon = (boolean) msg.obj;
                KirjaLog.d(getCallerName(), "status " + isLibjectLogon);

                if(isLibjectLogon) {
                    // On login the cookies are set before the reload below, so the page loads with
                    // the session.
                    setShopCookies();
                }

                // refresh url
                if (mStoreView != null) {
                    if(isLibjectLogon) {
                        loadUrl(mCurrentLoadingUrl);

                        // making web view visible.
                        new Handler(Looper.myLooper()).postDelayed(() -> {
                            mLoadingView.setVisibility(View.GONE);
                            mStoreView.setVisibility(View.VISIBLE);
                        }, 100);
                    } else {
                        // On logout the shop goes back to its main page, which also becomes the
                        // current URL.
                        loadUrl(mCurrentLoadingUrl = getMainPage(mStoreView.getContext()));
                    }
                }
                break;
            }
            // open a given shop url
            case EventManager.OPEN_SHOP_MAIN_PAGE_AT: {
                // If the bundle has no KEY_STORE_URL, the main page is opened.
                mCurrentLoadingUrl = msg.getData().getString(KEY_STORE_URL, getMainPage(mContext));

                Log.d(getCallerName(), "handleMessage mCurrentLoadingUrl: " + mCurrentLoadingUrl);
                loadUrl(mCurrentLoadingUrl);
                break;
            }
            // refresh shop cookies
            case EventManager.REFRESH_SHOP_SESSION:
                KirjaLog.d(getCallerName(), "refresh shop session");
                // ShopGhostBroadcastReceiver dispatches this event when a session-refresh
                // broadcast arrives.
                setShopCookies();
                break;
            default:
                // Unknown events are returned as not handled.
                handled = false;
        }

        return handled;
    }

    private void loadUrl(String urlToLoad) {
        if (mStoreView != null) {
            KirjaLog.d(getCallerName(), "loadUrl " + urlToLoad);
            mStoreView.loadUrl(urlToLoad);
        }
    }

    /**
     * Writes the shop session into the WebView cookie store, only for a logged-in account and
     * outside a payment. With service cookies and a UUID, the shop domain's _ga cookies are
     * collected, every WebView cookie is removed, the _ga cookies are put back, the UUID-based _ga
     * cookie and the service cookies are set, and the store is flushed. With service cookies but
     * no UUID, the service cookies are added on top of the existing ones. Without service cookies,
     * only the UUID-based _ga cookie is set.
     */
    private void setShopCookies() {
        String uuid = BookStoreFragmentExt.getUuid(uuidRepository);
        final boolean isUserLoggedIn = BookApplication.getLoggedInAccount(getApplicationContext()) != null;
        final boolean isNotOnPaymentPage = !mIsInBankPaymentPage;
        if (isUserLoggedIn && isNotOnPaymentPage) {
            if (thereAreWebServiceCookies()) {
                if (uuid != null) {
                    final CookieManager cookieManager = CookieManager.getInstance();
                    String all = cookieManager.getCookie("bookshop.example");
                    // Counts cookies by splitting on ';'. For example, "a=1; b=2" gives 2, and no
                    // cookie string gives 0.
                    KirjaLog.d(getCallerName(), "setShopCookies all: "
                            + (all == null ? 0 : all.split(";").length) + " cookies");
                    CookieFilter collector = new CookieFilter();
                    collector.filterStartsWith("_ga=", all);
                    // Removal is asynchronous. The rest runs on the UI thread after removal
                    // finishes, so the removal cannot wipe the cookies written next.
                    removeAllWebViewCookies(() -> {
                        collector.forEachIncluded(ga -> {
                            cookieManager.setCookie("bookshop.example", ga);
                            return null;
                        });
                        setGACookie("bookshop.example");
                        includeWebServiceCookies();
                        flushCookies();
                    });
                } else {
                    includeWebServiceCookies();
                    flushCookies();
                }
            } else {
                setGACookie("bookshop.example");
                flushCookies();
            }

        }
    }

    /**
     * Writes _ga=GA1.2.<uuid> for the domain with path /. Nothing is written when no UUID is
     * available.
     */
    private void setGACookie(String domain) {
        String gaIdCookie;
        String uuid = BookStoreFragmentExt.getUuid(uuidRepository);
        if (uuid != null) {
            gaIdCookie = "_ga=GA1.2." + uuid + "; Domain=" + domain + "; Path=/";
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setCookie(domain, gaIdCookie, null);
        }
    }

    private void flushCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        // Persists the in-memory cookie store so the changes survive.
        cookieManager.flush();
    }

    /**
     * Clears every WebView cookie and then posts the callback to the UI thread. With no attached
     * activity, nothing is removed and the callback never runs.
     */
    private void removeAllWebViewCookies(Runnable callbackWhenRemoved) {
        CookieManager cookieManager = CookieManager.getInstance();
        Activity activity = getAttachedActivity();
        if (activity != null) {
            cookieManager.removeAllCookies(value -> activity.runOnUiThread(callbackWhenRemoved));
        }
    }

    /**
     * A null list and an empty list from the web service both count as no cookies.
     */
    private Boolean thereAreWebServiceCookies() {
        List<Cookie> cookies = KoinJavaComponent.get(KirjaWebService.class).getCookies();
        return cookies != null && !cookies.isEmpty();
    }

    /**
     * Copies each web service cookie, in its string form with its attributes, into the WebView
     * under the base URL. getCookies must return a non-null list here, which setShopCookies checks
     * first.
     */
    private void includeWebServiceCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        List<Cookie> cookies = KoinJavaComponent.get(KirjaWebService.class).getCookies();
        for (Cookie cookie : cookies) {
            String cookieValue = cookie.toString();
            KirjaLog.d(getCallerName(), "setShopCookies cookie " + cookie.name());
            setCookie(cookieManager, cookieValue);
        }
    }

    private void setCookie(CookieManager cookieManager, String cookieValue) {
        // Newer platforms use the setter that takes a callback, given as null here.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setCookie(baseUrl.url(), cookieValue, null);
        } else {
            cookieManager.setCookie(baseUrl.url(), cookieValue);
        }
    }

    /**
     * Main shop URL built from resources, the stored domain preference and the debug flag. The
     * refresh, logout and error paths all fall back to it.
     */
    private static String getMainPage(Context context) {
        return ServiceUrlUtils.getServerBaseUrl(
                context.getResources(),
                AppPreferencesHelper.getInstance(context).getDomain(),
                BookApplication.isDebugModeOn());
    }

    // ShopJsCallback

    @Override
    public void onJsEvent(String eventId, String params) {
        try {
            // Events are matched with contains, so the first matching branch in this order wins.
            if (TextUtils.isEmpty(eventId)) {
                return;
            }

            ErrorReporterProvider.INSTANCE.getReporter().log("onJsEvent: " + eventId + " " + params);

            if (eventId.contains("SHOW_LOGIN")) {
                KirjaLog.d(getCallerName(), "Login event");
                // The page asks for a login, so the sync service is told to log the shop user in.
                KirjaAccountSyncIntentService.sendCommand(getApplicationContext(),
                        "fi.welvofen.android.ekirja.sync.action.LOGIN_REACT_SHOP");
            } else if (eventId.contains("GOTO_BOOKSHELF")) {
                EventManager.getInstance().dispatchEvent(EventManager.BOOK_SHOP_TO_BOOKCASE);
            } else if(eventId.contains("BOOK_PURCHASED")
                    || eventId.contains("BOOKSHELF_BOOK_ADDED")
                    || eventId.contains("BOOKSHELF_BOOK_DELETED")) {
                // Purchases and bookshelf changes start a sync, which is skipped when the fragment
                // has no context.
                if(getContext() != null) {
                    KirjaAccountSyncIntentService.sendCommand(getContext(), "fi.welvofen.android.ekirja.sync.action.SYNC");
                }
            } else if (eventId.contains("SHOP_LINK_KEYWORD_GOTO_BOOK")) {
                KirjaLog.d(getCallerName(), "go to book");
            } else if (eventId.contains("PAGE_LOADING")) {
                // A page that starts loading hides any earlier error view and the keyboard.
                if (mErrorView != null && mErrorView.getVisibility() == View.VISIBLE) {
                    mErrorView.setVisibility(View.GONE);
                }

                if (mStoreView != null) {
                    ViewUtil.hideSoftKeyboard(mStoreView);
                }

                KirjaLog.d(getCallerName(), "page is loading");

                // Loading any page after a payment ends payment mode, which turns cookie rewrites
                // and external links back on.
                if (mIsInBankPaymentPage) {
                    KirjaLog.d(getCallerName(), "out of a payment page url");
                    mIsInBankPaymentPage = false;
                }

            } else if (eventId.contains("PAGE_LOADED")) {
                try {
                    // params should be JSON with a url field. If the field is absent or null, the
                    // last loaded page is kept. A parse failure is reported and the cookies are
                    // still set.
                    JSONObject jsonObject = new JSONObject(params);

                    if (!jsonObject.isNull("url")) {
                        mPreviousSuccessfullyLoadedPage = jsonObject.getString("url");

                        KirjaLog.d(getCallerName(), "loaded page url = " + mPreviousSuccessfullyLoadedPage);
                    }
                } catch (Exception jsonEx) {
                    ErrorReporterProvider.INSTANCE.getReporter().logException(jsonEx);
                    KirjaLog.d(getCallerName(), jsonEx.getMessage());
                }

                setShopCookies();

                KirjaLog.d(getCallerName(), "page is loaded");

                KirjaLog.d(getCallerName(), "onJsEvent url: " + mStoreView.getUrl());

            } else if (eventId.contains("PAYMENT_STARTED")) {
                // Enters payment mode, which shouldHandleUrlLoading and setShopCookies check.
                mIsInBankPaymentPage = true;
            } else if(eventId.contains("SUBSCRIPTION_PURCHASED")) {
                BookStoreFragmentExt.refreshSubscription();
            }
        } catch (Exception ex) {
            // Any failure while handling an event is reported and swallowed, so the page callback
            // never throws.
            ErrorReporterProvider.INSTANCE.getReporter().logException(ex);
        }
    }

    @Override
    public void onConnectionProblem(String uri) {

        // The view changes are posted to the main looper.
        new Handler(Looper.getMainLooper()).post(() -> {
            mStoreView.setVisibility(View.GONE);
            mErrorView.setVisibility(View.VISIBLE);
            mStoreView.stopLoading();
            // The retry target becomes the main page with uri appended, so refresh reloads the
            // failed path. For example, uri "books/1" gives the main page URL followed by
            // "books/1".
            mCurrentLoadingUrl = getMainPage(mStoreView.getContext()) + uri;
        });
    }

    @Override
    public String onClientLanguage() {
        String lang = AppUtil.getDefaultLocaleLanguage(getApplicationContext());

        // Never returns null; a missing or empty language gives an empty string.
        return TextUtils.isEmpty(lang) ? "" : lang;
    }

    /**
     * WebView client for the shop: shop links stay inside, other links go out, and it switches
     * between the error and loading views.
     */
    private class ReactBookShopWebViewClient extends BookWebViewClient {
        ReactBookShopWebViewClient(String callerName) {
            super(callerName);
        }

        @Override
        public boolean shouldHandleUrlLoading(Context context, String url) {
            // Outside a payment, any URL that WebUrlChecker rejects is passed to
            // IntentHelper.viewUrl and true is returned. During a payment every URL, such as a
            // bank page, stays in the WebView.
            if (!mIsInBankPaymentPage && !WebUrlChecker.isValidServiceUrl(url)) {
                // open browser for 3rd party links

                IntentHelper.viewUrl(context, url, true);
                return true;
            }

            if (mIsInBankPaymentPage) {
                KirjaLog.d(getCallerName(), "within a payment page url = " + url);
            }

            return false;
        }

        @Override
        public void handleError() {
            // Only shows the error view; the WebView's visibility is not changed here.
            if (mErrorView != null) {
                mErrorView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void notifyUnsafeWebPage(final Context context, final String url) {
            ToastUtil.showAsync(context, "Unsafe web page blocked. URL: " + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // The first finished page replaces the loading overlay with the WebView.
            if (mLoadingView.getVisibility() == View.VISIBLE) {
                mStoreView.setVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.GONE);
            }
            forceCookieSync();
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // Credentials go only to the host of the main page, compared ignoring case. Auth
            // requests from any other host are cancelled.
            if (!host.equalsIgnoreCase(Uri.parse(getMainPage(view.getContext())).getHost())) {
                handler.cancel();
                return;
            }
            // BasicAuth supplies the credentials through a callback.
            basicAuth.applyBasicAuth(details -> {
                handler.proceed(details.getUsername(), details.getPassword());
                return null;
            });
        }
    }

    /**
     * Being static, it holds no reference to the fragment and reaches it only through
     * EventManager.
     */
    private static class ShopGhostBroadcastReceiver extends GhostBroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            // Only a broadcast whose refresh extra is true triggers anything.
            if (extras != null && extras.getBoolean("kirja.ghost.action.refresh.shop.session", false)) {

                EventManager.getInstance().dispatchEvent(EventManager.REFRESH_SHOP_SESSION);
                KirjaLog.d(getCallerName(), "need to refresh shop session");
            }
        }

        @Override
        protected String getCallerName() {
            return ShopGhostBroadcastReceiver.class.getSimpleName();
        }
    }
}
