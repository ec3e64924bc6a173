// The registration job from the registration screen, against the stub server: the new user and MainActivity, or the error.
package fi.welvofen.android.ekirja.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.accounts.AccountManager;
import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import fi.welvofen.android.ekirja.AuthenticationActivity;
import fi.welvofen.android.ekirja.JobTestRunner;
import fi.welvofen.android.ekirja.MainActivity;
import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.start.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;


import stubserver.StubServer;

@RunWith(JobTestRunner.class)
public class RegistrationJobTest {
    private static final StubServer server = JobTestRunner.server();
    private final AndroidHost host = new AndroidHost();

    @Test
    public void registrationCreatesTheUserAndOpensMain() {
        // register presses the button but does not wait, so each test waits on its own outcome.
        Activity screen = register("new.reader@example.com");
        host.run(25_000, () -> host.top() instanceof MainActivity);

        assertTrue(String.join(" -> ", host.chain), host.top() instanceof MainActivity);
        assertTrue(host.chain.contains("job .account.KirjaAccountSyncIntentService " + KirjaAccountSyncIntentService.ACTION_REGISTER));
        // The new account is named by the registered email.
        assertEquals("new.reader@example.com", AccountManager.get(screen).getAccountsByType(LoginJobTest.ACCOUNT_TYPE)[0].name);
        // Creating the same user again throws in the stub, which shows the registration created it
        // there.
        assertThrows(IllegalArgumentException.class, () -> server.createUser("new.reader@example.com", "other1"));
    }

    /**
     * Runs with the qualifiers of a landscape screen whose smallest width is 600dp, so resources
     * for that qualifier are picked where the app has them.
     */
    @Test
    @Config(qualifiers = "sw600dp-land")
    public void registrationOnALandscapeTabletOpensMain() {
        register("tablet.reader@example.com");
        host.run(25_000, () -> host.top() instanceof MainActivity);

        assertTrue(String.join(" -> ", host.chain), host.top() instanceof MainActivity);
    }

    @Test
    public void emailInUseShowsTheErrorOnTheEmailField() {
        // The user exists before the form is sent, so registration must fail.
        server.createUser("taken@example.com", "secret1");
        Activity screen = register("taken@example.com");
        TextInputLayout email = screen.findViewById(R.id.registration_email_input_layout);
        host.run(25_000, () -> email.getError() != null);

        // The message is formatted with the email, the register button stays enabled for another
        // try, and the login screen stays on top with no account.
        assertEquals(String.format(screen.getString(R.string.registration_error_email_already_in_use), "taken@example.com"),
                String.valueOf(email.getError()));
        assertTrue(screen.findViewById(R.id.registration_button_register).isEnabled());
        assertTrue(host.top() instanceof AuthenticationActivity);
        assertEquals(0, AccountManager.get(screen).getAccountsByType(LoginJobTest.ACCOUNT_TYPE).length);
    }

    /** Opens registration from the login screen once the consent templates are in, fills the form, accepts the terms, presses register. */
    private Activity register(String email) {
        Activity screen = host.launch(".AuthenticationActivity", null);
        host.run(15_000, () -> screen.findViewById(R.id.frag_login_register_button).isEnabled());
        screen.findViewById(R.id.frag_login_register_button).performClick();
        // The registration form is shown once its register button exists.
        host.run(5_000, () -> screen.findViewById(R.id.registration_button_register) != null);
        type(screen, R.id.registration_edit_text_first_name, "Reija");
        type(screen, R.id.registration_edit_text_last_name, "Lukija");
        // Every field is filled, emails and passwords match, and the password is eight characters,
        // longer than the five that FieldChecksTest shows rejected.
        type(screen, R.id.registration_edit_text_phone, "+358401234567");
        type(screen, R.id.registration_edit_text_email, email);
        type(screen, R.id.registration_edit_text_email_confirmation, email);
        type(screen, R.id.registration_edit_text_password, "secret12");
        type(screen, R.id.registration_edit_text_password_confirmation, "secret12");
        ((CheckBox) screen.findViewById(R.id.registration_checkbox_mandatory)).setChecked(true);
        // With the mandatory box now checked the terms are accepted; the host then runs the whole
        // 500 ms, as the condition never holds, before register is pressed.
        host.run(500, () -> false);
        screen.findViewById(R.id.registration_button_register).performClick();
        return screen;
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
