// The start command's entry (scripts/start.sh): the stub server, then the app as Android starts it;
// writes the screen as target/start/screen.png and its visible text as screen.txt.
package fi.welvofen.android.ekirja.start;

import android.os.Bundle;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {AndroidHost.WorkKeepingJobScheduler.class, AndroidHost.RecordingContext.class})
public class StartApp {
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

    /** -Dstart.activity=.X (else the launcher), -Dstart.extras="key=value|key:long=5", -Dstart.seconds, -Dstart.out. */
    @Test
    public void start() throws IOException {
        AndroidHost host = new AndroidHost();
        host.launch(System.getProperty("start.activity"), extras(System.getProperty("start.extras", "")));
        host.run(Long.getLong("start.seconds", 10) * 1000, () -> false);
        File out = new File(System.getProperty("start.out", "target/start"));
        out.mkdirs();
        List<String> text;
        try (OutputStream png = new FileOutputStream(new File(out, "screen.png"))) {
            text = host.screen(png);
        }
        Files.write(new File(out, "screen.txt").toPath(), text);
        System.out.println("Went through: " + String.join(" -> ", host.chain));
        System.out.println("Screen " + host.top().getClass().getSimpleName() + " in " + out + "/screen.png:\n  "
                + String.join("\n  ", text));
    }

    private static Bundle extras(String spec) {
        Bundle b = new Bundle();
        for (String kv : spec.split("\\|")) {
            int eq = kv.indexOf('=');
            if (eq < 0) continue;
            String[] key = kv.substring(0, eq).split(":");
            String v = kv.substring(eq + 1);
            switch (key.length > 1 ? key[1] : "") {
                case "int": b.putInt(key[0], Integer.parseInt(v)); break;
                case "long": b.putLong(key[0], Long.parseLong(v)); break;
                case "boolean": b.putBoolean(key[0], Boolean.parseBoolean(v)); break;
                default: b.putString(key[0], v);
            }
        }
        return b;
    }
}
