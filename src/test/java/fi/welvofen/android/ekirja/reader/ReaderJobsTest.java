// The reader's jobs past opening a book: the font size kept, progress stored and sent, marks pushed, the other device's
// position offered, a chapter opened from the contents, an embedded image shown, an EPUB side-loaded, the usage report
// uploaded. The page's calls into the app are made as the reader page (src/main/assets) makes them, and the app's scripts
// answered as it answers them.
package fi.welvofen.android.ekirja.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import fi.welvofen.android.ekirja.BookApplication;
import fi.welvofen.android.ekirja.JobTestRunner;
import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.account.BookshelfSyncJobTest;
import fi.welvofen.android.ekirja.account.KirjaAccountSyncIntentService;
import fi.welvofen.android.ekirja.activity.ReadingActivity;
import fi.welvofen.android.ekirja.fragment.BaseReadingFragment;
import fi.welvofen.android.ekirja.fragment.BookEmbeddedImageFragment;
import fi.welvofen.android.ekirja.fragment.FrontReadingFragment;
import fi.welvofen.android.ekirja.fragment.PageCounterReadingFragment;
import fi.welvofen.android.ekirja.readium.model.BookDocument;
import fi.welvofen.android.ekirja.start.AndroidHost;
import fi.welvofen.android.ekirja.storage.BookCursor;
import fi.welvofen.android.ekirja.storage.BookmarkCursor;
import fi.welvofen.android.ekirja.storage.EbookProvider;
import fi.welvofen.android.ekirja.storage.service.BookHandlerIntentService;
import fi.welvofen.android.ekirja.utils.EventManager;
import fi.welvofen.android.reportupload.EBookReportUploader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.zip.ZipFile;

import stubserver.StubServer;

/**
 * The StubServer is static and shared by every test, so each test creates its own user. The info
 * field is set by open(). read() and closeReader() depend on it, so open() must run before either
 * of them in a test.
 */
@RunWith(JobTestRunner.class)
public class ReaderJobsTest {
    /**
     * The stub server's EPUB for 1002 contains OEBPS/birch.png, which the image test compares.
     */
    private static final long BOUGHT = 1001, WITH_IMAGE = 1002;
    /** The page count the reader page reports for book 1001: two pages for each of its two chapters. */
    private static final String PAGES = "{\"pages\":[" + page(1, "ch1", "/4/2/1:0", "/4/4/1:20") + "," + page(2, "ch1", "/4/4/1:21", "/4/8/1:70")
            + "," + page(3, "ch2", "/4/2/1:0", "/4/4/1:20") + "," + page(4, "ch2", "/4/4/1:21", "/4/8/1:70") + "]}";
    private static final StubServer server = JobTestRunner.server();
    private final AndroidHost host = new AndroidHost();
    /**
     * This is the book info screen from open(). Tapping its read button again opens the reader
     * again, and closeReader checks that it is back on top.
     */
    private Activity info;

    @Test
    public void fontSizeChosenInTheSettingsIsKeptWhenTheBookIsOpenedAgain() {
        ReadingActivity reader = open(buyer("font@example.com", BOUGHT), BOUGHT);
        shadowOf(reader).clickMenuItem(R.id.reading_view_menu_book_fonts);
        // Each host.step lets the pending work of the previous click run before the next view is
        // looked up.
        host.step();
        reader.findViewById(R.id.reading_view_setting_font_size_minus).performClick();
        host.step();
        // android.R.id.home is the reader's Up arrow. As closeReader's comment says, it closes the
        // reader.
        shadowOf(reader).clickMenuItem(android.R.id.home);

        ReadingActivity again = read();
        // The reopened reader gets its settings in the BookDocument that its launch intent carries
        // under "bookDocumentKey".
        BookDocument document = again.getIntent().getParcelableExtra("bookDocumentKey");
        assertEquals("one step below the default 120", 115, document.getConfiguration().getViewerSettings().getFontSize());
    }

