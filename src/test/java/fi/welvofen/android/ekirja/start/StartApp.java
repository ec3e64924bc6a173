// The start command's entry (scripts/start.sh): the stub server, then the app as Android starts it;
// writes the last screen as target/start/screen.png with its visible text in screen.txt (and each screen left before it).
package fi.welvofen.android.ekirja.start;

import android.app.Activity;
import android.os.Bundle;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;

import stubserver.StubServer;

/**
 * Runs under AndroidHost's runner with native graphics, so AndroidHost.screen can render real
 * pixels into the PNG; the qualifiers give every run the same 360x640 dp screen at xhdpi density.
 */
@RunWith(AndroidHost.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * Shared by the class: started once before the test and stopped once after it.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        // If StubServer.start threw, server is still null and there is nothing to stop.
        if (server != null) server.stop();
    }

    /** -Dstart.activity=.X (else the launcher), -Dstart.extras="key=value|key:long=5", -Dstart.seconds, -Dstart.out. */
    @Test
    public void start() throws IOException {
        // Clears every file already in the output directory, so the numbered screens of an
        // earlier, longer run cannot mix with this run's.
        File out = new File(System.getProperty("start.out", "target/start"));
        out.mkdirs();
        for (File f : out.listFiles()) f.delete();
        AndroidHost host = new AndroidHost();
        // A one-element array, because the lambda below may not reassign a captured local but may
        // change an array slot; the first activity left is written as 1-<its simple name>.png and
        // .txt, the second as 2-..., and so on.
        int[] left = {0};
        host.leaving = a -> write(out, ++left[0] + "-" + a.getClass().getSimpleName(), a);
        // A null activity name launches the launcher activity; the default empty extras string
        // yields an empty Bundle.
        host.launch(System.getProperty("start.activity"), extras(System.getProperty("start.extras", "")));
        // start.seconds is converted to milliseconds (the default of 10 gives 10000), and the
        // condition never returns true, so the host runs for the whole time.
        host.run(Long.getLong("start.seconds", 10) * 1000, () -> false);
        System.out.println("Went through: " + String.join(" -> ", host.chain));
        List<String> text = write(out, "screen", host.top());
        System.out.println("Screen " + host.top().getClass().getSimpleName() + " in " + out + "/screen.png:\n  "
                + String.join("\n  ", text));
    }

    /** Writes name.png and name.txt (the visible text, one line each); the screens left on the way get numbered names. */
    private static List<String> write(File out, String name, Activity activity) {
        // Try-with-resources closes the PNG stream even when rendering throws.
        try (OutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
            List<String> text = AndroidHost.screen(activity, png);
            Files.write(new File(out, name + ".txt").toPath(), text);
            return text;
        } catch (IOException e) {
            // Unchecked, because write also runs inside the leaving callback, which cannot throw
            // IOException.
            throw new UncheckedIOException(e);
        }
    }

    private static Bundle extras(String spec) {
        Bundle b = new Bundle();
        // Entries are split on '|'; an entry without '=' is skipped, and only the first '='
        // splits, so a value may itself contain '='.
        for (String kv : spec.split("\\|")) {
            int eq = kv.indexOf('=');
            if (eq < 0) continue;
            String[] key = kv.substring(0, eq).split(":");
            String v = kv.substring(eq + 1);
            // The part after ':' chooses the type, for example "count:int=5|name=x" puts the int 5
            // under count and the string x under name; a missing or unknown type stores a string
            // under the bare key, a bad number throws NumberFormatException, and any boolean text
            // other than "true" (ignoring case) gives false.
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
