// Others → PRIVACY after a login: a consent switch pressed reaches the stub server's consents; with the server down it is not saved,
// and consents that could not be fetched are fetched again when the user comes back to the screen.
package fi.welvofen.android.ekirja.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import fi.welvofen.android.ekirja.JobTestRunner;
import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.consent.ConsentLookupTableImpl;
import fi.welvofen.android.ekirja.consent.ConsentParser;
import fi.welvofen.android.ekirja.network.KirjaWebService;
import fi.welvofen.android.ekirja.account.BookshelfSyncJobTest;
import fi.welvofen.android.ekirja.start.AndroidHost;
import fi.welvofen.android.ekirja.utils.EventManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;

import java.io.IOException;

import stubserver.StubServer;

@RunWith(JobTestRunner.class)
public class PrivacyJobTest {
    private static StubServer server = JobTestRunner.server();
    private final AndroidHost host = new AndroidHost();

    @Test
    public void aPressedSwitchIsSavedOnTheServerAndKeptWhenTheServerIsDown() throws IOException {
        server.createUser("privacy@example.com", "secret1");
        BookshelfSyncJobTest.logInAndSync(host, "privacy@example.com", "secret1");
        boolean[] synced = {false}; // the main screen syncs as it opens; that sync ends first
        EventManager.getInstance().addCallback(msg -> {
            synced[0] |= msg.what == EventManager.BOOK_SHELF_SYNC_OFF;
            return false;
        });
        Activity main = host.launch(".MainActivity", null);
        host.run(20_000, () -> synced[0]);
        main.findViewById(R.id.action_more).performClick();
        host.run(2_000, () -> main.findViewById(R.id.menu_others_privacy).isShown());

        main.findViewById(R.id.menu_others_privacy).performClick();
        SwitchCompat first = switchShown();
        assertFalse(first.isChecked());
        press(first);
        host.run(15_000, () -> shows(host.top(), R.string.privacy_setting_save_success_note));
        assertTrue(shows(host.top(), R.string.privacy_setting_save_success_note));

        ConsentLookupTableImpl saved = new ConsentLookupTableImpl(); // the server's consents, as the app reads them
        saved.feed(new ConsentParser(KoinJavaComponent.get(KirjaWebService.class)).fetch().getConsents());
        assertTrue(first.isChecked() && saved.isConsentGiven("tpl-marketing", "marketing", "EMAIL"));

        server.stop();
        try {
            press(first);
            host.run(15_000, () -> shows(host.top(), R.string.privacy_setting_save_failed_note));
            assertTrue(shows(host.top(), R.string.privacy_setting_save_failed_note));
            assertTrue(first.isChecked() && first.isEnabled());

            host.top().finish(); // opened again while the server is down: no consents to show
            host.step();
            main.findViewById(R.id.menu_others_privacy).performClick();
            host.run(15_000, () -> host.top() instanceof PrivacyActivity
                    && ((PrivacyActivity) host.top()).getSupportFragmentManager().findFragmentById(R.id.screen_container) != null);
            assertNull(host.top().findViewById(R.id.privacy_item_permission));
        } finally {
            server = StubServer.start();
        }
        server.createUser("privacy@example.com", "secret1"); // the server is up again, with the account
        host.leaveAndReturn(); // back on the screen, the consents are fetched again
        assertTrue(switchShown().isShown());
    }

    /** The first consent switch that the privacy screen on top shows, once it shows one. */
    private SwitchCompat switchShown() {
        host.run(25_000, () -> host.top() instanceof PrivacyActivity && host.top().findViewById(R.id.privacy_item_permission) != null);
        return host.top().findViewById(R.id.privacy_item_permission);
    }

    /** A finger's tap on the view, at its centre. */
    private void press(View v) {
        host.tap(v, v.getWidth() / 2f, v.getHeight() / 2f);
    }

    private static boolean shows(Activity activity, int text) {
        return shows(activity.getWindow().getDecorView(), activity.getString(text));
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
