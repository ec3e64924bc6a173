/*
 * Watches the accelerometer and, when the summed change of the three axes between sampled readings
 * is fast enough, dispatches AUDIO_SHAKING_RESET through EventManager and stops listening. One
 * shared instance is used. register schedules the sensor registration after a delay on the calling
 * thread's Looper. unregister cancels that pending registration as well as any active listener.
 * The last accepted reading and its time persist across events, so each check compares against the
 * previous non-shake sample.
 */
package fi.welvofen.android.ekirja.audio;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

import fi.welvofen.android.ekirja.utils.EventManager;
import fi.welvofen.android.ekirja.utils.KirjaLog;

/**
 * This class receives accelerometer shake events.
 */
final class ShakingDetection implements SensorEventListener {

    private SensorManager mSensorManager = null;
    private Sensor mAccelerometer = null;

    private static ShakingDetection sInstance = null;

    private Handler mHandler = null;
    /**
     * Kept so unregister can cancel the delayed registration if it has not run yet.
     */
    private Runnable mPendingRegistration = null;

    /**
     * Starts at -1, so the first event's elapsed time is roughly the epoch milliseconds; that
     * makes the computed speed tiny, and the event only records a baseline.
     */
    private long mLastUpdate = -1;
    private float mLast_x;
    private float mLast_y;
    private float mLast_z;

    private ShakingDetection() {

    }

    protected static ShakingDetection getInstance() {

        if (sInstance == null) {
            sInstance = new ShakingDetection();
        }

        return sInstance;
    }

    /**
     * Register accelerometer shaking detector.
     *
     * @param context context from where to get the {@link SensorManager}
     * @param registrationDelayMs registration delay in milliseconds
     */
    void register(final Context context, long registrationDelayMs) {
        try {
            // The registration later runs on the Looper of the thread that called register.
            Handler handler = new Handler(Looper.myLooper());
            Runnable registration = () -> register(context);
            handler.postDelayed(registration, registrationDelayMs);
            // These are stored only after postDelayed succeeds; an exception while scheduling is
            // just logged and leaves them as they were.
            mHandler = handler;
            mPendingRegistration = registration;
        } catch (Exception e) {
            KirjaLog.d(ShakingDetection.class.getSimpleName(), "shaking exception", e);
        }
    }

    private void register(final Context context) {
        if (mSensorManager == null) {
            mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        if (mSensorManager != null) {
            Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            mAccelerometer = sensor;
            // The sensor is kept in mAccelerometer so onSensorChanged ignores events from any
            // other sensor.
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Unregisters the shaking detection.
     */
    void unregister() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mPendingRegistration);
            mHandler = null;
            mPendingRegistration = null;
        }
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        float PHONE_SHAKE_NORMALIZE_FACTOR = 10000.0f;
        float SLOWEST_PHONE_SHAKE_REJECTION_THRESHOLD = 500.0f;

        if (sensorEvent.sensor == mAccelerometer) {
            long currentTime = System.currentTimeMillis();

            // Samples closer than 150 ms to the baseline are dropped without moving the baseline.
            if ((currentTime - mLastUpdate) > 150) {
                final float x = sensorEvent.values[0];
                final float y = sensorEvent.values[1];
                final float z = sensorEvent.values[2];
                // Example: axis sums moving by 12 over 200 ms give 12 / 200 * 10000 = 600, above
                // 500, so it counts as a shake; a change of 6 gives 300 and just becomes the new
                // baseline.
                final float phoneSpeed = Math.abs(x + y + z - mLast_x - mLast_y - mLast_z)
                        / (currentTime - mLastUpdate) * PHONE_SHAKE_NORMALIZE_FACTOR;

                if (phoneSpeed > SLOWEST_PHONE_SHAKE_REJECTION_THRESHOLD) {
                    KirjaLog.d(ShakingDetection.class.getSimpleName(),
                            "Shake event received. Canceling notification and restarting the timer.");

                    // shake event id
                    EventManager.getInstance().dispatchEvent(EventManager.AUDIO_SHAKING_RESET);
                    // After a shake the listener is removed and the baseline is left as it was, so
                    // another register call is needed before a further shake is reported.
                    unregister();
                } else {
                    mLastUpdate = currentTime;
                    mLast_x = x;
                    mLast_y = y;
                    mLast_z = z;
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
