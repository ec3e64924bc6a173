// The audiobook player against the stub server: StreamPlayerActivity → Player → AudioPlaybackService.
package fi.welvofen.android.ekirja.audiobookplayer;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import fi.welvofen.android.ekirja.JobTestRunner;
import fi.welvofen.android.ekirja.account.BookshelfSyncJobTest;
import fi.welvofen.android.ekirja.start.AndroidHost;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import stubserver.StubServer;

@RunWith(JobTestRunner.class)
public class PlayerJobTest {
    private static StubServer server;
    private final AndroidHost host = new AndroidHost();

    @BeforeClass
    public static void startServer() throws IOException {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void playerShowsChaptersAndPlays() {
        server.createUser("listen@example.com", "secret1");
        server.setSubscriptionRunning("listen@example.com", true);
        BookshelfSyncJobTest.logInAndSync(host, "listen@example.com", "secret1");
        Bundle extras = new Bundle();
        extras.putLong("param_book_node_id", 1003);
        Activity player = host.launch(".audiobookplayer.StreamPlayerActivity", extras);
        host.run(10_000, () -> false);
        System.out.println("CHAIN " + host.chain);
        System.out.println("SCREEN " + AndroidHost.screen(host.top(), new ByteArrayOutputStream()));
    }
}
