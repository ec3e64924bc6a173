/*
 * Shows either the feedback screen or the support screen. The choice comes from a SupportType
 * stored in the launch intent's extras under SupportTypeString. If the intent has no extras, the
 * NPS feedback screen is used. On phones the activity is locked to portrait, and on tablets the
 * orientation is left free.
 */
package fi.welvofen.android.ekirja;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import fi.welvofen.android.ekirja.activity.SimpleActivity;
import fi.welvofen.android.ekirja.fragment.FeedbackFragment;
import fi.welvofen.android.ekirja.fragment.SupportFragment;

public class SupportActivity
        extends SimpleActivity
{
    /**
     * Extras key for a Serializable SupportType value.
     */
    public static String SupportTypeString = "supportType";

    public enum SupportType
    {
        Help,
        /**
         * NPS selects FeedbackFragment and Help selects SupportFragment.
         */
        NPS
    }

    @Override
    protected String getCallerName()
    {
        return SupportActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Phones supports only portrait mode.
        if (!getResources().getBoolean(R.bool.is_tablet))
        {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onResumeFragments()
    {
        super.onResumeFragments();

        Fragment f = getFragmentById(R.id.screen_container);

        Bundle extras = getIntent().getExtras();

        // NPS is the default used when the intent carries no extras.
        SupportType supportType = SupportType.NPS;

        if (extras != null) {
            // When extras exist, their value replaces the default. The cast expects the stored
            // value to be a SupportType.
            supportType = (SupportType) extras.getSerializable(SupportTypeString);
        }

        // A fragment is created only when the container is empty, and the same intent extras
        // become its arguments.
        if (f == null)
        {
            if (supportType == SupportType.NPS) {
                onNavigationChanged(R.layout.frag_feedback, getIntent() == null ? null : getIntent().getExtras());
            }
            else if (supportType == SupportType.Help) {
                onNavigationChanged(R.layout.frag_support, getIntent() == null ? null : getIntent().getExtras());
            }

        }
        else
        {
            // Attach fragment to listen for callbacks
            attachFragment(f);
        }
    }

    @Override
    public void onNavigationChanged(int fragmentLayoutResId, Bundle arguments)
    {
        // Any layout id other than these two is ignored.
        if (fragmentLayoutResId == R.layout.frag_feedback)
        {
            changeFragmentWithAutoTransition(R.id.screen_container, new FeedbackFragment(), this.getResources().getString(R.string.settings_feedback), arguments);
        }
        else if (fragmentLayoutResId == R.layout.frag_support)
        {
            changeFragmentWithAutoTransition(R.id.screen_container, new SupportFragment(), this.getResources().getString(R.string.more_support_selection), arguments);
        }
    }
}
