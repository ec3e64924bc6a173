/*
 * Warns that the system WebView needs updating and offers to open the Play Store for it. OK
 * launches that update through WebViewVersionChecker and closes the dialog, while Cancel just
 * closes it. buildDialog makes the dialog non-cancelable, so only the two buttons can close it.
 */
package fi.welvofen.android.ekirja.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.afollestad.materialdialogs.MaterialDialog;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.utils.WebViewVersionChecker;

public class WebViewWarningDialog extends KirjaMaterialDialog implements KirjaMaterialDialog.MaterialDialogListener {

    private Context mContext = null;

    public static void show(final Activity activity) {
        final WebViewWarningDialog dialog = new WebViewWarningDialog(activity);
        dialog.buildDialog();
        dialog.show();
    }

    WebViewWarningDialog(final Activity activity) {
        super(activity);
        // Wraps the application context, so the Play Store launch in onPositive does not hold on
        // to the activity.
        mContext = new ContextWrapper(activity.getApplication());
    }

    @Override
    void buildDialog() {
        final MaterialDialog.Builder builder = getBuilder();
        builder.content(R.string.error_webview_certificate_transparency_issue_android);
        builder.positiveText(R.string.general_ok);
        builder.negativeText(R.string.general_cancel);
        // Back press and outside taps cannot close the dialog, which is why onCancel is left
        // empty.
        builder.cancelable(false);
        setMaterialDialogListener(this);
    }

    @Override
    String getCallerName() {
        return WebViewWarningDialog.class.getSimpleName();
    }

    @Override
    public void onPositive() {
        // Dismissed right after launching the update, whatever the launch's outcome.
        WebViewVersionChecker.invokePlayStoreToUpdateWebView(mContext);
        dismiss();
    }

    @Override
    public void onNegative() {
        dismiss();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onNeutral() {

    }
}