    @Test
    public void progressAtPageThreeOfFourIsStoredAndSent() {
        String email = buyer("progress@example.com", BOUGHT);
        ReadingActivity reader = open(email, BOUGHT);
        ((PageCounterReadingFragment) front(reader).getChildFragmentManager().findFragmentById(R.id.screen_container))
                .getEpubInterface().onPageCountComplete(PAGES);
        // These are page 3's first and last CFIs in PAGES.
        show(reader, "ch2", "/4/2/1:0", "/4/4/1:20");

        assertTrue(shows(reader.getWindow().getDecorView(), "3 / 4"));
        try (BookmarkCursor c = EbookProvider.getLastReadPositionByNodeID(reader, BOUGHT)) {
            assertTrue(c.moveToFirst());
            // The tolerance is 0.001, so 0.6666… passes.
            assertEquals(2 / 3d, c.getReadingProgress(), 0.001);
        }
        shadowOf(reader).clickMenuItem(android.R.id.home);
        // The position reaches the server only after the reader is closed. The check matches the
        // prefix 0.666 of the sent 2/3.
        host.run(10_000, () -> server.locationsJson(email).contains("\"readingprogress\":0.666"));
        assertTrue(server.locationsJson(email), server.locationsJson(email).contains("\"readingprogress\":0.666"));
    }

