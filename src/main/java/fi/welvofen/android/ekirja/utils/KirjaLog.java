/*
 * Wraps android.util.Log behind one static switch: each method forwards the same level, tag,
 * message and throwable to Log only while the flag is true. The flag starts false, so nothing is
 * written until setVisible(true) is called, and the one flag governs every caller in the process.
 */
package fi.welvofen.android.ekirja.utils;

import android.util.Log;

public final class KirjaLog {

    /**
     * Defaults to false, so all logging is off until setVisible(true) is called.
     */
    private static boolean sVisible;

    private KirjaLog() {
        // Private constructor to prevent instantiation.
    }

    /**
     * Takes effect at once for all tags and levels, because each logging call checks the flag when
     * it runs.
     */
    public static void setVisible(final boolean visible) {
        sVisible = visible;
    }

    public static void i(final String tag, final String msg) {
        if (sVisible) {
            Log.i(tag, msg);
        }
    }

    public static void v(final String tag, final String msg) {
        if (sVisible) {
            Log.v(tag, msg);
        }
    }

    public static void d(final String tag, final String msg, final Throwable tr) {
        if (sVisible) {
            Log.d(tag, msg, tr);
        }
    }

    public static void d(final String tag, final String msg) {
        if (sVisible) {
            Log.d(tag, msg);
        }
    }

    public static void e(final String tag, final String msg) {
        if (sVisible) {
            Log.e(tag, msg);
        }
    }

    public static void e(final String tag, final String msg, final Throwable tr) {
        if (sVisible) {
            Log.e(tag, msg, tr);
        }
    }

    public static void w(final String tag, final String msg, final Throwable tr) {
        if (sVisible) {
            Log.w(tag, msg, tr);
        }
    }

    public static void w(final String tag, final String msg) {
        if (sVisible) {
            Log.w(tag, msg);
        }
    }
}
