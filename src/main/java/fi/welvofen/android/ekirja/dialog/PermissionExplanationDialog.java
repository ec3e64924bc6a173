/*
 * Explains why read access to storage is needed and, when the user presses the single Next button,
 * requests READ_EXTERNAL_STORAGE through PermissionUtil with request code 3855. The RequestType
 * passed to the constructor chooses the explanation text; SIDE_LOAD is the only type, and it is
 * what showSideLoad uses. Negative, neutral and cancel are only logged.
 */
package fi.welvofen.android.ekirja.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.utils.KirjaLog;
import fi.welvofen.android.ekirja.utils.PermissionUtil;

public class PermissionExplanationDialog extends KirjaMaterialDialog implements KirjaMaterialDialog.MaterialDialogListener {

    /**
     * Chooses the body text in buildDialog; for any value other than SIDE_LOAD, the layout's own
     * text stays.
     */
    private RequestType mRequestType = null;

    enum RequestType {
        SIDE_LOAD
    }

    public static void showSideLoad(Activity activity) {
        PermissionExplanationDialog permExplDialog = new PermissionExplanationDialog(activity, RequestType.SIDE_LOAD);
        permExplDialog.buildDialog();
        permExplDialog.show();
    }

    PermissionExplanationDialog(Activity activity, RequestType requestType) {
        super(activity);
        mRequestType = requestType;
    }


    @Override
    void buildDialog() {
        MaterialDialog.Builder builder = getBuilder();
        Context context = builder.getContext();
        // As in the other dialogs, the temporary LinearLayout parent only resolves layout params
        // and is not attached.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.frag_dialog_permission_storage, new LinearLayout(context), false);
        TextView textView = dialogView.findViewById(R.id.text_view_permission_storage_content);
        // Only SIDE_LOAD replaces the text; the view is used without a null check, so the layout
        // must contain this id.
        if (mRequestType == RequestType.SIDE_LOAD) {
            textView.setText(R.string.permission_explanation_sideload_storage_content);
        }
        builder.customView(dialogView, false);
        builder.positiveText(R.string.permission_explanation_next);
        setMaterialDialogListener(this);
    }

    @Override
    String getCallerName() {
        return PermissionExplanationDialog.class.getSimpleName();
    }

    @Override
    public void onPositive() {
        Activity activity = getActivity();
        // If the dialog has no activity, pressing Next does nothing and no permission is
        // requested.
        if (null != activity) {
            String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
            // 3855 is the request code passed with this permission request.
            PermissionUtil.requestPermissions(activity, permission, 3855);
        }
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
}
