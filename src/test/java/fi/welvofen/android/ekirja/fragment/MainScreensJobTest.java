// The main screens after a login, against the stub server: the synced shelf, a pull on it, the news drawer, log out, Settings → About.
package fi.welvofen.android.ekirja.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import fi.welvofen.android.ekirja.AboutAppActivity;
import fi.welvofen.android.ekirja.AuthenticationActivity;
import fi.welvofen.android.ekirja.JobTestRunner;
import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.SettingActivity;
import fi.welvofen.android.ekirja.SupportActivity;
import fi.welvofen.android.ekirja.WebReaderActivity;
import fi.welvofen.android.ekirja.account.KirjaAccountSyncIntentService;
import fi.welvofen.android.ekirja.start.AndroidHost;
import fi.welvofen.android.ekirja.storage.BookCursor;
import fi.welvofen.android.ekirja.storage.EbookProvider;
import fi.welvofen.android.ekirja.storage.model.Constraint;
import fi.welvofen.android.ekirja.storage.preferences.AppPreferencesHelper;
import fi.welvofen.android.ekirja.utils.EventManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import stubserver.StubServer;

@RunWith(JobTestRunner.class)
public class MainScreensJobTest {
    /**
     * The account type that a login adds and a logout removes; the tests count accounts of this
     * type to see that the login finished and, after a logout, that none are left.
     */
    private static final String ACCOUNT_TYPE = "fi.welvofen.android.ekirja.account";
    /**
     * The four titles that a synced shelf is expected to hold. A TreeSet keeps them sorted and
     * unique, so it compares by content with titles(), and bookCount() == SHELF.size(), that is 4,
     * serves as the sign that a sync has stored the whole shelf.
     */
    private static final Set<String> SHELF = new TreeSet<>(Arrays.asList(
            "The Lighthouse Keeper's Notes", "A Short Walk Through the Forest", "Two Tones", "Locked Tones"));
    /**
     * The stub server is shared by every test through the runner, so each test creates its own
     * user under its own email address and accounts do not carry over between tests.
     */
    private static final StubServer server = JobTestRunner.server();
    /**
     * A new host per test, because JUnit builds a fresh instance of the class for each test
     * method.
     */
    private final AndroidHost host = new AndroidHost();

    @Test
    public void homeAndBookshelfShowTheSyncedBooks() {
        server.createUser("main.shelf@example.com", "secret1");
        // Book 1001 is given a last location of 0.25, which the home screen shows as "READ 25%"
        // for the current book.
        server.setLastLocation("main.shelf@example.com", 1001, 0.25);
        Activity main = logInAndOpenMain("main.shelf@example.com", false);
        View recent = main.findViewById(R.id.home_recent_bought), current = main.findViewById(R.id.home_recent_read_list);
        // Waits until the recent row shows at least one title and the current book shows its
        // synced progress. Both come from the sync, so they may not be there when MainActivity
        // first shows.
        host.run(25_000, () -> !titles(recent).isEmpty() && texts(current).contains("READ 25%"));
        Set<String> home = titles(recent);
        // Every recent title must be on the shelf. The message joins the host's chain so that a
        // failure shows the route the app took.
        assertTrue(String.join(" -> ", host.chain) + " " + home, !home.isEmpty() && SHELF.containsAll(home));
        // The current book shows its synced progress, a recent cover is one of several in the row, and news shows before the bell is opened.
        assertTrue(texts(current).toString(), texts(current).contains("READ 25%"));
        // The first cover is less than half the row's width, so at least two covers fit side by
        // side. For example, on a 360 px row the cover must be under 180 px.
        assertTrue(((ViewGroup) recent).getChildAt(0).getWidth() * 2 < recent.getWidth());
        assertTrue(texts(main.findViewById(R.id.home_news_list_view)).toString(), texts(main.findViewById(R.id.home_news_list_view)).contains("Welcome to the reading app"));

        main.findViewById(R.id.action_bookshelf).performClick();
        // The bookcase list fills after the tab switch, so the test waits until all four titles
        // are shown there.
        host.run(10_000, () -> titles(main.findViewById(R.id.bookcase_list)).containsAll(SHELF));
        assertTrue(titles(main.findViewById(R.id.bookcase_list)).toString(), titles(main.findViewById(R.id.bookcase_list)).containsAll(SHELF));
    }

