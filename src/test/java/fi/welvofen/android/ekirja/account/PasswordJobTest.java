// The forgot-password and reset-by-link jobs from their screens, against the stub server: the reset mail, then the new password.
package fi.welvofen.android.ekirja.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import fi.welvofen.android.ekirja.AuthenticationActivity;
import fi.welvofen.android.ekirja.JobTestRunner;
import fi.welvofen.android.ekirja.MainActivity;
import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.start.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

@RunWith(JobTestRunner.class)
public class PasswordJobTest {
    /**
     * Its per-address mail list is how the tests see the reset mail.
     */
    private static final StubServer server = JobTestRunner.server();
    private final AndroidHost host = new AndroidHost();

    @Test
    public void forgotPasswordSendsTheResetMailAndConfirms() {
        server.createUser("forgot@example.com", "secret1");
        // requestReset returns once the mail exists, so the count is checked right away.
        Activity screen = requestReset("forgot@example.com");

        // One reset mail reaches the address.
        assertEquals(1, server.mails("forgot@example.com").size());
        // The newest dialog Robolectric recorded must be showing and hold the confirmation text
        // somewhere in its view tree.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shows(dialog.getWindow().getDecorView(), screen.getString(R.string.forgot_password_dialog_reset_pw_link_is_sent)));
        // The login form's button is among the screen's views after the request.
        assertTrue(screen.findViewById(R.id.frag_login_login_button) != null);
    }

    @Test
    public void resetLinkSetsTheNewPasswordThatLogsIn() {
        server.createUser("reset@example.com", "secret1");
        requestReset("reset@example.com");
        // The link is taken from the first mail: http up to change_password?token= and then the
        // token, each part ending at whitespace.
        Matcher link = Pattern.compile("http\\S*change_password\\?token=\\S+").matcher(server.mails("reset@example.com").get(0));
        assertTrue(link.find());

        // Opens the link as a mail app would, with the new-task flag that a start from the
        // application context needs.
        RuntimeEnvironment.getApplication().startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse(link.group())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.run(5_000, () -> host.top() != null && host.top().findViewById(R.id.reset_password_button) != null);
        Activity screen = host.top();
        ((EditText) screen.findViewById(R.id.reset_password1_input_layout_edit_text)).setText("newpass1");
        ((EditText) screen.findViewById(R.id.reset_password2_input_layout_edit_text)).setText("newpass1");
        screen.findViewById(R.id.reset_password_button).performClick();
        // After the new password is sent, the login form's button appearing marks the job's end,
        // up to 25 seconds.
        host.run(25_000, () -> screen.findViewById(R.id.frag_login_login_button) != null);

        assertTrue(host.chain.contains("job .account.KirjaAccountSyncIntentService " + KirjaAccountSyncIntentService.ACTION_RESET_PASSWORD));
        // The new password must log in and reach MainActivity.
        LoginJobTest.logIn(host, "reset@example.com", "newpass1");
        host.run(25_000, () -> host.top() instanceof MainActivity);
        assertTrue(String.join(" -> ", host.chain), host.top() instanceof MainActivity);
    }

    /** From the login screen's forgot-password link: types the email, presses the button, waits for the stub's mail. */
    private Activity requestReset(String email) {
        Activity screen = host.launch(".AuthenticationActivity", null);
        screen.findViewById(R.id.text_view_forgot_password).performClick();
        // The forgot-password form is ready once its button exists.
        host.run(5_000, () -> screen.findViewById(R.id.forgot_password_button) != null);
        ((EditText) screen.findViewById(R.id.forgot_password_edittext)).setText(email);
        screen.findViewById(R.id.forgot_password_button).performClick();
        // A mail for the address at the stub marks the request as handled; the screen must still
        // be AuthenticationActivity.
        host.run(25_000, () -> !server.mails(email).isEmpty());
        assertTrue(host.top() instanceof AuthenticationActivity);
        return screen;
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given one exactly;
     * a view that is no ViewGroup ends the loop at once.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }
}
