/*
 * Static logging wrapper for the network package that passes each call to android.util.Log at the
 * matching level, only while the shared visibility flag is on.
 */
package fi.welvofen.android.ekirja.network;

import android.util.Log;

final class NetworkLog {

    private NetworkLog() {
        // Empty constructor
    }
    /**
     * Starts as false, so nothing is logged until setVisible(true); the flag is process-wide and
     * applies to every caller at once.
     */
    private static boolean sVisible;

    public static void setVisible(final boolean visible) {
        NetworkLog.sVisible = visible;
    }

    public static void i(final String tag, final String msg) {
        if (NetworkLog.sVisible) {
            Log.i(tag, msg);
        }
    }

    public static void v(final String tag, final String msg) {
        if (NetworkLog.sVisible) {
            Log.v(tag, msg);
        }
    }

    public static void d(final String tag, final String log, final Throwable error) {
        if (NetworkLog.sVisible) {
            Log.d(tag, log, error);
        }
    }

    public static void d(final String tag, final String msg) {
        if (NetworkLog.sVisible) {
            Log.d(tag, msg);
        }
    }

    public static void e(final String tag, final String log) {
        if (NetworkLog.sVisible) {
            Log.e(tag, log);
        }
    }

    public static void e(final String tag, final String log, final Throwable error) {
        if (NetworkLog.sVisible) {
            Log.e(tag, log, error);
        }
    }


    public static void w(final String tag, final String log, final Throwable error) {
        if (NetworkLog.sVisible) {
            Log.w(tag, log, error);
        }
    }

    public static void w(final String tag, final String msg) {
        if (NetworkLog.sVisible) {
            Log.w(tag, msg);
        }
    }
}