    @Test
    @Config(qualifiers = "w360dp-h1600dp") // a screen tall enough for every news item
    public void bellShowsTheCurrentNewsForANonSubscriber() {
        // The one-argument login creates the user and logs in as a non-subscriber.
        List<String> shown = newsShownByTheBell(logInAndOpenMain("main.news@example.com"));
        assertTrue(shown.toString(), shown.contains("Welcome to the reading app"));
        assertTrue(shown.toString(), shown.contains("Tip: bookmarks sync between your devices"));
        // A non-subscriber gets neither the subscribers' news nor last year's item.
        assertFalse(shown.toString(), shown.contains("New in the subscription this month"));
        assertFalse(shown.toString(), shown.contains("Last year's summer reading list"));
    }

    @Test
    @Config(qualifiers = "w360dp-h1600dp") // a screen tall enough for every news item
    public void bellShowsTheSubscribersNewsToASubscriber() {
        // The user is created here because the two-argument login does not create one, and it is
        // the only form that can set a running subscription.
        server.createUser("main.subscriber@example.com", "secret1");
        Activity main = logInAndOpenMain("main.subscriber@example.com", true);
        // Waits until all four books are stored, which means the sync has run, before the bell is
        // pressed.
        host.run(25_000, () -> bookCount() == SHELF.size());
        List<String> shown = newsShownByTheBell(main);
        assertTrue(shown.toString(), shown.contains("New in the subscription this month"));
        assertTrue(shown.toString(), shown.contains("Welcome to the reading app"));
        // Even a subscriber does not see last year's item, while the general welcome news is shown
        // alongside the subscribers' news.
        assertFalse(shown.toString(), shown.contains("Last year's summer reading list"));
    }

