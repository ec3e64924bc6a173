// The audiobook player's contents: AudiobookTableOfContentDialog lists chapters and bookmarks, a tap seeks, and a long
// press opens BookmarkDeletionDialog, whose deletion reaches the device's database and, by the bookmark sync, the server;
// after a turn of the device the recreated contents still seek.
package fi.welvofen.android.ekirja.audiobookplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import fi.welvofen.android.ekirja.JobTestRunner;
import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.account.BookshelfSyncJobTest;
import fi.welvofen.android.ekirja.account.KirjaAccountSyncIntentService;
import fi.welvofen.android.ekirja.start.AndroidHost;
import fi.welvofen.android.ekirja.storage.BookmarkCursor;
import fi.welvofen.android.ekirja.storage.EbookProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.List;

import stubserver.StubServer;

/**
 * Plays audiobook node 1003 in StreamPlayerActivity for a subscriber, sets one bookmark once the
 * position is past 1000, and pauses. It then works through the table-of-contents dialog, which it
 * finds by fragment tag. The list holds two chapters and the bookmark, three rows in all. A tap on
 * a row seeks, and a long press on the bookmark row opens its delete dialog. The bookmark's
 * presence is checked in two places: the local bookmark cursor for the book and the stub server's
 * locations JSON. After a rotation the dialog is looked up again on the new activity and must
 * still seek.
 */
@RunWith(JobTestRunner.class)
public class ContentsJobTest {
    private static final String EMAIL = "contents@example.com";
    private static final StubServer server = JobTestRunner.server();
    private final AndroidHost host = new AndroidHost();

    @Test
    public void contentsListChaptersAndBookmarksSeekAndDeleteABookmark() {
        server.createUser(EMAIL, "secret1");
        server.setSubscriptionRunning(EMAIL, true);
        BookshelfSyncJobTest.logInAndSync(host, EMAIL, "secret1");
        // as the login screen does after a login: reading data (bookmarks) sync from now on
        KirjaAccountSyncIntentService.sendCommand(RuntimeEnvironment.getApplication(), KirjaAccountSyncIntentService.ACTION_SYNC_AUTOMATICALLY);
        Bundle extras = new Bundle();
        extras.putLong("param_book_node_id", 1003);
        StreamPlayerActivity player = (StreamPlayerActivity) host.launch(".audiobookplayer.StreamPlayerActivity", extras);
        StreamPlayerActivityViewModel vm = player.getViewModel$ekirja();
        // Waiting past 1000 keeps the bookmark set below away from the very start of the stream.
        host.run(15_000, () -> position(vm) > 1000);
        player.findViewById(R.id.audiobookBookmarkButton).performClick();
        // This counts the rows in the device's bookmark table for book 1003, so it waits until the
        // button's insert is stored.
        host.run(5_000, () -> bookmarks() == 1);
        player.findViewById(R.id.audiobookPlayButton).performClick(); // paused, the book does not play to its end
        host.run(5_000, () -> !Boolean.TRUE.equals(vm.isPlaying().getValue()));

        RecyclerView list = openContents(player);
        List<String> text = AndroidHost.screen(player, new ByteArrayOutputStream());
        assertTrue(text.toString(), text.containsAll(List.of("Low tone", "High tone")));
        // There are three rows: row 1, which the long press below targets, is the bookmark, and
        // rows 0 and 2 are the chapters.
        assertEquals(3, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(2).itemView.performClick(); // "High tone", after the bookmark
        // 6000 is where the second chapter begins; the player test picks its chapter text by the
        // same boundary.
        host.run(5_000, () -> position(vm) >= 6000);
        assertTrue("position " + position(vm), position(vm) >= 6000);
        // The bookmark sync turned on above uploads in the background, so this waits until the
        // server's locations list a bookmark entry.
        host.run(20_000, () -> server.locationsJson(EMAIL).contains("\"bookmark\""));
        assertTrue(server.locationsJson(EMAIL), server.locationsJson(EMAIL).contains("\"bookmark\""));

        list = openContents(player);
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        // One step lets the long press's dialog appear before its texts are read.
        host.step();
        text = AndroidHost.screen(player, new ByteArrayOutputStream());
        assertTrue(text.toString(), text.containsAll(List.of("DELETE BOOKMARK", "GO TO BOOKMARK", "CANCEL")));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.step();
        assertEquals(0, bookmarks());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        host.run(20_000, () -> !server.locationsJson(EMAIL).contains("\"bookmark\""));
        assertFalse(server.locationsJson(EMAIL), server.locationsJson(EMAIL).contains("\"bookmark\""));

        openContents(player);
        // host.rotate returns the recreated activity, and the old player and its view model are
        // not used after this point.
        StreamPlayerActivity turned = (StreamPlayerActivity) host.rotate(); // the contents come back with the new screen
        StreamPlayerActivityViewModel turnedVm = turned.getViewModel$ekirja();
        host.run(15_000, () -> position(turnedVm) > 1000 // prepared again, at the last location saved
                && contents(turned) != null && contents(turned).getChildCount() > 0);
        contents(turned).findViewHolderForAdapterPosition(1).itemView.performClick(); // "High tone"
        host.run(5_000, () -> position(turnedVm) >= 6000);
        assertTrue("position " + position(turnedVm), position(turnedVm) >= 6000);
    }

    /**
     * Clicks the contents button and waits up to 5000 ms until the dialog's list has an adapter
     * and laid-out children, so callers can fetch view holders by position. It returns whatever
     * contents finds then, which can be null after a timeout.
     */
    private RecyclerView openContents(StreamPlayerActivity player) {
        player.findViewById(R.id.audiobookTocButton).performClick();
        host.run(5_000, () -> {
            RecyclerView l = contents(player);
            return l != null && l.getAdapter() != null && l.getChildCount() > 0;
        });
        return contents(player);
    }

    /**
     * Returns null while the fragment is not added or its dialog is not yet created; otherwise it
     * returns the list view inside the dialog.
     */
    private static RecyclerView contents(StreamPlayerActivity player) {
        DialogFragment f = (DialogFragment) player.getSupportFragmentManager().findFragmentByTag("audiobook_table_of_content");
        return f == null || f.getDialog() == null ? null : f.getDialog().findViewById(R.id.toc_content_list);
    }

    /**
     * Try-with-resources closes the cursor, so each poll opens and releases its own query; the
     * book id is passed as text.
     */
    private static int bookmarks() {
        try (BookmarkCursor c = EbookProvider.getBookmarkCursor(RuntimeEnvironment.getApplication(), "1003")) {
            return c.getCount();
        }
    }

    /**
     * A position not yet published reads as 0. This keeps the waits' comparisons false instead of
     * failing on an unboxed null.
     */
    private static int position(StreamPlayerActivityViewModel vm) {
        Integer p = vm.getPosition().getValue();
        return p == null ? 0 : p;
    }
}
