// A licence-bound audiobook (origin "", Widevine-protected DASH) against the stub's licence server, which always refuses:
// downloading and listening from the book info screen ask for a licence, the app shows its error and stores no licence.
package fi.welvofen.android.ekirja.audiobookplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import fi.welvofen.android.ekirja.JobTestRunner;
import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.account.BookshelfSyncJobTest;
import fi.welvofen.android.ekirja.start.AndroidHost;
import fi.welvofen.kirja.appinterfaces.player.LicenseDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.Executors;

import stubserver.StubServer;

/**
 * Logs in a subscriber, opens the book info screen for internal id 1005, and triggers two
 * licence-bound actions in turn. For each action, the stub's licence request counter is compared
 * before and after. This proves a licence was asked for, not just that an error appeared. The
 * download must put the download-failed string somewhere on the screen. Listening opens the
 * player, whose error text must equal the playback preparation error. At the end, the licence DAO
 * taken from Koin must return an empty list.
 */
@RunWith(JobTestRunner.class)
public class LicenceJobTest {
    private static final StubServer server = JobTestRunner.server();
    private final AndroidHost host = new AndroidHost();

    @Test
    public void theRefusedLicenceStopsDownloadAndPlayback() throws Exception {
        server.createUser("licence@example.com", "secret1");
        server.setSubscriptionRunning("licence@example.com", true);
        BookshelfSyncJobTest.logInAndSync(host, "licence@example.com", "secret1");
        Bundle extras = new Bundle();
        extras.putLong("internal_id", 1005);
        Activity info = host.launch(".bookinfo.BookInfoActivity", extras);
        TextView listen = info.findViewById(R.id.read_book_button);
        // Waits until the screen has put text on the listen button before any click is made.
        host.run(5_000, () -> listen.getText().length() > 0);

        // A baseline is taken right before the click, because the counter may already include
        // requests from earlier steps.
        int asked = server.licenceRequests();
        info.findViewById(R.id.download_status_view).performClick();
        String failed = info.getString(R.string.error_book_download_failed);
        // The failure message is searched among all the texts that screen collects, since its view
        // is not looked up by id.
        host.run(15_000, () -> AndroidHost.screen(info, new ByteArrayOutputStream()).contains(failed));
        assertTrue(AndroidHost.screen(info, new ByteArrayOutputStream()).toString(), AndroidHost.screen(info, new ByteArrayOutputStream()).contains(failed));
        assertTrue(server.licenceRequests() > asked);

        asked = server.licenceRequests();
        listen.performClick();
        host.run(5_000, () -> host.top() instanceof StreamPlayerActivity);
        // The error view is taken once from the new top activity, and then its text is polled.
        TextView error = host.top().findViewById(R.id.errorText);
        String unprepared = info.getString(R.string.error_prepare_playback);
        host.run(15_000, () -> unprepared.contentEquals(error.getText()));
        assertEquals(unprepared, error.getText().toString());
        assertTrue(server.licenceRequests() > asked);
        LicenseDao<?> licences = KoinJavaComponent.get(LicenseDao.class);
        assertEquals(List.of(), Executors.newSingleThreadExecutor().submit(licences::getAllLicenses).get()); // Room stays off the main thread
    }
}