    @Test
    public void logOutFromOthersClearsTheAccountAndOpensLogin() {
        Activity main = logInAndOpenMain("main.logout@example.com");
        // The test waits for the full shelf so that the book count can later drop from 4 to 0.
        host.run(25_000, () -> bookCount() == SHELF.size());
        main.findViewById(R.id.action_more).performClick();
        host.run(2_000, () -> main.findViewById(R.id.menu_others_logout).isShown());
        main.findViewById(R.id.menu_others_logout).performClick();
        // One step lets the click open the confirmation dialog before ShadowDialog is asked for
        // it.
        host.step();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof MaterialDialog && dialog.isShowing());
        assertTrue(((CheckBox) dialog.findViewById(R.id.frag_logout_checkbox_keep_book)).isChecked()); // keeps the books unless unchecked
        // The flag is a one-element array because a lambda can only capture effectively final
        // locals, and the callback has to set it.
        boolean[] loggedOut = {false};
        EventManager.getInstance().addCallback(msg -> {
            // The flag is ORed, so it stays true once a LOGIN_STATUS_CHANGED event has been seen,
            // whatever events come after it.
            loggedOut[0] |= msg.what == EventManager.LOGIN_STATUS_CHANGED;
            return false;
        });
        ((MaterialDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(15_000, () -> loggedOut[0] && host.top() instanceof AuthenticationActivity);

        assertTrue(String.join(" -> ", host.chain), loggedOut[0] && host.top() instanceof AuthenticationActivity);
        // The logout has to go through the sync service's ACTION_LOGOUT job, which shows in the
        // chain as this exact entry.
        assertTrue(host.chain.contains("job .account.KirjaAccountSyncIntentService " + KirjaAccountSyncIntentService.ACTION_LOGOUT));
        assertEquals(0, AccountManager.get(main).getAccountsByType(ACCOUNT_TYPE).length);
        assertEquals(0, bookCount());
    }

    @Test
    public void pullOnTheBookcaseSyncs() {
        Activity main = logInAndOpenMain("main.pull@example.com");
        main.findViewById(R.id.action_bookshelf).performClick();
        host.run(25_000, () -> titles(main.findViewById(R.id.bookcase_list)).containsAll(SHELF));
        // Syncs started before the gesture are counted so that only a sync caused by the pull
        // makes the count grow.
        long syncs = host.chain.stream().filter(s -> s.startsWith("sync ")).count();
        View shelf = main.findViewById(R.id.bookcase_swipe_container);
        // The swipe events share one down time, t, with event times 20 ms apart.
        long t = SystemClock.uptimeMillis();
        // The touch starts at the horizontal centre and a quarter of the way down, which leaves
        // room below for the drag.
        float x = shelf.getWidth() / 2f, y = shelf.getHeight() / 4f;
        shelf.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves drag the finger down by 50 px each, to 500 px below the start, over 200 ms.
        for (int i = 1; i <= 10; i++) shelf.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + 50 * i, 0));
        // The up event lands at the last move's position, y + 500, 20 ms after that move.
        shelf.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + 500, 0));
        host.run(20_000, () -> host.chain.stream().filter(s -> s.startsWith("sync ")).count() > syncs);

        assertTrue(String.join(" -> ", host.chain), host.chain.stream().filter(s -> s.startsWith("sync ")).count() > syncs);
    }

    @Test
    public void aboutOpensFromOthersThroughSettings() {
        Activity main = logInAndOpenMain("main.about@example.com");
        main.findViewById(R.id.action_more).performClick();
        host.run(2_000, () -> main.findViewById(R.id.menu_other_settings).isShown());
        main.findViewById(R.id.menu_other_settings).performClick();
        host.run(2_000, () -> host.top() instanceof SettingActivity);
        host.top().findViewById(R.id.general_settings_about_app).performClick();
        host.run(2_000, () -> host.top() instanceof AboutAppActivity);

        assertTrue(String.join(" -> ", host.chain), host.top() instanceof AboutAppActivity);
        TextView version = host.top().findViewById(R.id.about_app_version_title_text);
        assertTrue(version.getText().toString(), version.isShown() && version.getText().toString().startsWith(main.getString(R.string.app_info_version_label) + " "));
    }

    @Test
    @Config(qualifiers = "w360dp-h1600dp") // a screen tall enough for every cell and header
    public void bookcaseCellShowsARunningDownloadAndCancelsIt() {
        Activity main = logInAndOpenMain("main.download@example.com");
        main.findViewById(R.id.action_bookshelf).performClick();
        View list = main.findViewById(R.id.bookcase_list);
        host.run(25_000, () -> titles(list).containsAll(SHELF));
        // With the default sort, the test first checks book 1002's cell.
        showsDownload(list, 1002, "A Short Walk Through the Forest");

        // Sorted by author, the list has a header above each author's books.
        AppPreferencesHelper.getInstance(main).setSortingAllBooks(Constraint.BookSortingOption.AUTHOR);
        EventManager.getInstance().dispatchEvent(EventManager.BOOK_SORTING_AND_FILTERING_UPDATE); // as the sort screen does
        // The author's name appearing as a text marks the moment the resorted list, with its
        // headers, is shown.
        host.run(10_000, () -> texts(list).contains("Sini Aalto"));
        View cell = showsDownload(list, 1003, "Two Tones");
        // The cancel button is found by its content description within the cell that showsDownload
        // returned.
        cancelButton(cell).performClick();
        // The cell is looked up again on each check, because after the cancel the list may bind
        // the title to a different view.
        host.run(5_000, () -> !texts(cell(list, "Two Tones")).contains("40%"));
        // The cancel has to reach the downloader service as an ABORT action, which the chain
        // records as this entry.
        assertTrue(String.join(" -> ", host.chain), host.chain.contains("service .loader.BookDownloaderService fi.welvofen.android.ekirja.download.action.ABORT"));
        assertFalse(texts(cell(list, "Two Tones")).contains("40%"));
    }

    /** Reports a running download of the book as BookDownloaderService does; returns its cell, which shows the progress and the cancel button. */
    private View showsDownload(View list, long book, String title) {
        // A progress of 0.4 for the given node id is shown by the cell as "40%".
        Bundle progress = new Bundle();
        progress.putLong("bookNodeId", book);
        progress.putDouble("bookDownloadingProgress", 0.4);
        EventManager.getInstance().dispatchEvent(EventManager.BOOK_DOWNLOADING_PROGRESS, progress);
        // The cell is looked up anew on each check, since the event can make the list rebind its
        // cells.
        host.run(5_000, () -> texts(cell(list, title)).contains("40%"));
        View cell = cell(list, title);
        assertTrue(title + ": " + texts(cell), texts(cell).contains("40%") && cancelButton(cell).isShown());
        return cell;
    }

    private static View cancelButton(View cell) {
        // Matches views whose content description equals the cancel button's string. get(0) throws
        // IndexOutOfBoundsException if the cell has no such view.
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        cell.findViewsWithText(found, cell.getContext().getString(R.string.bookshelf_book_action_cancel_button), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    @Test
    public void profileOpensInTheBrowserLoggedInByToken() throws Exception {
        Activity main = logInAndOpenMain("main.profile@example.com");
        main.findViewById(R.id.action_more).performClick();
        host.run(2_000, () -> main.findViewById(R.id.others_profile_button).isShown());
        main.findViewById(R.id.others_profile_button).performClick();
        // A browser intent shows in the chain as this prefix followed by the URL.
        String view = "outside " + Intent.ACTION_VIEW + " ";
        host.run(10_000, () -> host.chain.stream().anyMatch(s -> s.startsWith(view)));
        // If no such entry exists, orElse(view) makes the substring empty, so the assertion below
        // fails instead of throwing.
        String url = host.chain.stream().filter(s -> s.startsWith(view)).findFirst().orElse(view).substring(view.length());
        assertTrue(String.join(" -> ", host.chain), url.startsWith("http://127.0.0.1:" + server.port() + "/"));
        // The page is fetched without a login (null email), so the user's address can only appear
        // if the URL itself logs the user in.
        assertTrue(page(url, null).contains("main.profile@example.com"));
    }

    @Test
    public void currentBookShortcutOpensAWebReadBookInTheWebReader() throws Exception {
        server.createUser("main.webread@example.com", "secret1");
        // addBoughtBook returns the order id, which forms part of the web-read URL checked below.
        String order = server.addBoughtBook("main.webread@example.com", 1004);
        Activity main = logInAndOpenMain("main.webread@example.com", false);
        // The shortcut needs a current book, so the test waits until all four books are stored.
        host.run(25_000, () -> bookCount() == SHELF.size());
        main.findViewById(R.id.main_book_read_shortcut).performClick();
        // The test waits for the WebView too, not just the activity, because its last loaded URL
        // is read next.
        host.run(10_000, () -> host.top() instanceof WebReaderActivity && host.top().findViewById(R.id.web_reader_webview) != null);

        assertTrue(String.join(" -> ", host.chain), host.top() instanceof WebReaderActivity);
        String url = shadowOf((WebView) host.top().findViewById(R.id.web_reader_webview)).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:" + server.port() + "/api/download/" + order + "/1004?webRead=1", url);
        // This page is fetched after a login as the user, and it must return the book's text.
        assertTrue(page(url, "main.webread@example.com").contains("Dear friend, the lake was still this morning."));
    }

    @Test
    public void feedbackSendsOnlyAChosenScore() {
        Activity main = logInAndOpenMain("main.feedback@example.com");
        main.findViewById(R.id.action_more).performClick();
        host.run(2_000, () -> main.findViewById(R.id.menu_other_support).isShown());
        main.findViewById(R.id.menu_other_support).performClick();
        // The submit button is looked up only once SupportActivity is on top and its layout is in
        // place.
        host.run(5_000, () -> host.top() instanceof SupportActivity && host.top().findViewById(R.id.button_nps_submit) != null);
        View send = host.top().findViewById(R.id.button_nps_submit);
        // Sending stays disabled until a score is chosen.
        assertFalse(send.isEnabled());

        ((SeekBar) host.top().findViewById(R.id.seekbar_nps)).setProgress(8);
        assertTrue(send.isEnabled());
        send.performClick();
        // The server keeps the feedback as JSON, so the test waits until the score of 8 appears in
        // it.
        host.run(10_000, () -> server.feedbackJson().contains("\"npsScore\":8"));
        assertTrue(server.feedbackJson(), server.feedbackJson().contains("\"npsScore\":8"));
    }

    /** The page at the URL as a browser gets it (following redirects, keeping cookies), logged in as the user first if one is named. */
    private static String page(String url, String email) throws Exception {
        // A new client per call with its own CookieManager keeps the session cookie from the login
        // POST for the request that follows, and no cookies leak between calls. Redirect.NORMAL
        // follows redirects except from https to http.
        HttpClient browser = HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NORMAL).build();
        // A form POST with the fixed password that every user in this class is created with; its
        // response body is discarded, and only the cookie it sets matters.
        if (email != null) browser.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + server.port() + "/api/session/login"))
                .header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString("username=" + email + "&password=secret1")).build(),
                HttpResponse.BodyHandlers.discarding());
        return browser.send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    /** The cell of the list that shows the book with this title (null if none is shown). */
    private static View cell(View list, String title) {
        // Only the list's direct children are checked, and the first one whose shown descriptions
        // include the title is returned.
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            if (titles(((ViewGroup) list).getChildAt(i)).contains(title)) return ((ViewGroup) list).getChildAt(i);
        }
        return null;
    }

    /** Presses the bell of the main screen's toolbar and returns the text that the news drawer shows. */
    private List<String> newsShownByTheBell(Activity main) {
        Toolbar toolbar = holderToolbar(main);
        // The toolbar's menu is filled in after the screen opens, so the test waits for the bell
        // item before triggering it.
        host.run(5_000, () -> toolbar.getMenu().findItem(R.id.main_menu_bell) != null);
        toolbar.getMenu().performIdentifierAction(R.id.main_menu_bell, 0);
        // drawn() runs inside the condition, so each check draws a frame and moves the drawer's
        // slide forward until the news list shows.
        host.run(15_000, () -> !texts(drawn(main).findViewById(R.id.news_list_recycler_view)).isEmpty());
        return texts(main.findViewById(R.id.news_list_recycler_view));
    }

    /**
     * Creates the user with the password that page() uses, then logs in as a non-subscriber.
     */
    private Activity logInAndOpenMain(String email) {
        server.createUser(email, "secret1");
        return logInAndOpenMain(email, false);
    }

    /** Logs the user in through the LOGIN and SYNC_AUTOMATICALLY commands, as the login screen does, then launches MainActivity. */
    private Activity logInAndOpenMain(String email, boolean subscriber) {
        // The subscription flag is set on the server before the login, so the login and sync see
        // it.
        server.setSubscriptionRunning(email, subscriber);
        Context app = RuntimeEnvironment.getApplication();
        Bundle credentials = new Bundle();
        credentials.putString("username", email);
        credentials.putString("password", "secret1");
        KirjaAccountSyncIntentService.sendCommand(app, KirjaAccountSyncIntentService.ACTION_LOGIN, credentials);
        // The automatic sync is only requested once the account exists; the wait for it up to 15 s
        // comes first.
        host.run(15_000, () -> AccountManager.get(app).getAccountsByType(ACCOUNT_TYPE).length > 0);
        KirjaAccountSyncIntentService.sendCommand(app, KirjaAccountSyncIntentService.ACTION_SYNC_AUTOMATICALLY);
        // MainActivity is launched without waiting for the sync, so callers that need books wait
        // for them themselves.
        return host.launch(".MainActivity", null);
    }

    /** Draws the screen, as each frame does, so that running animations such as a drawer's slide go on. */
    private static View drawn(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The bitmap has the decor view's size, so the window must already be laid out;
        // Bitmap.createBitmap throws IllegalArgumentException for a width or height of 0.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        return root;
    }

    private static Toolbar holderToolbar(Activity main) {
        // The toolbar belongs to the fragment in screen_container. requireView throws
        // IllegalStateException if that fragment has no view yet.
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.screen_container)
                .requireView().findViewById(R.id.toolbar);
    }

    private static int bookCount() {
        // try-with-resources closes the cursor after the count is read.
        try (BookCursor c = EbookProvider.getAllBooksCursor(RuntimeEnvironment.getApplication())) {
            return c.getCount();
        }
    }

    /** The book titles that the shown cells under the view carry as their descriptions. */
    private static Set<String> titles(View v) {
        // A TreeSet drops duplicate descriptions and sorts them, so each title counts once.
        Set<String> out = new TreeSet<>();
        walk(v, out, true);
        return out;
    }

    /** The text of the shown text views under the view. */
    private static List<String> texts(View v) {
        // A list keeps the order in which the texts are found, along with any duplicates.
        List<String> out = new java.util.ArrayList<>();
        walk(v, out, false);
        return out;
    }

    private static void walk(View v, java.util.Collection<String> out, boolean descriptions) {
        // A view that is not shown is skipped together with its whole subtree, so hidden cells and
        // closed drawers add nothing.
        if (v == null || !v.isShown()) return;
        // In description mode, any view's content description is read; in text mode, only a
        // TextView's text is read, and other views contribute nothing.
        CharSequence s = descriptions ? v.getContentDescription() : v instanceof TextView ? ((TextView) v).getText() : null;
        // Null and empty strings are left out.
        if (s != null && s.length() > 0) out.add(s.toString());
        // Children are walked depth first in child order, after their parent.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) walk(((ViewGroup) v).getChildAt(i), out, descriptions);
    }
}
