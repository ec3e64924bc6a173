/*
 * Starts activities that share plain text or open a URL. viewUrl catches ActivityNotFoundException
 * and reports the URL and the exception through the error reporter instead of throwing; shareText
 * has no such catch, so a missing handler throws to the caller.
 */
package fi.welvofen.android.ekirja.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import fi.welvofen.android.ekirja.reporting.ErrorReporterProvider;
import fi.welvofen.kirja.appinterfaces.utils.ErrorReporter;

public final class IntentHelper {

    private IntentHelper() {
    }

    /**
     * Sends ACTION_SEND as text/plain with the text and subject extras and no chooser, so the
     * system resolves the handler directly.
     */
    public static void shareText(Activity activity, String subject, String text) {
        final Intent sharingIntent = new Intent();

        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sharingIntent.setType("text/plain");
        sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        activity.startActivity(sharingIntent);
    }

    /**
     * Same as the three-argument form with newTask false, so the context should be an Activity.
     */
    public static void viewUrl(final Context context, final String url) {
        viewUrl(context, url, false);
    }

    /**
     * newTask adds FLAG_ACTIVITY_NEW_TASK, which Android requires when startActivity is called
     * from a context that is not an Activity. Uri.parse does not validate the string, so a
     * malformed URL only fails at resolution, if at all.
     */
    public static void viewUrl(final Context context, final String url, final boolean newTask) {

        try {
            final Intent intent = new Intent();

            intent.setAction(Intent.ACTION_VIEW);

            if (newTask) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (final ActivityNotFoundException e) {
            final ErrorReporter errorReporter = ErrorReporterProvider.INSTANCE.getReporter();
            errorReporter.log("viewUrl: " + url);
            errorReporter.logException(e);
        }
    }
}
