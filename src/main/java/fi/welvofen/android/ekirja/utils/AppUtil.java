package fi.welvofen.android.ekirja.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.os.ConfigurationCompat;

import java.util.Locale;

public final class AppUtil {

    private AppUtil() {
    }

    /**
     * The installed package's version name, or "" when it cannot be read.
     */
    public static String getApplicationVersion(Context context) {
        final PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo == null || packageInfo.versionName == null ? "" : packageInfo.versionName;
    }

    /**
     * The installed package's version code, or 0 when it cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static int getApplicationVersionCode(Context context) {
        final PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo == null ? 0 : packageInfo.versionCode;
    }

    /**
     * Language of the first locale of the configuration, such as "fi".
     */
    public static String getDefaultLocaleLanguage(Context context) {
        Locale locale = ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0);
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return locale.getLanguage();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
