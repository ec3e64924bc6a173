// Others → Settings → page animation against the stub server: the choice is saved, and the reader opened afterwards reads it.
package fi.welvofen.android.ekirja.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import fi.welvofen.android.ekirja.JobTestRunner;
import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.SettingActivity;
import fi.welvofen.android.ekirja.account.BookshelfSyncJobTest;
import fi.welvofen.android.ekirja.activity.ReadingActivity;
import fi.welvofen.android.ekirja.start.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;


import stubserver.StubServer;

@RunWith(JobTestRunner.class)
public class PageAnimationSettingJobTest {
    /**
     * The bought book's node id. It is passed to BookInfoActivity as "internal_id".
     */
    private static final long BOUGHT = 1001;
    private static final StubServer server = JobTestRunner.server();
    private final AndroidHost host = new AndroidHost();

    @Test
    public void noAnimationChosenInSettingsTurnsTheReadersCurlOff() {
        server.createUser("anim@example.com", "secret1");
        server.addBoughtBook("anim@example.com", BOUGHT);
        BookshelfSyncJobTest.logInAndSync(host, "anim@example.com", "secret1");
        Activity main = host.launch(".MainActivity", null);
        main.findViewById(R.id.action_more).performClick();
        host.run(2_000, () -> main.findViewById(R.id.menu_other_settings).isShown());
        main.findViewById(R.id.menu_other_settings).performClick();
        host.run(2_000, () -> host.top() instanceof SettingActivity);
        Activity settings = host.top();
        TextView current = settings.findViewById(R.id.general_settings_current_page_animation);
        // Before any change, the setting reads as page curl.
        assertEquals(settings.getString(R.string.page_turn_animation_page_curl), current.getText().toString());
        settings.findViewById(R.id.general_settings_page_animation).performClick();
        host.run(2_000, () -> settings.findViewById(R.id.radioButtonNoAnimation) != null);
        settings.findViewById(R.id.radioButtonNoAnimation).performClick();
        // One step lets the radio choice reach the summary text shown on the settings screen.
        host.step();
        assertEquals(settings.getString(R.string.page_turn_animation_no_animation), current.getText().toString());

        Bundle extras = new Bundle();
        extras.putLong("internal_id", BOUGHT);
        // The book's info screen is launched directly with the book's id, rather than reached
        // through the shelf.
        Activity info = host.launch(".bookinfo.BookInfoActivity", extras);
        TextView status = info.findViewById(R.id.download_book_status_textView);
        String downloaded = info.getString(R.string.bookInfo_downloaded_offline_button);
        // The test waits until the book info has loaded, with the read button enabled and a status
        // text set, before it starts the download.
        host.run(5_000, () -> info.findViewById(R.id.read_book_button).isEnabled() && status.getText().length() > 0);
        info.findViewById(R.id.download_status_view).performClick();
        // The reader is opened only after the status reads as downloaded, so it opens the book
        // stored on the device.
        host.run(25_000, () -> downloaded.contentEquals(status.getText()));
        info.findViewById(R.id.read_book_button).performClick();
        host.run(15_000, () -> host.top() instanceof ReadingActivity);

        assertTrue(String.join(" -> ", host.chain), host.top() instanceof ReadingActivity);
        // The reader must have picked up the saved choice, with its animation turned off.
        assertFalse(((ReadingActivity) host.top()).getMViewModel$ekirja().getAnimationEnabled());
    }
}
