// The field checks of the registration form and of the reset-password form: each wrong entry gets its message, nothing is sent.
package fi.welvofen.android.ekirja.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import fi.welvofen.android.ekirja.JobTestRunner;
import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.start.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;


import stubserver.StubServer;

@RunWith(JobTestRunner.class)
public class FieldChecksTest {
    /**
     * Used only for its port, to build the reset-password link that the second test opens.
     */
    private static final StubServer server = JobTestRunner.server();
    /**
     * Each test instance gets its own host; the last assertion of each test searches its chain for
     * a job that must not have run.
     */
    private final AndroidHost host = new AndroidHost();

    @Test
    public void registrationFormNamesEachWrongField() {
        Activity s = host.launch(".AuthenticationActivity", null);
        host.run(15_000, () -> s.findViewById(R.id.frag_login_register_button).isEnabled());
        s.findViewById(R.id.frag_login_register_button).performClick();
        host.run(5_000, () -> s.findViewById(R.id.registration_button_register) != null);
        // First round: the first name is left empty and the last name is only spaces, and both get
        // the empty-input message, so blanks count as empty; the phone entry gets that message
        // too.
        type(s, R.id.registration_edit_text_last_name, "   ");
        type(s, R.id.registration_edit_text_phone, "no phone");
        type(s, R.id.registration_edit_text_email, "reader@example.com");
        // The emails differ only in one letter's case and the passwords only in a trailing space,
        // yet both are reported as not matching, so neither comparison ignores case or trims.
        type(s, R.id.registration_edit_text_email_confirmation, "Reader@example.com");
        type(s, R.id.registration_edit_text_password, "secret");
        type(s, R.id.registration_edit_text_password_confirmation, "secret ");
        press(s, R.id.registration_button_register);
        String empty = s.getString(R.string.registration_error_empty_input);
        assertEquals(empty, error(s, R.id.registration_first_name_input_layout));
        assertEquals(empty, error(s, R.id.registration_last_name_input_layout));
        assertEquals(empty, error(s, R.id.registration_phone_input_layout));
        assertEquals(s.getString(R.string.registration_error_emails_not_match), error(s, R.id.registration_email_confirmation_input_layout));
        assertEquals(s.getString(R.string.registration_error_passwords_not_match), error(s, R.id.registration_password_input_layout));
        assertTrue(s.findViewById(R.id.registration_error_other_message).isShown()); // the terms not accepted

        // Second round: matching but malformed emails get the invalid-email message with the entry
        // filled in, and matching five-character passwords get the too-short message on the
        // confirmation field; the other fields keep their first-round entries.
        type(s, R.id.registration_edit_text_email, "reader@@example");
        type(s, R.id.registration_edit_text_email_confirmation, "reader@@example");
        type(s, R.id.registration_edit_text_password, "short");
        type(s, R.id.registration_edit_text_password_confirmation, "short");
        press(s, R.id.registration_button_register);
        assertEquals(String.format(s.getString(R.string.registration_error_invalid_email), "reader@@example"),
                error(s, R.id.registration_email_input_layout));
        assertEquals(s.getString(R.string.registration_error_password_too_short), error(s, R.id.registration_password_confirmation_input_layout));
        assertFalse(String.join(" -> ", host.chain), host.chain.contains("job .account.KirjaAccountSyncIntentService " + KirjaAccountSyncIntentService.ACTION_REGISTER));
    }

    @Test
    public void resetPasswordFormChecksLengthThenMatch() {
        // The reset screen is opened by a view intent for the stub server's change-password link,
        // and a start from the application context needs the new-task flag.
        RuntimeEnvironment.getApplication().startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://127.0.0.1:" + server.port() + "/change_password?token=t1")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.run(5_000, () -> host.top() != null && host.top().findViewById(R.id.reset_password_button) != null);
        Activity s = host.top();
        // A five-character password gets the too-short message on the first field even though the
        // two fields also differ, so length is checked before the match.
        type(s, R.id.reset_password1_input_layout_edit_text, "five5");
        type(s, R.id.reset_password2_input_layout_edit_text, "other");
        press(s, R.id.reset_password_button);
        assertEquals(s.getString(R.string.registration_error_password_too_short), error(s, R.id.reset_password1_input_layout));
        // With its trailing space the first entry is eight characters, long enough, and it still
        // differs from the second, so now the mismatch message shows.
        type(s, R.id.reset_password1_input_layout_edit_text, "secret1 ");
        type(s, R.id.reset_password2_input_layout_edit_text, "secret2");
        press(s, R.id.reset_password_button);
        assertEquals(s.getString(R.string.registration_error_passwords_not_match), error(s, R.id.reset_password1_input_layout));
        assertFalse(host.chain.contains("job .account.KirjaAccountSyncIntentService " + KirjaAccountSyncIntentService.ACTION_RESET_PASSWORD));
    }

    private void press(Activity s, int button) {
        s.findViewById(button).performClick();
        // The condition never holds, so the host runs the whole 500 ms, giving the click's work
        // time to finish before the assertions.
        host.run(500, () -> false);
    }

    private static void type(Activity s, int id, String text) {
        ((EditText) s.findViewById(id)).setText(text);
    }

    private static String error(Activity s, int layout) {
        // String.valueOf turns an unset error into "null", so a missing message fails the
        // comparison instead of throwing.
        return String.valueOf(((TextInputLayout) s.findViewById(layout)).getError());
    }
}
