/*
 * Thin wrappers over the AndroidX permission helpers, for checking and asking for one permission
 * at a time.
 */
package fi.welvofen.android.ekirja.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class PermissionUtil {

    private PermissionUtil() {
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The result arrives in the activity's onRequestPermissionsResult with the same request code.
     */
    public static void requestPermissions(Activity activity, String permission, int requestCode) {
        // The single permission goes in a one-element array, so the result arrays hold one entry.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }
}
