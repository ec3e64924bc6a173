/*
 * Reads the active WebView package and compares its version name with the known problem range. The
 * store page opened for the update is that package's, or the default WebView package's when the
 * active one is unknown.
 */
package fi.welvofen.android.ekirja.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.webkit.WebView;

/**
 * Detects the system WebView builds whose outdated certificate transparency data rejects valid
 * certificates (99.0.4844 before build 88), and sends the user to the store to update it.
 */
public final class WebViewVersionChecker {

    private static final String CT_PROBLEM_VERSION_PREFIX = "99.0.4844.";
    private static final int CT_FIXED_BUILD = 88;
    private static final String DEFAULT_WEBVIEW_PACKAGE = "com.google.android.webview";

    private WebViewVersionChecker() {
    }

    public static boolean currentWebViewHasCTProblem() {
        PackageInfo webViewPackage = getCurrentWebViewPackage();
        if (webViewPackage == null || webViewPackage.versionName == null
                || !webViewPackage.versionName.startsWith(CT_PROBLEM_VERSION_PREFIX)) {
            return false;
        }
        // The text after the prefix must be a plain number. 99.0.4844.73 gives 73, which is below
        // 88, so the result is true. 99.0.4844.88 gives false, and a suffix that does not parse
        // also gives false.
        String build = webViewPackage.versionName.substring(CT_PROBLEM_VERSION_PREFIX.length());
        try {
            return Integer.parseInt(build) < CT_FIXED_BUILD;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static void invokePlayStoreToUpdateWebView(Context context) {
        PackageInfo webViewPackage = getCurrentWebViewPackage();
        String packageName = webViewPackage != null ? webViewPackage.packageName : DEFAULT_WEBVIEW_PACKAGE;
        IntentHelper.viewUrl(context, "market://details?id=" + packageName, true);
    }

    private static PackageInfo getCurrentWebViewPackage() {
        // Before Android 8.0 the active package cannot be read, so no build is reported as
        // affected.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        return WebView.getCurrentWebViewPackage();
    }
}
