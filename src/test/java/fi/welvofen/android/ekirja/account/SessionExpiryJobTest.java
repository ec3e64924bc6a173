// Session expiry: the password changed on the web, the main screen's sync gets a 401 at its login step,
// the app says the session expired and logs out to the login screen.
package fi.welvofen.android.ekirja.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;

import com.afollestad.materialdialogs.MaterialDialog;

import fi.welvofen.android.ekirja.AuthenticationActivity;
import fi.welvofen.android.ekirja.JobTestRunner;
import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.start.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;


import stubserver.StubServer;

/**
 * Drives the app end to end against the stub server. A user is created, logged in and synced once,
 * and then the password is changed on the server only. The main screen is launched so that its own
 * sync meets the old credentials. The test waits for the session-expired dialog, checks its
 * message against the app's string resource and confirms it. It then waits until the login
 * activity is on top and the account manager holds no account of the app's type.
 */
@RunWith(JobTestRunner.class)
public class SessionExpiryJobTest {
    private static final StubServer server = JobTestRunner.server();
    private final AndroidHost host = new AndroidHost();

    @Test
    public void passwordChangedOnTheWebEndsTheSessionAtTheNextSync() {
        server.createUser("expiry@example.com", "secret1");
        BookshelfSyncJobTest.logInAndSync(host, "expiry@example.com", "secret1");
        // The password changes after the sync, so the device still holds the old one and only its
        // next server call can find out.
        server.changePassword("expiry@example.com", "secret2");
        host.launch(".MainActivity", null);
        // This polls until the latest dialog is a showing MaterialDialog. The assertion below
        // repeats the condition and prints host.chain joined with arrows if it never held.
        host.run(20_000, () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.join(" -> ", host.chain), dialog instanceof MaterialDialog && dialog.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_session_expired_unauthorized_message),
                Shadows.shadowOf((AlertDialog) dialog).getMessage().toString());
        ((MaterialDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button starts the logout. The top activity and the removed account are
        // awaited in one condition, because either may settle first.
        host.run(15_000, () -> host.top() instanceof AuthenticationActivity
                && AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType(LoginJobTest.ACCOUNT_TYPE).length == 0);
        assertTrue(String.join(" -> ", host.chain), host.top() instanceof AuthenticationActivity);
        assertEquals(0, AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType(LoginJobTest.ACCOUNT_TYPE).length);
    }
}
