/*
 * Builds an HTTP user agent string from the app name, version, OS release, device and default
 * locale. It also reports the later of the package's install and update times as a date. Both read
 * from the Context and Build with no shared state.
 */
package fi.welvofen.android.ekirja.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import fi.welvofen.android.ekirja.app.R
import java.util.Date
import java.util.Locale

object AppUtilExt {
    fun userAgent(
        context: Context,
        appVersion: String = AppUtil.getApplicationVersion(context),
        appName: String = context.getString(R.string.app_name),
        customUserAgent: String = ""
    ): String {
        // The shape is name/version (Android release; maker; model; Build/display; locale) custom.
        val userAgent =
            appName + "/" + appVersion + " (" + "Android " + Build.VERSION.RELEASE + "; " +
                    Build.MANUFACTURER + "; " + Build.MODEL + "; Build/" + Build.DISPLAY + "; " +
                    Locale.getDefault() + ") " + customUserAgent

        // When customUserAgent is empty the string would end in a space, and trim drops it.
        return userAgent.trim()
    }

    fun getLastModificationTime(context: Context): Date {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
        // An app that was never updated has lastUpdateTime equal to firstInstallTime, so max still
        // yields a valid date.
        return Date(Math.max(packageInfo.firstInstallTime, packageInfo.lastUpdateTime))
    }
}
