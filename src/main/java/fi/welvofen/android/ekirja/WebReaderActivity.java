/*
 * Hosts a WebReaderFragment in a plain fragment container. The fragment is created from the launch
 * intent's extras on the first fragment resume and is reattached on later resumes. The back key
 * always pops the fragment back stack instead of using the default handling, and the activity
 * finishes once that stack is empty.
 */
package fi.welvofen.android.ekirja;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import fi.welvofen.android.ekirja.fragment.WebReaderFragment;
import fi.welvofen.android.ekirja.utils.KirjaLog;

public class WebReaderActivity
        extends KirjaBaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_container);
        addSupportOnBackStackChangedListener(this);
    }

    @Override
    protected void onResumeFragments()
    {
        super.onResumeFragments();

        Fragment f = getFragmentById(R.id.screen_container);
        if (f == null)
        {
            // The intent extras are handed to the fragment unchanged as its arguments.
            onNavigationChanged(R.layout.frag_web_reader, getIntent().getExtras());
        }
        else
        {
            // Attach fragment to listen for callbacks
            attachFragment(f);
        }

        KirjaLog.v(getCallerName(), "Adding fragment...");
    }

    @Override
    public void onBackStackChanged()
    {
        if (getFragmentBackStackEntryCount() == 0)
        {
            // An empty back stack means nothing is left to show.
            finish();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Process up navigation
            popBackStack();
            // Returning true stops the default back handling from running as well.
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNavigationChanged(int fragmentLayoutResId, Bundle arguments)
    {
        // Any other layout id is ignored.
        if (fragmentLayoutResId == R.layout.frag_web_reader)
        {
            changeFragmentWithAutoTransition(R.id.screen_container, new WebReaderFragment(), "OverDrive", arguments);
        }
    }

    @Override
    protected String getCallerName()
    {
        return WebReaderActivity.class.getSimpleName();
    }
}
