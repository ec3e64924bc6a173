// Reading a bought e-book downloaded from the book info screen: the reader opens and its local EpubServer serves the first chapter;
// a tap and a swipe turn the page, the page curl running; a missing file is refused.
package fi.welvofen.android.ekirja.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import fi.welvofen.android.ekirja.JobTestRunner;
import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.account.BookshelfSyncJobTest;
import fi.welvofen.android.ekirja.activity.ReadingActivity;
import fi.welvofen.android.ekirja.fragment.FrontReadingFragment;
import fi.welvofen.android.ekirja.readium.Constants;
import fi.welvofen.android.ekirja.readium.model.BookDocument;
import fi.welvofen.android.ekirja.readium.widget.ReadingWebView;
import fi.welvofen.android.ekirja.reading.PageFlipView;
import fi.welvofen.android.ekirja.start.AndroidHost;
import fi.welvofen.android.ekirja.storage.BookCursor;
import fi.welvofen.android.ekirja.storage.EbookProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.readium.sdk.android.Package;
import org.readium.sdk.android.util.EpubServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

/**
 * The StubServer is static and shared by the tests, so each test logs in a user of its own before
 * it downloads book 1001.
 */
@RunWith(JobTestRunner.class)
public class ReadingJobTest {
    private static final long BOUGHT = 1001;
    private static final StubServer server = JobTestRunner.server();
    private final AndroidHost host = new AndroidHost();

    @Test
    public void downloadedBookOpensInTheReaderAndItsServerServesTheFirstChapter() {
        Activity info = downloadOnTheInfoScreen("reader@example.com");
        info.findViewById(R.id.read_book_button).performClick();
        host.run(15_000, () -> host.top() instanceof ReadingActivity);
        assertTrue(String.join(" -> ", host.chain), host.top() instanceof ReadingActivity);
        Activity reader = host.top();
        BookDocument document = reader.getIntent().getParcelableExtra("bookDocumentKey");
        assertEquals(BOUGHT, document.getBookNodeId());
        // The default of 0 is what is read when the extra is absent, so a nonzero value shows that
        // a container id was passed.
        assertTrue(reader.getIntent().getLongExtra(Constants.CONTAINER_ID, 0) != 0);
        Fragment front = ((FragmentActivity) reader).getSupportFragmentManager().findFragmentById(R.id.reading_view_activity);
        assertTrue(String.valueOf(front), front instanceof FrontReadingFragment);

        Package book = ((FrontReadingFragment) front).getContainer().getDefaultPackage();
        String url = "http://127.0.0.1:" + EpubServer.ServerPort.MAIN.getValue() + "/" + book.getBasePath() + book.getSpineItems().get(0).getHref();
        String[] chapter = {""};
        // The array lets the lambda keep the last response for the failure message. get() returns
        // the text of an exception, so a refused connection just fails the condition until the
        // server answers.
        host.run(10_000, () -> (chapter[0] = get(url)).contains("The lamp was lit at dusk"));
        assertTrue(url + " answered: " + chapter[0], chapter[0].contains("The lamp was lit at dusk, as it had been every evening for forty years."));
    }

    @Test
    public void bookWhoseFileIsGoneShowsTheErrorAndNoReader() {
        Activity info = downloadOnTheInfoScreen("gone@example.com");
        try (BookCursor c = EbookProvider.getBookCursorByNodeId(info, BOUGHT)) {
            // moveToFirst and the delete must both succeed, or the test fails before it presses
            // read.
            assertTrue(c.moveToFirst() && c.getBookFile(info).delete());
        }
        info.findViewById(R.id.read_book_button).performClick();
        String error = info.getString(R.string.error_opening_book_failed);
        host.run(10_000, () -> shows(info.getWindow().getDecorView(), error));

        assertTrue(shows(info.getWindow().getDecorView(), error));
        assertTrue(host.top() == info);
        assertFalse(String.join(" -> ", host.chain), host.chain.contains("ReadingActivity"));
    }

