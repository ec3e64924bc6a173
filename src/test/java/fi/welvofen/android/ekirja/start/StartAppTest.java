// Starts the app from its manifest through the runner and checks that it reaches the login screen.
package fi.welvofen.android.ekirja.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import fi.welvofen.android.ekirja.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AndroidHost.WorkKeepingJobScheduler.class, AndroidHost.RecordingContext.class})
public class StartAppTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        AndroidHost.prepare();
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void startsFromTheManifestAndReachesTheLoginScreen() {
        AndroidHost host = new AndroidHost();
        host.launch(null, null);
        assertEquals("SplashScreenActivity", host.chain.get(0));
        host.run(30_000, () -> loginShown(host.top()));
        assertTrue(String.join(" -> ", host.chain), loginShown(host.top()));
    }

    private static boolean loginShown(Activity activity) {
        if (activity == null || !activity.getClass().getSimpleName().equals("AuthenticationActivity")) return false;
        View button = activity.findViewById(R.id.frag_login_login_button);
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals("LoginFragment") && f.isResumed()) return button != null && button.isShown();
        }
        return false;
    }
}
