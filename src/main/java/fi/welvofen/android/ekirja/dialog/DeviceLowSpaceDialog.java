package fi.welvofen.android.ekirja.dialog;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.storage.preferences.AppPreferencesHelper;

/**
 * Tells the user that the device is low on storage. Showing it marks it shown, so it does not
 * pop up again until the storage has recovered in between.
 */
public class DeviceLowSpaceDialog extends KirjaMaterialDialog implements KirjaMaterialDialog.MaterialDialogListener {

    public static void show(Activity activity) {
        DeviceLowSpaceDialog dialog = new DeviceLowSpaceDialog(activity);
        dialog.buildDialog();
        dialog.show();
        AppPreferencesHelper.getInstance(activity.getApplicationContext()).setHaveShownLowStorageDialog(true);
    }

    DeviceLowSpaceDialog(Activity activity) {
        super(activity);
    }

    @Override
    void buildDialog() {
        MaterialDialog.Builder builder = getBuilder();
        builder.content(R.string.device_low_space_dialog_content);
        builder.positiveText(R.string.general_ok);
        setMaterialDialogListener(this);
    }

    @Override
    String getCallerName() {
        return DeviceLowSpaceDialog.class.getSimpleName();
    }

    @Override
    public void onPositive() {
    }

    @Override
    public void onNegative() {
    }

    @Override
    public void onNeutral() {
    }

    @Override
    public void onCancel() {
    }
}
