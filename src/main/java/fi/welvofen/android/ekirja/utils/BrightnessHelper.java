/*
 * Reads and sets the brightness of one activity's window on a 0–1 scale kept within a minimum and
 * maximum, and converts it to and from a 0–100 percentage. The system brightness is read once at
 * construction and is used whenever the window does not set a brightness of its own. The activity
 * is held weakly, so once it is gone the setters do nothing and the getters return 0.
 */
package fi.welvofen.android.ekirja.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

public class BrightnessHelper {
  private static final float MIN_BRIGHTNESS = 0.015F;
  private static final float MAX_BRIGHTNESS = 1F;

  private WeakReference<Activity> mActivity;
  private final float mMinBrightness;
  private final float mMaxBrightness;
  /**
   * System brightness on the 0–1 scale: -1 in automatic mode, 0.5 if reading the settings failed,
   * and 0 if the activity was already gone at construction.
   */
  private float mSystemScreenBrightness;

  public BrightnessHelper(Activity activity) {
    this(activity, MIN_BRIGHTNESS, MAX_BRIGHTNESS);
  }

  public BrightnessHelper(Activity activity, float minBrightness, float maxBrightness) {
    mActivity = new WeakReference<>(activity);
    mMinBrightness = minBrightness;
    mMaxBrightness = maxBrightness;

    initSystemBrightness();
  }

  private String getClassName() {
    return BrightnessHelper.class.getSimpleName();
  }

  private void initSystemBrightness() {
    try {
      Activity activity = mActivity.get();
      if( activity != null ) {
        ContentResolver contentResolver = activity.getContentResolver();
        int systemScreenBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        int screenMode = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE);

        // Screen mode may Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC or Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
        if (screenMode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
          // The setting is stored as 0–255, so 128 becomes about 0.502.
          mSystemScreenBrightness = (float)systemScreenBrightness / 255;
        } else {
          // In automatic mode
          mSystemScreenBrightness = -1;
        }
      }
    } catch (Exception e) {
      KirjaLog.e(getClassName(),"initSystemBrightness: failed", e);
      mSystemScreenBrightness = 0.5F;
    }
  }

  public void setBrightness(float screenBrightness) {
    Activity activity = mActivity.get();
    if( activity != null &&
        screenBrightness >= mMinBrightness && screenBrightness <= mMaxBrightness ) {
      WindowManager.LayoutParams params = activity.getWindow().getAttributes();
      params.screenBrightness = screenBrightness;
      activity.getWindow().setAttributes(params);
    }
  }

  /**
   * Sets the brightness as a percentage.
   * @param percentage brightness value in the scale of 0 to 100
   */
  public void setBrightnessByPercentage(int percentage) {
    // Maps 0–100 linearly onto the range. With the defaults, 50 gives 0.015 + 0.5 × 0.985 =
    // 0.5075.
    setBrightness(mMinBrightness + ((float)percentage / 100) * (mMaxBrightness - mMinBrightness) );
  }

  public float getBrightness() {
    Activity activity = mActivity.get();
    float brightness = 0F;
    if( activity != null ) {
      // A negative window value means the window does not override the system brightness.
      brightness = activity.getWindow().getAttributes().screenBrightness;
      
      // Means we are in auto mode and should read the system's brightness settings if we have those
      if (brightness < 0) {
        brightness = mSystemScreenBrightness >= 0 ? mSystemScreenBrightness : brightness;
      }
    }
    return brightness;
  }

  /**
   * @return the brightness as a percentage
   */
  public int getBrightnessPercentage() {
    float bgbrightness = getBrightness();
    int brightness = -1;
    // Means we are in non auto mode
    if (bgbrightness >= 0) {
      // Inverse of setBrightnessByPercentage: 0.5075 gives (0.4925 / 0.985) × 100 = 50. A
      // brightness that is still negative leaves the result at -1.
      brightness = (int)(((getBrightness() - mMinBrightness) / (mMaxBrightness - mMinBrightness)) * 100);

      // Limit the brightness within 0 - 100
      if (brightness < 0) {
        brightness = 0;
      } else if (brightness > 100) {
        brightness = 100;
      }
    }

    return brightness;
  }

  public void destroy() {
    mActivity.clear();
    // Any later call would dereference this null field, so destroy must be the last call made on
    // the helper.
    mActivity = null;
  }

}
