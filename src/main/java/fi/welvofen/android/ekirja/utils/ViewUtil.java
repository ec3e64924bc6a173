package fi.welvofen.android.ekirja.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

public final class ViewUtil {

    private ViewUtil() {
    }

    public static void hideSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * True when the field holds something other than white space.
     */
    public static boolean isValidUserInput(TextView textView) {
        return textView != null && !TextUtils.isEmpty(textView.getText().toString().trim());
    }

    /**
     * The address is trimmed before it is matched.
     */
    public static boolean isValidEmailAddress(String emailAddress) {
        return emailAddress != null && Patterns.EMAIL_ADDRESS.matcher(emailAddress.trim()).matches();
    }

    public static View findViewByIdFromDecor(Activity activity, int id) {
        if (activity == null || activity.getWindow() == null) {
            return null;
        }
        return activity.getWindow().getDecorView().findViewById(id);
    }

    /**
     * Lets WebViews be inspected from a desktop browser, in debuggable builds only.
     */
    public static void enableWebViewDebugKitkat(Context context) {
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    /**
     * The callback gets false where Safe Browsing is not available (before API 27).
     */
    public static void startWebViewSafeBrowsing(Context context, ValueCallback<Boolean> callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            WebView.startSafeBrowsing(context, callback);
        } else if (callback != null) {
            callback.onReceiveValue(false);
        }
    }
}
