// The login job from the login screen, against the stub server: the account and MainActivity, or the error; the account
// added from the system's account settings and removed at logout, through the app's authenticator.
package fi.welvofen.android.ekirja.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import fi.welvofen.android.ekirja.AuthenticationActivity;
import fi.welvofen.android.ekirja.JobTestRunner;
import fi.welvofen.android.ekirja.MainActivity;
import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.network.GhostIntentService;
import fi.welvofen.android.ekirja.start.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;


import stubserver.StubServer;

@RunWith(JobTestRunner.class)
public class LoginJobTest {
    /**
     * The account type the app's accounts are stored under, also used by the other job tests in
     * this package.
     */
    static final String ACCOUNT_TYPE = "fi.welvofen.android.ekirja.account";
    private static final StubServer server = JobTestRunner.server();
    private final AndroidHost host = new AndroidHost();

    @Test
    public void loginScreenAddsTheAccountAndOpensMain() {
        server.createUser("login.ok@example.com", "secret1");
        // The user is created in lower case and logs in with mixed case; the account is then
        // expected under the lower-case address, so the name ends up lower-cased.
        Activity login = logIn(host, "Login.OK@example.com", "secret1");
        // Up to 25 seconds for the login job and the switch to MainActivity.
        host.run(25_000, () -> host.top() instanceof MainActivity);

        assertTrue(String.join(" -> ", host.chain), host.top() instanceof MainActivity);
        assertTrue(host.chain.contains("job .account.KirjaAccountSyncIntentService " + KirjaAccountSyncIntentService.ACTION_LOGIN));
        Account[] accounts = AccountManager.get(login).getAccountsByType(ACCOUNT_TYPE);
        // Exactly one account of the app's type is stored, named by the address.
        assertEquals(1, accounts.length);
        assertEquals("login.ok@example.com", accounts[0].name);
    }

    @Test
    public void wrongPasswordShowsTheErrorAndAddsNoAccount() {
        server.createUser("login.bad@example.com", "secret1");
        Activity login = logIn(host, "login.bad@example.com", "wrong-one");
        TextView error = login.findViewById(R.id.frag_login_error_message);
        host.run(25_000, error::isShown);

        assertEquals(login.getString(R.string.login_error_username_password), error.getText().toString());
        // After the failure the login button is enabled, the login screen stays on top and no
        // account exists.
        assertTrue(login.findViewById(R.id.frag_login_login_button).isEnabled());
        assertTrue(host.top() instanceof AuthenticationActivity);
        assertEquals(0, AccountManager.get(login).getAccountsByType(ACCOUNT_TYPE).length);
    }

    @Test
    public void systemAccountSettingsAddTheAccountAndLogoutRemovesItThroughTheAuthenticator() throws Exception {
        server.createUser("settings@example.com", "secret1");
        Context app = RuntimeEnvironment.getApplication();
        // With no activity passed, AccountManager returns the authenticator's intent in the result
        // bundle under KEY_INTENT instead of starting it.
        AccountManagerFuture<Bundle> add = AccountManager.get(app).addAccount(ACCOUNT_TYPE, null, null, null, null, null, null);
        // The future is waited on first, so getResult has its bundle ready.
        host.run(5_000, add::isDone);
        Intent intent = add.getResult().getParcelable(AccountManager.KEY_INTENT);
        app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); // as the system's account settings start it
        // One host step lets the started activity come up before the top is checked.
        host.step();
        assertTrue(String.join(" -> ", host.chain), host.top() instanceof AuthenticationActivity);
        // The screen is already open, so the entries go straight in through enter.
        enter(host.top(), "settings@example.com", "secret1");
        host.run(25_000, () -> host.top() instanceof MainActivity);
        assertEquals(1, AccountManager.get(app).getAccountsByType(ACCOUNT_TYPE).length);

        KirjaAccountSyncIntentService.sendCommand(app, KirjaAccountSyncIntentService.ACTION_LOGOUT, new Bundle());
        String csrf = "service .network.GhostIntentService " + GhostIntentService.ACTION_FETCH_CSRF_TOKEN;
        // Logout is taken as done once a CSRF-token fetch by the network service shows in the
        // chain.
        host.run(15_000, () -> host.chain.contains(csrf));
        String removal = "account .account.AuthenticationService getAccountRemovalAllowed";
        // The authenticator's removal check must be in the chain, and the last CSRF fetch must
        // come after it.
        assertTrue(String.join(" -> ", host.chain), host.chain.indexOf(removal) >= 0 && host.chain.lastIndexOf(csrf) > host.chain.indexOf(removal));
        assertEquals(0, AccountManager.get(app).getAccountsByType(ACCOUNT_TYPE).length);
    }

    /** Types the email and password into the login screen and presses its login button. */
    public static Activity logIn(AndroidHost host, String email, String password) {
        return enter(host.launch(".AuthenticationActivity", null), email, password);
    }

    private static Activity enter(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.frag_login_email_text)).setText(email);
        ((EditText) login.findViewById(R.id.frag_login_password_text)).setText(password);
        // Returns the same screen so callers can wait on its views, as the wrong-password test
        // does with its error message.
        login.findViewById(R.id.frag_login_login_button).performClick();
        return login;
    }
}
