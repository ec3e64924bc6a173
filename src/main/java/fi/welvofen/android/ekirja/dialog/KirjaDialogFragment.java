package fi.welvofen.android.ekirja.dialog;

import android.app.Dialog;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's dialog fragments. Their layouts fill the window (a list between the top and
 * the bottom), so the window takes the whole screen.
 */
public abstract class KirjaDialogFragment extends DialogFragment {

    abstract String getCallerName();

    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
