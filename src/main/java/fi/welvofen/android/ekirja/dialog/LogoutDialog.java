/*
 * Shows a logout confirmation with a keep-downloaded-books checkbox and, when confirmed, carries
 * out the logout in a fixed order. The checkbox listener only updates mKeepDownloadedBooks;
 * onPositive reads that value into a Bundle, records an analytics success event, sends a LOGOUT
 * command to KirjaAccountSyncIntentService, restarts MainActivity with a logout extra and finishes
 * the hosting activity. The static show() is the entry point and records a separate analytics
 * event once the dialog is on screen.
 */
package fi.welvofen.android.ekirja.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;

import fi.welvofen.android.ekirja.MainActivity;
import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.account.KirjaAccountSyncIntentService;
import fi.welvofen.android.ekirja.analytics.AnalyticsEvent;
import fi.welvofen.android.ekirja.analytics.AnalyticsEventBuilder;
import fi.welvofen.android.ekirja.analytics.EventDescription;
import fi.welvofen.android.ekirja.analytics.EventTarget;
import fi.welvofen.android.ekirja.analytics.GoogleApiHelper;
import fi.welvofen.android.ekirja.analytics.Screen;
import fi.welvofen.android.ekirja.utils.KirjaLog;

public class LogoutDialog extends KirjaMaterialDialog implements KirjaMaterialDialog.MaterialDialogListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Starts true, so books are kept unless the checkbox reports a change; onPositive copies
     * whatever value is current at that moment.
     */
    private boolean mKeepDownloadedBooks = true; // if check box is NOT checked, delete all books
    private Context mContext = null;

    public static final String KEY_KEEP_DOWNLOADED_BOOKS = "keepDownloadedBooks";
    public static final String KEY_TOAST_RESOURCE_ID = "toastResId";


    /**
     * buildDialog must run before show so the custom view, buttons and listener are in place; the
     * dialog-shown analytics event is sent only after show.
     */
    public static void show(Activity activity) {
        LogoutDialog logoutDialog = new LogoutDialog(activity);
        logoutDialog.buildDialog();
        logoutDialog.show();
        logoutDialog.sendLogoutDialogAnalyticsEvent();
    }

    LogoutDialog(Activity activity) {
        super(activity);

        // Wraps the application context, so the service command sent in onPositive does not use
        // the activity that onPositive finishes right afterwards.
        mContext = new ContextWrapper(activity.getApplication());
    }


    @Override
    String getCallerName() {
        return LogoutDialog.class.getSimpleName();
    }

    @Override
    void buildDialog() {
        MaterialDialog.Builder dialogBuilder = getBuilder();
        Context context = dialogBuilder.getContext();

        // A throwaway LinearLayout is passed as parent only so the layout's root params resolve;
        // attachToRoot is false, so the view is not added to it.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.frag_dialog_logout, new LinearLayout(context), false);

        CheckBox checkBox = dialogView.findViewById(R.id.frag_logout_checkbox_keep_book);
        // If the layout has no such checkbox, no listener is set and mKeepDownloadedBooks stays at
        // its default of true.
        if (null != checkBox) {
            checkBox.setOnCheckedChangeListener(this);
        }
        dialogBuilder.customView(dialogView, false);
        dialogBuilder.positiveText(R.string.logout_dialog_ok);
        dialogBuilder.negativeText(R.string.login_cancel);
        // Registers this dialog as its own listener, so the button callbacks below handle the
        // user's choice.
        setMaterialDialogListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (null == buttonView) {
            return;
        }

        int id = buttonView.getId();
        // Only the keep-book checkbox changes state; events from any other button are ignored.
        if (id == R.id.frag_logout_checkbox_keep_book) {
            mKeepDownloadedBooks = isChecked;
            KirjaLog.d(getCallerName(), "keep book " + mKeepDownloadedBooks);
        }
    }

    @Override
    public void onPositive() {
        KirjaLog.d(getCallerName(), "onPositive");
        Bundle logoutOptions = new Bundle();
        // The service receives the keep flag and a string resource id for its toast under the
        // public KEY_ constants, so both sides must use the same keys.
        logoutOptions.putBoolean(KEY_KEEP_DOWNLOADED_BOOKS, mKeepDownloadedBooks);
        logoutOptions.putInt(KEY_TOAST_RESOURCE_ID, R.string.logout_success_toast);
        // The success event is sent before the command and tagged notloggedin, regardless of how
        // the service later handles the logout.
        sendLogoutSuccessAnalyticsEvent();
        KirjaAccountSyncIntentService.sendCommand(mContext, "fi.welvofen.android.ekirja.sync.action.LOGOUT", logoutOptions);

        askMainActivityToFinish();

        // Finishing the host activity comes last, after MainActivity has been started from it.
        getActivity().finish();
    }

    /**
     * Restarts MainActivity with a logout flag instead of finishing it directly; any handling of
     * that flag happens in MainActivity.
     */
    private void askMainActivityToFinish() {
        Intent main = new Intent(getActivity().getApplication(), MainActivity.class);

        // With FLAG_ACTIVITY_SINGLE_TOP, an existing MainActivity at the top of the task receives
        // the intent instead of a new instance being created.
        int flags = Intent.FLAG_ACTIVITY_SINGLE_TOP;
        main.addFlags(flags);
        main.putExtra("extra_key_logout", true);

        getActivity().startActivity(main);
    }


    @Override
    public void onNegative() {
        KirjaLog.d(getCallerName(), "onNegative");
    }

    @Override
    public void onNeutral() {
        KirjaLog.d(getCallerName(), "onNeutral");
    }

    @Override
    public void onCancel() {
        KirjaLog.d(getCallerName(), "onCancel");
    }

    /**
     * Records that the logout dialog was shown on the profile screen, with the login target.
     */
    private void sendLogoutDialogAnalyticsEvent() {
        AnalyticsEvent analyticsEvent = new AnalyticsEventBuilder()
                .withScreen(Screen.MORE_PROFILE, Screen::toString)
                .withTarget(EventTarget.LOGIN, EventTarget::toString)
                .withDescription(EventDescription.LOGOUT_DIALOG, EventDescription::toString)
                .build();
        GoogleApiHelper googleApiHelper = GoogleApiHelper.Companion.getInstance();
        googleApiHelper.sendCustomEvent(analyticsEvent);
    }

    private void sendLogoutSuccessAnalyticsEvent() {
        AnalyticsEvent analyticsEvent = new AnalyticsEventBuilder()
                .withScreen(Screen.MORE_PROFILE, Screen::toString)
                .withTarget(EventTarget.LOGIN, EventTarget::toString)
                .withDescription(EventDescription.LOGOUT_SUCCESS, EventDescription::toString)
                .withClientStatusMetadata(AnalyticsEvent.LoginStatus.notloggedin.toString())
                .build();
        GoogleApiHelper googleApiHelper = GoogleApiHelper.Companion.getInstance();
        googleApiHelper.sendCustomEvent(analyticsEvent);
    }
}
