// The e-book download from the book info screen against the stub server, and the subscription gate on it.
package fi.welvofen.android.ekirja.loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import fi.welvofen.android.ekirja.JobTestRunner;
import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.account.BookshelfSyncJobTest;
import fi.welvofen.android.ekirja.start.AndroidHost;
import fi.welvofen.android.ekirja.storage.BookCursor;
import fi.welvofen.android.ekirja.storage.EbookProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.Function;

import stubserver.StubServer;

@RunWith(JobTestRunner.class)
public class EBookDownloadJobTest {
    private static final long BOUGHT = 1001, SUBSCRIPTION = 1002;
    private static final StubServer server = JobTestRunner.server();
    private final AndroidHost host = new AndroidHost();
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Book 1001 is bought before the sync, so the sync gives it an order id. The test expects that
     * id on the book's row, the downloader service started with ACTION_START, and the downloaded
     * file equal byte for byte to the stub server's EPUB.
     */
    @Test
    public void boughtBookDownloadsToTheBookFile() throws IOException {
        // The server is shared by the class, so each test uses its own email to keep its user,
        // books and subscription apart from the others.
        server.createUser("bought@example.com", "secret1");
        String order = server.addBoughtBook("bought@example.com", BOUGHT);
        BookshelfSyncJobTest.logInAndSync(host, "bought@example.com", "secret1");
        // The view is taken before the wait so that it can be checked once the download has
        // finished.
        TextView owned = pressDownload(BOUGHT).findViewById(R.id.owned_book_text_view);
        // Polls until the book's row reports the book as local, for at most 25 seconds.
        host.run(25_000, () -> book(BOUGHT, BookCursor::isLocal));
        assertTrue(owned.isShown() && owned.getText().length() > 0);

        // The message joins the host's chain with " -> ", so a failure shows the order in which
        // components were started.
        assertTrue(String.join(" -> ", host.chain), host.chain.contains("service .loader.BookDownloaderService " + BookDownloaderService.ACTION_START));
        assertEquals(order, book(BOUGHT, BookCursor::getBookOrderId));
        assertTrue(book(BOUGHT, BookCursor::isLocal));
        // The file is read while the cursor is open, because book() closes the cursor as soon as
        // the function returns.
        File file = book(BOUGHT, c -> c.getBookFile(app));
        // The path is relative to the working directory of the test run.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/books/ebook-1001.epub")), Files.readAllBytes(file.toPath()));
    }

    /**
     * A user with no subscription presses download on book 1002. The subscription dialog must
     * appear with its activate button, no step in the chain may name BookDownloaderService, and
     * the book must stay off the device.
     */
    @Test
    public void subscriptionBookWithoutSubscriptionIsRefused() {
        server.createUser("nosub@example.com", "secret1");
        BookshelfSyncJobTest.logInAndSync(host, "nosub@example.com", "secret1");
        pressDownload(SUBSCRIPTION);
        // getLatestDialog is null until a dialog has been created, so the condition checks for
        // null before asking whether it is showing.
        host.run(10_000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        assertNotNull(dialog.findViewById(R.id.activate_button));
        // The check matches on a substring, so a start of the service with any action fails it.
        assertFalse(String.join(" -> ", host.chain), host.chain.stream().anyMatch(s -> s.contains("BookDownloaderService")));
        assertFalse(book(SUBSCRIPTION, BookCursor::isLocal));
    }

    /**
     * Turning the subscription on for the server's user before the sync is what lets the same book
     * go to the downloader without the dialog.
     */
    @Test
    public void subscriptionBookWithRunningSubscriptionGoesToTheDownloader() {
        server.createUser("sub@example.com", "secret1");
        server.setSubscriptionRunning("sub@example.com", true);
        BookshelfSyncJobTest.logInAndSync(host, "sub@example.com", "secret1");
        pressDownload(SUBSCRIPTION);
        String start = "service .loader.BookDownloaderService " + BookDownloaderService.ACTION_START;
        host.run(10_000, () -> host.chain.contains(start));

        assertTrue(String.join(" -> ", host.chain), host.chain.contains(start));
        // A dialog that was created and then dismissed passes, as well as no dialog at all.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Opens the book's info screen, waits for its book to show and presses its download button; returns the screen. */
    private Activity pressDownload(long bookId) {
        // The info screen reads the book's node id from the "internal_id" extra.
        Bundle extras = new Bundle();
        extras.putLong("internal_id", bookId);
        Activity info = host.launch(".bookinfo.BookInfoActivity", extras);
        String title = book(bookId, BookCursor::getName);
        // The click is made only after the title from the provider is shown, so that it reaches a
        // screen that has already loaded this book.
        host.run(5_000, () -> title.contentEquals(((TextView) info.findViewById(R.id.book_title_text_view)).getText()));
        info.findViewById(R.id.download_status_view).performClick();
        return info;
    }

    /**
     * Opens the book's row by node id and asserts that it exists. It applies the reader function
     * to that row and closes the cursor through try-with-resources, so the function must return a
     * value that does not need the cursor afterwards.
     */
    private <T> T book(long id, Function<BookCursor, T> read) {
        try (BookCursor c = EbookProvider.getBookCursorByNodeId(app, id)) {
            assertTrue("no book " + id, c.moveToFirst());
            return read.apply(c);
        }
    }
}
