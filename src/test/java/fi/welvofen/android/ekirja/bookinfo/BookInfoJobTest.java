// The book info screen of a synced shelf book against the stub server: its title, authors, rating and actions; its cover viewer closes on a tap;
// an audiobook downloaded from it.
package fi.welvofen.android.ekirja.bookinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import fi.welvofen.android.ekirja.JobTestRunner;
import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.account.BookshelfSyncJobTest;
import fi.welvofen.android.ekirja.activity.ImageViewActivity;
import fi.welvofen.android.ekirja.start.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;


import stubserver.StubServer;

/**
 * Each test starts a fresh user on the shared stub server, logs in and syncs through
 * BookshelfSyncJobTest, and only then launches BookInfoActivity with the book's node id under the
 * "internal_id" extra. Assertion messages join host.chain with " -> " so that a failure shows the
 * order of activities.
 */
@RunWith(JobTestRunner.class)
public class BookInfoJobTest {
    /**
     * The field is static, so every test in the class talks to the same server; that is why each
     * test creates its own user.
     */
    private static final StubServer server = JobTestRunner.server();
    /**
     * JUnit builds a new instance for each test method, so each test gets its own AndroidHost.
     */
    private final AndroidHost host = new AndroidHost();

    @Test
    public void showsTheShelfBookWithItsActions() {
        server.createUser("info@example.com", "secret1");
        BookshelfSyncJobTest.logInAndSync(host, "info@example.com", "secret1");
        Bundle extras = new Bundle();
        extras.putLong("internal_id", 1002);
        Activity info = host.launch(".bookinfo.BookInfoActivity", extras);
        TextView title = info.findViewById(R.id.book_title_text_view), authors = info.findViewById(R.id.book_author_text_view);
        TextView read = info.findViewById(R.id.read_book_button), download = info.findViewById(R.id.download_book_status_textView);
        // Gives the host up to 5 000 ms until both the authors text and the read button's label
        // are non-empty, so the asserts below do not read half-filled views.
        host.run(5_000, () -> authors.getText().length() > 0 && read.getText().length() > 0);

        assertEquals("A Short Walk Through the Forest", title.getText().toString());
        assertEquals("Eero Testinen", authors.getText().toString());
        assertEquals("READ", read.getText().toString());
        assertTrue(read.isShown() && read.isEnabled());
        // The label is compared with the resource string rather than a literal, so the check
        // follows the test's locale.
        assertEquals(info.getString(R.string.bookInfo_download_offline_button), download.getText().toString());
        assertTrue(info.findViewById(R.id.download_status_view).isShown());
        assertEquals("3.8", ((TextView) info.findViewById(R.id.rating_text_view)).getText().toString());

        // Tries the viewer on this screen, then reuses the same Bundle with 1001 for a second
        // screen, so the viewer is checked on two books.
        coverViewerClosesOnATap(info);
        extras.putLong("internal_id", 1001);
        coverViewerClosesOnATap(host.launch(".bookinfo.BookInfoActivity", extras));
    }

    /**
     * Taps the cover, waits for ImageViewActivity on top, taps the middle of the shown image, then
     * expects the viewer to finish and the same info activity to be on top again.
     */
    private void coverViewerClosesOnATap(Activity info) {
        info.findViewById(R.id.book_cover_image_view).performClick();
        host.run(2_000, () -> host.top() instanceof ImageViewActivity);
        Activity viewer = host.top();
        assertTrue(String.join(" -> ", host.chain), viewer instanceof ImageViewActivity);
        View root = viewer.findViewById(R.id.imageViewerRoot), image = viewer.findViewById(R.id.viewerImageView);
        // The tap point is the image's centre from its own bounds, e.g. left 20 and width 300 give
        // x = 20 + 150 = 170.
        host.tap(root, image.getLeft() + image.getWidth() / 2f, image.getTop() + image.getHeight() / 2f);
        host.run(2_000, () -> host.top() == info);
        assertTrue(String.join(" -> ", host.chain), viewer.isFinishing() && host.top() == info);
    }

    @Test
    public void audiobookDownloadsAndShowsDownloaded() {
        server.createUser("offline@example.com", "secret1");
        // The running subscription is set before the login and sync below, so the synced account
        // already carries it when the audiobook's screen opens.
        server.setSubscriptionRunning("offline@example.com", true);
        BookshelfSyncJobTest.logInAndSync(host, "offline@example.com", "secret1");
        Bundle extras = new Bundle();
        extras.putLong("internal_id", 1003);
        Activity info = host.launch(".bookinfo.BookInfoActivity", extras);
        TextView title = info.findViewById(R.id.book_title_text_view), download = info.findViewById(R.id.download_book_status_textView);
        // Waits for the title to read "Two Tones" and for a non-empty download label, so the click
        // below lands on a screen showing book 1003.
        host.run(5_000, () -> "Two Tones".contentEquals(title.getText()) && download.getText().length() > 0);
        info.findViewById(R.id.download_status_view).performClick();
        String downloaded = info.getString(R.string.bookInfo_downloaded_offline_button);
        // The download gets up to 30 000 ms of host time to turn the label into the downloaded
        // string.
        host.run(30_000, () -> downloaded.contentEquals(download.getText()));

        assertEquals(String.join(" -> ", host.chain), downloaded, download.getText().toString());
    }
}