    @Test
    public void rightEdgeTapAndSwipeTurnThePage() {
        Activity info = downloadOnTheInfoScreen("turn@example.com");
        info.findViewById(R.id.read_book_button).performClick();
        host.run(15_000, () -> host.top() instanceof ReadingActivity);
        Activity reader = host.top();
        WebView page = find(reader.getWindow().getDecorView(), ReadingWebView.class);
        // touch() places its events by the page's width, so it waits for layout to give the page a
        // width.
        host.run(2_000, () -> page.getWidth() > 0);

        touch(page, 0.9f, 0.9f, 50); // a tap at the right edge
        assertTrue(answered(page, "JSON.parse(ReadiumSDK.reader.canGoForward());", "1"));
        assertTrue("the page curl runs", ((PageFlipView) reader.findViewById(R.id.pageFlipView)).isAnimating());
        host.run(1_000, () -> "ReadiumSDK.reader.openPageRight();".equals(shadowOf(page).getLastEvaluatedJavascript()));
        assertEquals("ReadiumSDK.reader.openPageRight();", shadowOf(page).getLastEvaluatedJavascript());

        touch(page, 0.8f, 0.2f, 100); // a swipe from right to left
        assertTrue(answered(page, "JSON.parse(ReadiumSDK.reader.canGoForward());", "1"));
        host.run(1_000, () -> "ReadiumSDK.reader.openPageRight();".equals(shadowOf(page).getLastEvaluatedJavascript()));
        assertEquals("ReadiumSDK.reader.openPageRight();", shadowOf(page).getLastEvaluatedJavascript());
    }

    /** Touches the page at the width fraction from, moves to the fraction to over the time and lifts at the middle height. */
    private void touch(View page, float from, float to, long millis) {
        // Every event shares the down time t, and y is the vertical middle. When from equals to,
        // no move events are sent, so the touch is a tap. Otherwise four moves go out at i/5 of
        // the time and i/4 of the way. For 0.8 to 0.2 over 100 ms, they fall at 20, 40, 60 and 80
        // ms, at 0.65, 0.5, 0.35 and 0.2 of the width.
        long t = SystemClock.uptimeMillis();
        float y = page.getHeight() / 2f;
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, page.getWidth() * from, y, 0));
        for (int i = 1; from != to && i <= 4; i++) {
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + millis * i / 5, MotionEvent.ACTION_MOVE, page.getWidth() * (from + (to - from) * i / 4), y, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, page.getWidth() * to, y, 0));
    }

    /** Waits for the script and answers it as the reader page of src/main/assets does. */
    private boolean answered(WebView page, String script, String answer) {
        // Returns false if the script has not been evaluated within 2 seconds. Otherwise it
        // answers the script's callback and returns true.
        host.run(2_000, () -> script.equals(shadowOf(page).getLastEvaluatedJavascript()));
        if (!script.equals(shadowOf(page).getLastEvaluatedJavascript())) return false;
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue(answer);
        return true;
    }

    /**
     * This is a depth-first search in child order for the first view of the type, the view itself
     * included. It returns null if there is none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Logs a user who bought the book in, opens its info screen and downloads it from there; returns the screen. */
    private Activity downloadOnTheInfoScreen(String email) {
        server.createUser(email, "secret1");
        server.addBoughtBook(email, BOUGHT);
        BookshelfSyncJobTest.logInAndSync(host, email, "secret1");
        Bundle extras = new Bundle();
        extras.putLong("internal_id", BOUGHT);
        Activity info = host.launch(".bookinfo.BookInfoActivity", extras);
        TextView status = info.findViewById(R.id.download_book_status_textView);
        String downloaded = info.getString(R.string.bookInfo_downloaded_offline_button);
        // The read button being enabled and the status text being filled show that the screen has
        // loaded the book before download is pressed.
        host.run(5_000, () -> info.findViewById(R.id.read_book_button).isEnabled() && status.getText().length() > 0);
        info.findViewById(R.id.download_status_view).performClick();
        host.run(25_000, () -> downloaded.contentEquals(status.getText()));
        // The message is the host's chain, so a download that never finished shows which
        // components were started.
        assertEquals(String.join(" -> ", host.chain), downloaded, status.getText().toString());
        return info;
    }

    private static boolean shows(View v, String text) {
        // A match counts only if the TextView is shown and its whole text equals the given text.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static String get(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // The short timeouts keep each poll inside the 10-second wait.
            c.setConnectTimeout(1000);
            c.setReadTimeout(2000);
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            // Returning the exception's text instead of throwing lets the caller's polling
            // continue and puts the reason in the failure message.
            return e.toString();
        }
    }
}
