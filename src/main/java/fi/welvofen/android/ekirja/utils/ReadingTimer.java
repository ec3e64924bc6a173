/*
 * Runs a single shared countdown of 15 minutes (5 in debug mode) that reports the remaining time
 * every 20 seconds and calls the listener's onFinish once at the end. The public methods and the
 * anonymous CountDownTimer callbacks share the timer, listener and start-time fields. start always
 * cancels the previous run first, so at most one countdown and one listener are active.
 * CountDownTimer posts to the Looper of the thread that creates it, so start needs a Looper
 * thread, and callbacks arrive there.
 */
package fi.welvofen.android.ekirja.utils;

import android.os.CountDownTimer;
import android.text.format.DateUtils;

public class ReadingTimer {

    private static ReadingTimer sInstance;

    private CountDownTimer mTimer = null;
    private OnReadingTimerListener mOnReadingTimerListener = null;
    /**
     * Wall-clock milliseconds when the current run began, and 0 when no run is active.
     */
    private long mStartTimestamp = 0;
    public interface OnReadingTimerListener{
        void onFinish();
        void onTimeRemain(long startTime, long millisUntilFinished);
    }

    private ReadingTimer() {
    }

    public static ReadingTimer getInstance() {
        if (sInstance == null) {
            sInstance = new ReadingTimer();
        }

        return sInstance;
    }

    /**
     * With isDebug false, the duration is 15 * 60000 = 900000 ms with a tick every 20000 ms, which
     * gives about 45 onTimeRemain calls. Each tick passes the start timestamp, so the listener can
     * work out elapsed time.
     */
    public void start(OnReadingTimerListener listener, boolean isDebug) {
        cancel();

        this.mOnReadingTimerListener = listener;

        mStartTimestamp = System.currentTimeMillis();
        mTimer = new CountDownTimer(
                (isDebug ? 5 : 15) * DateUtils.MINUTE_IN_MILLIS,
                20 * DateUtils.SECOND_IN_MILLIS
        ) {

            @Override
            public void onTick(final long millisUntilFinished) {
                if (mOnReadingTimerListener != null) {
                    mOnReadingTimerListener.onTimeRemain(mStartTimestamp, millisUntilFinished);
                }
            }

            // State is cleared before the listener is called, so a listener that calls start again
            // from onFinish keeps its new timer instead of having it wiped afterwards.
            @Override
            public void onFinish() {
                mTimer = null;
                mStartTimestamp = 0;
                OnReadingTimerListener finishedListener = mOnReadingTimerListener;
                mOnReadingTimerListener = null;
                if (finishedListener != null) {
                    finishedListener.onFinish();
                }
            }
        }.start();
    }

    /**
     * True from start until the countdown finishes or cancel runs.
     */
    public boolean isEnabled() {
        return mTimer != null;
    }

    /**
     * Safe to call when nothing is running. Dropping the listener stops any further callbacks to
     * it.
     */
    public void cancel() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mStartTimestamp = 0;

        if (mOnReadingTimerListener != null){
            mOnReadingTimerListener = null;
        }
    }

    /**
     * Identical to start, which already cancels any running countdown.
     */
    public void restart(OnReadingTimerListener listener, boolean isDebug) {
        start(listener, isDebug);
    }
}
