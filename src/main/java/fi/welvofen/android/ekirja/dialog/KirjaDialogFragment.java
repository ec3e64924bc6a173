package fi.welvofen.android.ekirja.dialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's dialog fragments.
 */
public abstract class KirjaDialogFragment extends DialogFragment {

    abstract String getCallerName();

    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
