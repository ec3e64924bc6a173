// A dynamic link to a book already on the shelf, opened from outside the app: it ends on that book's info screen
// over the main screen, and with autoplay an audiobook's player starts from there.
package fi.welvofen.android.ekirja.dynamiclinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import fi.welvofen.android.ekirja.JobTestRunner;
import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.account.BookshelfSyncJobTest;
import fi.welvofen.android.ekirja.audiobookplayer.StreamPlayerActivity;
import fi.welvofen.android.ekirja.bookinfo.BookInfoActivity;
import fi.welvofen.android.ekirja.start.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;


import stubserver.StubServer;

/**
 * Each test fires an ACTION_VIEW intent for a stub server book URL from the application context;
 * FLAG_ACTIVITY_NEW_TASK is needed because an application context has no task of its own to start
 * an activity in.
 */
@RunWith(JobTestRunner.class)
public class DynamicLinkJobTest {
    private static final StubServer server = JobTestRunner.server();
    private final AndroidHost host = new AndroidHost();

    @Test
    public void linkToAShelfBookEndsOnItsInfoScreenOverMain() {
        server.createUser("link@example.com", "secret1");
        BookshelfSyncJobTest.logInAndSync(host, "link@example.com", "secret1");
        // The link points at the stub server's port with path /book/1002, the book the first test
        // expects by its title.
        RuntimeEnvironment.getApplication().startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://127.0.0.1:" + server.port() + "/book/1002")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // Up to 20 000 ms for both MainActivity and BookInfoActivity to appear in the host's chain
        // of started activities.
        host.run(20_000, () -> host.chain.contains("MainActivity") && host.chain.contains("BookInfoActivity"));
        // A condition that is never true makes the host run the full 2 000 ms, so any activity
        // started afterwards would be on top before the assert.
        host.run(2_000, () -> false);

        assertTrue(String.join(" -> ", host.chain), host.top() instanceof BookInfoActivity);
        TextView title = host.top().findViewById(R.id.book_title_text_view);
        assertEquals("A Short Walk Through the Forest", title.getText().toString());
    }

    @Test
    public void autoplayLinkToAnAudiobookStartsItsPlayerFromItsInfoScreen() {
        server.createUser("play@example.com", "secret1");
        // The running subscription is set before the sync, as in the book info test that downloads
        // the same audiobook.
        server.setSubscriptionRunning("play@example.com", true);
        BookshelfSyncJobTest.logInAndSync(host, "play@example.com", "secret1");
        RuntimeEnvironment.getApplication().startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://127.0.0.1:" + server.port() + "/book/1003?autoplay=true")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // The autoplay link gets up to 60 000 ms to reach StreamPlayerActivity.
        host.run(60_000, () -> host.top() instanceof StreamPlayerActivity);

        // indexOf gives -1 for an activity never started, so the check needs main >= 0, and main <
        // info < player proves the order; e.g. indices 1, 2, 3 pass, while a missing info gives -1
        // and fails main < info.
        int main = host.chain.indexOf("MainActivity"), info = host.chain.indexOf("BookInfoActivity");
        assertTrue(String.join(" -> ", host.chain), host.top() instanceof StreamPlayerActivity
                && main >= 0 && main < info && info < host.chain.indexOf("StreamPlayerActivity"));
    }
}
