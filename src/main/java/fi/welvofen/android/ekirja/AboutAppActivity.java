/*
 * Shows the product-info screen in a single container: on resume with an empty
 * R.id.screen_container it goes through onNavigationChanged to add an AboutAppFragment titled with
 * the product-info label and given the launching intent's extras, and otherwise it reattaches the
 * fragment already in the container.
 */
package fi.welvofen.android.ekirja;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import fi.welvofen.android.ekirja.activity.SimpleActivity;
import fi.welvofen.android.ekirja.fragment.AboutAppFragment;

public class AboutAppActivity extends SimpleActivity {

    @Override
    protected String getCallerName() {
        return AboutAppFragment.class.getSimpleName();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        Fragment f = getFragmentById(R.id.screen_container);
        if(f == null) {
            onNavigationChanged(R.layout.frag_about_app, getIntent() == null ? null : getIntent().getExtras());
        } else {
            // Fragment is attached back to activity
            attachFragment(f);
        }
    }

    @Override
    public void onNavigationChanged(int iconAlias, Bundle arguments) {
        // Only the about-app layout id is handled; any other id leaves the container unchanged.
        if (iconAlias == R.layout.frag_about_app) {
            changeFragmentWithAutoTransition(R.id.screen_container,
                    new AboutAppFragment(),
                    getString(R.string.settings_general_product_info_label),
                    arguments);
        }
    }
}
