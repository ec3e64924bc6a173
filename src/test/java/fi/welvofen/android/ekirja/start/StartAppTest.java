// Starts the app from its manifest through the runner and checks that it reaches the login screen.
package fi.welvofen.android.ekirja.start;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import fi.welvofen.android.ekirja.AuthenticationActivity;
import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.SplashScreenActivity;
import fi.welvofen.android.ekirja.fragment.LoginFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.IOException;

import stubserver.StubServer;

@RunWith(AndroidHost.Runner.class)
public class StartAppTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) server.stop();
    }

    @Test
    public void startsFromTheManifestAndReachesTheLoginScreen() {
        AndroidHost host = new AndroidHost();
        // Both arguments null: the launcher activity from the manifest, which must be the splash
        // screen.
        assertTrue(host.launch(null, null) instanceof SplashScreenActivity);
        // Runs for up to 30 seconds, returning early once the login screen is up.
        host.run(30_000, () -> loginShown(host.top()));
        // The failure message is the chain of steps the host went through, showing where the start
        // stopped.
        assertTrue(String.join(" -> ", host.chain), loginShown(host.top()));
    }

    private static boolean loginShown(Activity activity) {
        if (!(activity instanceof AuthenticationActivity)) return false;
        Fragment shown = ((AuthenticationActivity) activity).getSupportFragmentManager().findFragmentById(R.id.screen_container);
        // The login fragment must fill the screen container and be resumed, and isShown requires
        // the login button and all its ancestors to be visible.
        return shown instanceof LoginFragment && shown.isResumed() && activity.findViewById(R.id.frag_login_login_button).isShown();
    }
}
