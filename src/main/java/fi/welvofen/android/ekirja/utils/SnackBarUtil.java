/*
 * Shows Snackbars whose message text is forced to white with a span. Each one is anchored either
 * at a given view or at the activity's content view, so it appears at the bottom of the screen.
 * Variants that take a string resource id resolve the text through the view's resources and then
 * follow the same path as those that take text directly. Only the CharSequence screen-bottom
 * variant skips empty messages.
 */
package fi.welvofen.android.ekirja.utils;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.StringRes;

import com.google.android.material.snackbar.Snackbar;

public final class SnackBarUtil {

    private SnackBarUtil() {
    }

    /**
     * getText keeps any styling that the string resource carries.
     */
    private static void show(View view, @StringRes int msg, int len) {
        show(view, view.getResources().getText(msg), len);
    }

    /**
     * The white span covers the whole message, from 0 to msg.length(). Snackbar.make walks up from
     * the view to find a parent it can attach to.
     */
    private static void show(View view, CharSequence msg, int len) {
        final SpannableStringBuilder coloredMsg = new SpannableStringBuilder().append(msg);
        coloredMsg.setSpan(new ForegroundColorSpan(Color.WHITE), 0, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        Snackbar.make(view, coloredMsg, len).show();
    }

    public static void showShort(View view, @StringRes int msg) {
        show(view, msg, Snackbar.LENGTH_SHORT);
    }

    public static void showShort(View view, CharSequence msg) {
        show(view, msg, Snackbar.LENGTH_SHORT);
    }

    /**
     * android.R.id.content is looked up from the window's decor view, so the Snackbar anchors to
     * the activity's root content.
     */
    public static void showShortScreenBottom(Activity context, @StringRes int msg) {
        final View decor = (context.getWindow().getDecorView());
        final View content = (decor.findViewById(android.R.id.content));
        showShort(content, msg);
    }

    /**
     * Null or "" returns without showing anything, unlike the resource-id variant.
     */
    public static void showShortScreenBottom(Activity context, CharSequence msg) {

        if (TextUtils.isEmpty(msg)) {
            return;
        }

        final View decor = (context.getWindow().getDecorView());
        final View content = (decor.findViewById(android.R.id.content));
        showShort(content, msg);
    }

    /**
     * Same lookup as the short variants, but shown with LENGTH_LONG.
     */
    public static void showLongScreenBottom(Activity context, @StringRes int msg) {
        final View decor = (context.getWindow().getDecorView());
        final View content = (decor.findViewById(android.R.id.content));
        showLong(content, msg);
    }

    public static void showLong(View view, @StringRes int msg) {
        show(view, msg, Snackbar.LENGTH_LONG);
    }
}
