// The book info screen's menu against the stub server: mark read and unread, delete the download, remove from the shelf.
package fi.welvofen.android.ekirja.bookinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import fi.welvofen.android.ekirja.JobTestRunner;
import fi.welvofen.android.ekirja.MainActivity;
import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.account.BookshelfSyncJobTest;
import fi.welvofen.android.ekirja.start.AndroidHost;
import fi.welvofen.android.ekirja.storage.BookCursor;
import fi.welvofen.android.ekirja.storage.EbookProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.Function;

import stubserver.StubServer;

/**
 * One test walks the whole menu in order, and each step needs the state the step before left: the
 * download must exist before it can be deleted, and the book must still be on the shelf before it
 * can be removed.
 */
@RunWith(JobTestRunner.class)
public class BookInfoMenuJobTest {
    /**
     * BOUGHT is both the node id on the server's shelf and the id of the local row that book() and
     * onDevice() read.
     */
    private static final long BOUGHT = 1001;
    private static final StubServer server = JobTestRunner.server();
    private final AndroidHost host = new AndroidHost();

    @Test
    public void markReadAndUnreadDeleteTheDownloadAndRemoveFromTheShelf() {
        server.createUser("menu@example.com", "secret1");
        // The bought book is added before the sync, so the sync puts it on the device's shelf.
        server.addBoughtBook("menu@example.com", BOUGHT);
        BookshelfSyncJobTest.logInAndSync(host, "menu@example.com", "secret1");
        // MainActivity is launched under the info screen; the last step expects it back on top
        // once the book is removed from the shelf.
        host.launch(".MainActivity", null);
        Bundle extras = new Bundle();
        extras.putLong("internal_id", BOUGHT);
        Activity info = host.launch(".bookinfo.BookInfoActivity", extras);
        TextView status = info.findViewById(R.id.download_book_status_textView), read = info.findViewById(R.id.read_status_textView);
        String downloaded = info.getString(R.string.bookInfo_downloaded_offline_button);
        host.run(5_000, () -> info.findViewById(R.id.read_book_button).isEnabled() && status.getText().length() > 0);
        info.findViewById(R.id.download_status_view).performClick();
        host.run(25_000, () -> downloaded.contentEquals(status.getText()));
        // The file path is read from the book's local row while the download is known to be
        // finished.
        File file = book(info, c -> c.getBookFile(info));
        assertTrue(String.join(" -> ", host.chain), file.exists());

        choose(info, R.id.menu_book_info_mark_as_read);
        host.run(5_000, () -> info.getString(R.string.book_cover_read_title).contentEquals(read.getText()));
        assertEquals(info.getString(R.string.book_cover_read_title), read.getText().toString());
        choose(info, R.id.menu_book_info_mark_as_unread);
        host.run(5_000, () -> !info.getString(R.string.book_cover_read_title).contentEquals(read.getText()));
        // After marking unread, the status shows the mark-as-read button's string rather than the
        // read title.
        assertEquals(info.getString(R.string.bookshelf_book_action_mark_as_read_button), read.getText().toString());

        choose(info, R.id.menu_book_info_delete_book);
        // Deleting asks first; confirm() presses the dialog's positive button.
        confirm();
        String download = info.getString(R.string.bookInfo_download_offline_button);
        host.run(10_000, () -> !file.exists() && download.contentEquals(status.getText()));
        assertFalse(file.exists());
        assertEquals(download, status.getText().toString());
        // Besides the file and the label, the local row must no longer count the book as local.
        assertFalse(book(info, BookCursor::isLocal));

        choose(info, R.id.menu_book_info_remove_from_bookshelf);
        confirm();
        // Removal must both leave the info screen for MainActivity and drop BOUGHT from the
        // server's shelf, within 20 000 ms.
        host.run(20_000, () -> host.top() instanceof MainActivity && !server.shelf("menu@example.com").contains(BOUGHT));
        assertTrue(String.join(" -> ", host.chain), host.top() instanceof MainActivity);
        assertFalse(server.shelf("menu@example.com").toString(), server.shelf("menu@example.com").contains(BOUGHT));
        // The local row may outlive the screen change, so it gets its own wait of up to 10 000 ms.
        host.run(10_000, () -> !onDevice(info));
        assertFalse(onDevice(info));
    }

    /** Opens the screen's three-dots menu and taps the item in its list. */
    private void choose(Activity info, int item) {
        // host.step() after the click lets the popup show before Robolectric's shadow is asked for
        // the latest PopupWindow.
        info.findViewById(R.id.more_menu).performClick();
        host.step();
        PopupWindow popup = shadowOf(info.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        ListView list = list(popup.getContentView());
        // Every row of the adapter is checked, and each row whose MenuItem id matches is clicked;
        // if none matches nothing is clicked, and the caller's next wait times out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == item) list.performItemClick(null, i, i);
        }
        host.step();
    }

    /**
     * Depth-first search from v that returns the first ListView it meets, or null when the tree
     * holds none.
     */
    private static ListView list(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Takes the latest dialog Robolectric knows of as a MaterialDialog, asserts it is showing,
     * presses its positive button and steps the host once.
     */
    private void confirm() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.step();
    }

    /**
     * True while a local row with node id BOUGHT exists; the cursor is closed on return.
     */
    private static boolean onDevice(Activity activity) {
        try (BookCursor c = EbookProvider.getBookCursorByNodeId(activity, BOUGHT)) {
            return c.moveToFirst();
        }
    }

    /**
     * Asserts the row exists, then applies read to the cursor inside try-with-resources, so read
     * must take its value out before the cursor closes.
     */
    private static <T> T book(Activity activity, Function<BookCursor, T> read) {
        try (BookCursor c = EbookProvider.getBookCursorByNodeId(activity, BOUGHT)) {
            assertTrue("no book " + BOUGHT, c.moveToFirst());
            return read.apply(c);
        }
    }
}