    @Test
    public void bookmarkHighlightAndNoteReachTheServerWhenTheReaderCloses() {
        String email = buyer("marks@example.com", BOUGHT);
        ReadingActivity reader = open(email, BOUGHT);
        // The bookmark menu makes the app ask the page for bookmarkCurrentPage, and the test
        // answers with the first CFI of ch1.
        answer(front(reader), () -> shadowOf(reader).clickMenuItem(R.id.reading_view_menu_add_book_mark),
                "bookmarkCurrentPage", "{\"idref\":\"ch1\",\"contentCFI\":\"/4/2/1:0\"}");
        select(reader, "/4/4,/1:4,/1:8", "lamp");
        reader.findViewById(R.id.reading_view_text_selection_iv_add_highlight).performClick();
        host.step();
        select(reader, "/4/6,/1:0,/1:5", "Waves");
        reader.findViewById(R.id.reading_view_text_selection_iv_add_note).performClick();
        host.step();
        // The latest dialog is the note editor that the note button opened.
        Dialog note = ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.annotation_text_input)).setText("Wind from the north");
        note.findViewById(R.id.annotation_save).performClick();
        host.step();
        for (String cfi : new String[] {"/4/8,/1:0,/1:4", "/4,/8/1:2,/80/1:1"}) { // the second overlaps the first: they become one
            select(reader, cfi, "Gull");
            reader.findViewById(R.id.reading_view_text_selection_iv_add_highlight).performClick();
            host.step();
        }
        shadowOf(reader).clickMenuItem(android.R.id.home);

        // Waits for the note's text, then checks every kind of mark in the same snapshot of the
        // server's locations.
        host.run(10_000, () -> server.locationsJson(email).contains("Wind from the north"));
        String kept = server.locationsJson(email);
        assertTrue(kept, kept.contains("\"locationtype\":\"bookmark\""));
        assertTrue(kept, kept.contains("\"selectedtext\":\"lamp\""));
        // The replace turns each backslash-backslash-slash in the server's JSON into a plain
        // slash, so the merged CFI can be matched as written.
        assertTrue(kept, kept.replace("\\\\/", "/").contains("/4,/8/1:0,/80/1:1"));
        assertTrue(kept, kept.contains("\"note\":\"Wind from the north\"") && kept.contains("\"selectedtext\":\"Waves\""));
    }

    @Test
    public void laterPositionFromAnotherDeviceIsOfferedAndTaken() {
        String email = buyer("position@example.com", BOUGHT);
        // The timestamp is in seconds, and subtracting 3600 makes it one hour old.
        server.putLocation(email, "{\"bookid\":\"1001\",\"locationid\":\"5001\",\"action\":\"add\",\"locationtype\":\"lastLocation\","
                + "\"devicename\":424242,\"timestamp\":" + (System.currentTimeMillis() / 1000 - 3600) + ",\"readingprogress\":0.75,"
                + "\"readStatus\":1,\"locationvalue\":\"{\\\"idref\\\":\\\"ch2\\\",\\\"contentCFI\\\":\\\"/4/4/1:21\\\"}\"}");
        ReadingActivity reader = open(email, BOUGHT);
        host.run(5_000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(String.join(" -> ", host.chain), dialog);

        // The move button is found by its text in the dialog's window, taken from the app's string
        // resource.
        View move = find(dialog.getWindow().getDecorView(), reader.getString(R.string.reader_location_popup_button_move));
        assertNotNull(move);
        move.performClick();
        ShadowWebView web = web(front(reader));
        // String.valueOf turns a null script, before any has been run, into "null" so that
        // contains does not throw.
        host.run(5_000, () -> String.valueOf(web.getLastEvaluatedJavascript()).contains("openSpineItemElementCfi"));
        assertTrue(web.getLastEvaluatedJavascript(), web.getLastEvaluatedJavascript().contains("openSpineItemElementCfi(\"ch2\",\"\\/4\\/4\\/1:21\")"));
    }

    @Test
    public void chapterTappedInTheContentsOpensThatChapter() {
        ReadingActivity reader = open(buyer("contents@example.com", BOUGHT), BOUGHT);
        shadowOf(reader).clickMenuItem(R.id.reading_view_menu_toc);
        host.step();
        View chapter = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "The Storm");
        assertTrue(String.join(" -> ", host.chain), chapter != null && chapter.isShown());
        assertTrue("the screen event is named from the remote config defaults",
                ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.contains("item_id=ebook_toc")));
        assertTrue("custom events carry their description and target from the remote config defaults",
                ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.contains("event_description=open") && l.msg.contains("event_target=ebook")));

        ((View) chapter.getParent()).performClick();
        ShadowWebView web = web(front(reader));
        host.run(5_000, () -> String.valueOf(web.getLastEvaluatedJavascript()).contains("openContentUrl"));
        assertTrue(web.getLastEvaluatedJavascript(), web.getLastEvaluatedJavascript().contains("openContentUrl(\"chapter2.xhtml\""));
    }

    @Test
    public void imageTappedInThePageOpensFromTheEpubAndCloses() throws IOException {
        ReadingActivity reader = open(buyer("image@example.com", WITH_IMAGE), WITH_IMAGE);
        Fragment image = showAndCloseImage(reader);
        // The fragment's argument under the ACTION_EMBEDDED_IMAGE key is a file path, and the
        // shown bytes are read from that file.
        byte[] shown = Files.readAllBytes(Paths.get(image.getArguments().getString(BookHandlerIntentService.ACTION_EMBEDDED_IMAGE)));
        try (ZipFile epub = new ZipFile("stubs/server/data/books/ebook-1002.epub")) {
            assertArrayEquals(epub.getInputStream(epub.getEntry("OEBPS/birch.png")).readAllBytes(), shown);
        }
        closeReader(reader);

        reader = read();
        showAndCloseImage(reader);
        showAndCloseImage(reader);
        closeReader(reader);
    }

    /**
     * Calls onImageClicked as the page does and waits for the image fragment. It presses the
     * fragment's close button and waits until no image fragment is found and the front fragment is
     * resumed again. It returns the closed fragment so that the caller can still read its
     * arguments.
     */
    private Fragment showAndCloseImage(ReadingActivity reader) {
        ((FrontReadingFragment.EpubJavascriptInterface) front(reader).getEpubInterface()).onImageClicked("OEBPS/birch.png");
        host.run(5_000, () -> image(reader) != null);
        Fragment image = image(reader);
        assertNotNull(String.join(" -> ", host.chain), image);
        image.getView().findViewById(R.id.image_view_embedded_content_close).performClick();
        host.run(2_000, () -> image(reader) == null);
        assertTrue(image(reader) == null && front(reader).isResumed());
        return image;
    }

    /** The reader's Back arrow: the reader is destroyed and book info is on top again. */
    private void closeReader(ReadingActivity reader) {
        shadowOf(reader).clickMenuItem(android.R.id.home);
        // The top activity is compared by identity with the info screen from open(), so only that
        // instance counts.
        host.run(1_000, () -> host.top() == info);
        assertTrue(String.join(" -> ", host.chain), reader.isDestroyed() && host.top() == info);
    }

    @Test
    public void epubOpenedFromAFileIsImportedOntoTheShelfAndRead() throws IOException {
        server.createUser("import@example.com", "secret1");
        BookshelfSyncJobTest.logInAndSync(host, "import@example.com", "secret1");
        Path file = Files.createTempDirectory("import").resolve("walk.epub");
        Files.copy(Paths.get("stubs/server/data/books/ebook-1002.epub"), file);
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from the application
        // context rather than from an activity.
        RuntimeEnvironment.getApplication().startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(file.toFile()), "application/epub+zip").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.run(20_000, () -> host.top() instanceof ReadingActivity);

        assertTrue(String.join(" -> ", host.chain), host.top() instanceof ReadingActivity);
        assertTrue(String.join(" -> ", host.chain), host.chain.contains("service .storage.service.BookHandlerIntentService " + BookHandlerIntentService.ACTION_IMPORT_BOOK));
        BookDocument document = host.top().getIntent().getParcelableExtra("bookDocumentKey");
        assertEquals("A Short Walk Through the Forest", document.getTitle());
        assertTrue(document.getBookNodeId() < 0);
        // The loop reads every book row. Because |= keeps a true result, onShelf stays true once
        // the imported row has matched.
        try (BookCursor c = EbookProvider.getAllBooksCursor(host.top())) {
            boolean onShelf = false;
            while (c.moveToNext()) onShelf |= c.getNodeID() == document.getBookNodeId() && c.isLocal();
            assertTrue(onShelf);
        }
    }

    @Test
    public void pagesReadReachTheServerAsTheEBookReportAfterTheUploadDelay() {
        String email = buyer("report@example.com", BOUGHT);
        ReadingActivity reader = open(email, BOUGHT);
        ((PageCounterReadingFragment) front(reader).getChildFragmentManager().findFragmentById(R.id.screen_container))
                .getEpubInterface().onPageCountComplete(PAGES);
        // A condition that is never true makes host.run use its whole timeout, which here keeps
        // the page on screen for 1.5 seconds.
        host.run(1_500, () -> false);
        show(reader, "ch1", "/4/4/1:21", "/4/8/1:70");
        host.run(1_500, () -> false);
        shadowOf(reader).clickMenuItem(android.R.id.home);
        host.step(); // the reader closes, and the book's report is kept
        // The report collector starts watching a minute after the start, once the user is logged in; then the upload waits 20 minutes.
        host.run(90_000, () -> !uploads().isEmpty());
        host.run(1_000, () -> false); // the upload goes to the job scheduler
        // idleFor moves Robolectric's main looper clock forward 21 minutes, one minute past the
        // 20-minute wait, and does not wait in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(21));
        host.run(10_000, () -> server.readingReportsJson(email).contains("\"ebook\""));
        String reports = server.readingReportsJson(email);
        assertTrue(reports, reports.contains("\"type\":\"ebook\"") && reports.contains("\"bookId\":\"1001\""));
        // The uploaded reports are marked so, and are not sent again.
        host.run(5_000, () -> notUploadedEBookReports() == 0);
        assertEquals(0, notUploadedEBookReports());
    }

    private static int notUploadedEBookReports() {
        // This is a raw query on the ebookReports table of the app database. The cursor is closed
        // by try-with-resources once the rows are counted.
        try (Cursor c = BookApplication.getDatabase().getOpenHelper().getReadableDatabase().query("SELECT * FROM ebookReports WHERE uploaded = 0")) {
            return c.getCount();
        }
    }

    private static List<WorkInfo> uploads() {
        try {
            // get() blocks on the future of the unique work. Its checked exceptions are wrapped so
            // that the method can be called inside host.run's condition lambdas.
            return WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosForUniqueWork(EBookReportUploader.WORK_NAME).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The password is the one that every helper in this class logs in with. The email is returned
     * so that a call can be passed on to open().
     */
    private String buyer(String email, long book) {
        server.createUser(email, "secret1");
        server.addBoughtBook(email, book);
        return email;
    }

    /** Logs the user in, downloads the book on its info screen and reads it; the first page is shown. */
    private ReadingActivity open(String email, long book) {
        BookshelfSyncJobTest.logInAndSync(host, email, "secret1");
        // As the login screen follows a login: the automatic sync, which turns reading-data sync on.
        boolean[] synced = {false};
        // The callback is added before the sync command is sent so that a quick
        // BOOK_SHELF_SYNC_OFF is not missed. The one-element array lets the lambda set the flag.
        EventManager.getInstance().addCallback(msg -> {
            synced[0] |= msg.what == EventManager.BOOK_SHELF_SYNC_OFF;
            return false;
        });
        KirjaAccountSyncIntentService.sendCommand(RuntimeEnvironment.getApplication(), KirjaAccountSyncIntentService.ACTION_SYNC_AUTOMATICALLY);
        host.run(20_000, () -> synced[0]);
        Bundle extras = new Bundle();
        extras.putLong("internal_id", book);
        // The screen is kept in the field for read() and closeReader().
        info = host.launch(".bookinfo.BookInfoActivity", extras);
        TextView status = info.findViewById(R.id.download_book_status_textView);
        String downloaded = info.getString(R.string.bookInfo_downloaded_offline_button);
        // The read button being enabled and the status text being filled show that the screen has
        // loaded the book, so the download click reaches it.
        host.run(5_000, () -> info.findViewById(R.id.read_book_button).isEnabled() && status.getText().length() > 0);
        info.findViewById(R.id.download_status_view).performClick();
        // The download has finished when the status reads the app's "downloaded" string.
        host.run(25_000, () -> downloaded.contentEquals(status.getText()));
        ReadingActivity reader = read();
        // Showing ch1 from /4/2/1:0 puts the reader on page 1, which the tests that follow start
        // from.
        show(reader, "ch1", "/4/2/1:0", "/4/4/1:20");
        return reader;
    }

    private ReadingActivity read() {
        // The step lets a reader that was just closed finish before the read button is pressed
        // again.
        host.step(); // a reader that finished closes
        info.findViewById(R.id.read_book_button).performClick();
        // The condition also waits for the front fragment, because front() and the helpers that
        // use it cast that fragment.
        host.run(15_000, () -> host.top() instanceof ReadingActivity && ((ReadingActivity) host.top()).getSupportFragmentManager().findFragmentById(R.id.reading_view_activity) != null);
        assertTrue(String.join(" -> ", host.chain), host.top() instanceof ReadingActivity);
        return (ReadingActivity) host.top();
    }

    private static FrontReadingFragment front(ReadingActivity reader) {
        // The cast fails with ClassCastException if the fragment in that container is not a
        // FrontReadingFragment.
        return (FrontReadingFragment) reader.getSupportFragmentManager().findFragmentById(R.id.reading_view_activity);
    }

    private static ShadowWebView web(BaseReadingFragment fragment) {
        // The shadow of the fragment's WebView records the last script evaluated and its callback,
        // which answer() and the tests use.
        return shadowOf((WebView) fragment.getView().findViewById(R.id.webView));
    }

    /** As the reader page shows a page: it reports the page, then answers the app's bookmarkCurrentPage. */
    private void show(ReadingActivity reader, String idref, String first, String last) {
        // Reports the page's highlight range and a pagination change for the idref, then answers
        // bookmarkCurrentPage with the page's first CFI as the current location.
        FrontReadingFragment front = front(reader);
        answer(front, () -> {
            front.getEpubInterface().getPageHighlights(first, last);
            front.getEpubInterface().onPaginationChanged("{\"isFixedLayout\":false,\"openPages\":[{\"idref\":\"" + idref + "\"}]}");
        }, "bookmarkCurrentPage", "{\"idref\":\"" + idref + "\",\"contentCFI\":\"" + first + "\"}");
    }

    /** As the reader page on a text selection: it reports the change, then answers getSelectionData. */
    private void select(ReadingActivity reader, String cfi, String text) {
        FrontReadingFragment front = front(reader);
        // The answer places every selection in ch1. The rect is given in fractions of the page,
        // and the test waits until the highlight button of the selection menu exists.
        answer(front, () -> ((FrontReadingFragment.EpubJavascriptInterface) front.getEpubInterface()).selectionChange(), "getSelectionData",
                "{\"cfi\":{\"idref\":\"ch1\",\"contentCFI\":\"" + cfi + "\"},\"rect\":{\"left\":0.1,\"top\":0.2,\"width\":0.1,\"height\":0.05},\"selectedText\":\"" + text + "\"}");
        host.run(2_000, () -> reader.findViewById(R.id.reading_view_text_selection_iv_add_highlight) != null);
    }

    /** Runs the action, waits for the app to evaluate the named reader call and answers it with the value. */
    private void answer(BaseReadingFragment fragment, Runnable action, String call, String value) {
        ShadowWebView web = web(fragment);
        // The callback from before the action is kept so that an earlier call with the same name
        // is not mistaken for the new one. Only a new callback whose script names the call is
        // answered.
        ValueCallback<String> before = web.getLastEvaluatedJavascriptCallback();
        action.run();
        host.run(5_000, () -> web.getLastEvaluatedJavascriptCallback() != before && String.valueOf(web.getLastEvaluatedJavascript()).contains(call));
        assertTrue(web.getLastEvaluatedJavascript(), String.valueOf(web.getLastEvaluatedJavascript()).contains(call));
        // Delivers the value as the page would return it, then steps the host so the app acts on
        // it.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue(value);
        host.step();
    }

    private static Fragment image(ReadingActivity reader) {
        // The image fragment lives in the child manager of the fragment in reading_activity_root,
        // in its screen_container. Any other fragment found there gives null.
        Fragment holder = reader.getSupportFragmentManager().findFragmentById(R.id.reading_activity_root);
        Fragment shown = holder == null ? null : holder.getChildFragmentManager().findFragmentById(R.id.screen_container);
        return shown instanceof BookEmbeddedImageFragment ? shown : null;
    }

    private static String page(int number, String idref, String first, String last) {
        // Each page's CFIs are JSON objects written as escaped strings. For example, page(3,
        // "ch2", "/4/2/1:0", "/4/4/1:20") gives pageNumber 3 with firstCfi
        // "{\"idref\":\"ch2\",\"contentCFI\":\"/4/2/1:0\"}".
        return "{\"pageNumber\":" + number + ",\"firstCfi\":\"{\\\"idref\\\":\\\"" + idref + "\\\",\\\"contentCFI\\\":\\\"" + first + "\\\"}\","
                + "\"lastCfi\":\"{\\\"idref\\\":\\\"" + idref + "\\\",\\\"contentCFI\\\":\\\"" + last + "\\\"}\"}";
    }

    private static boolean shows(View v, String text) {
        // Unlike the helper of the same name in ReadingJobTest, this one does not check whether
        // the view is shown.
        return find(v, text) != null;
    }

    private static View find(View v, String text) {
        // This is a depth-first search in child order for a TextView whose whole text equals the
        // given text. It returns the first match, or null if there is none.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
