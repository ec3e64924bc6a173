/*
 * Shows the settings screen. When fragments resume with an empty container, it adds a
 * SettingFragment that takes the launch intent's extras as its arguments. Otherwise it reattaches
 * the existing fragment so that the fragment keeps getting callbacks.
 */
package fi.welvofen.android.ekirja;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import fi.welvofen.android.ekirja.activity.SimpleActivity;
import fi.welvofen.android.ekirja.fragment.SettingFragment;

public class SettingActivity extends SimpleActivity
{

    @Override
    protected String getCallerName()
    {
        return SettingActivity.class.getSimpleName();
    }

    @Override
    protected void onResumeFragments()
    {
        super.onResumeFragments();

        Fragment f = getFragmentById(R.id.screen_container);
        if (f == null)
        {
            // A null intent gives null arguments instead of throwing.
            onNavigationChanged(R.layout.frag_settings, getIntent() == null ? null : getIntent().getExtras());
        }
        else
        {
            // Attach fragment to listen for callbacks
            attachFragment(f);
        }
    }

    @Override
    public void onNavigationChanged(
            int fragmentLayoutResId,
            Bundle arguments
    )
    {
        // Any layout id other than frag_settings is ignored.
        if (fragmentLayoutResId == R.layout.frag_settings)
        {
            changeFragmentWithAutoTransition(R.id.screen_container, new SettingFragment(), this.getResources().getString(R.string.settings), arguments);
        }
    }
}
