/*
 * Delays a text-selection action by 200 ms through one shared instance. Calling start cancels any
 * pending timer and schedules a new one, so rapid repeated calls fire only the last listener.
 * Calling stop cancels without firing.
 */
package fi.welvofen.android.ekirja.readium.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A class for making delay on getting selected text and showing a menu.
 */
public class TextSelectionMenuTimer {

    private static TextSelectionMenuTimer sInstance = null;

    private Timer mTimer = null;

    private TextSelectionMenuTimer() {
    }

    public interface OnMenuTimerListener {
        public void onTextSelectionAction();
    }

    public static TextSelectionMenuTimer getInstance() {
        if (null == sInstance) {
            sInstance = new TextSelectionMenuTimer();
        }

        return sInstance;
    }

    public void start(final OnMenuTimerListener listener) {
        stop();

        mTimer = new Timer();

        // The callback runs on the Timer's own background thread, not on the thread that called
        // start.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (null != listener) {
                    listener.onTextSelectionAction();
                }
            }
        }, 200);
    }

    public void stop() {
        if (null != mTimer) {
            mTimer.cancel();
        }

        mTimer = null;
    }
}
