/*
 * Holds embedded image views in a child container and opens or closes them on app events. An
 * EMBEDDED_IMAGE_URL message adds an image fragment to the screen container on the child back
 * stack, and EMBEDDED_IMAGE_CLOSED pops the top entry. Other messages go to the base class.
 */
package fi.welvofen.android.ekirja.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.utils.EventManager;

public class EmbeddedImageHolderFragment extends KirjaBaseFragment {
    public EmbeddedImageHolderFragment() {
    }

    @Override
    protected String getCallerName() {
        return EmbeddedImageHolderFragment.class.getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_embedded_image_holder, container, false);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // don't handle messages while not attached to an activity
        if (getAttachedActivity() == null) {
            // Returns true, so a message that arrives while detached counts as handled and is
            // dropped.
            return true;
        }

        boolean handled = true;

        switch (msg.what) {
            // close the embedded image view
            case EventManager.EMBEDDED_IMAGE_CLOSED: {
                FragmentManager fm = getChildFragmentManager();
                int backCount = fm.getBackStackEntryCount();
                // Nothing is popped when the back stack is empty.
                if (backCount > 0) {
                    fm.popBackStack();
                }
                break;
            }
            // show an embedded image
            case EventManager.EMBEDDED_IMAGE_URL: {
                Bundle bundle = msg.getData();
                // A bundle without the image key is ignored but still reported as handled.
                if (bundle == null || !bundle.containsKey("fi.welvofen.android.ekirja.storage.action.EMBEDDED_IMAGE")) {
                    break;
                }
                // using root container within forcing creating back stack
                changeChildFragment(R.id.screen_container, BookEmbeddedImageFragment.newInstance(bundle), true);

                break;
            }
            default:
                // Other events go to the base class, which decides whether they are handled.
                handled = super.handleMessage(msg);
                break;
        }

        return handled;
    }
}
