package fi.welvofen.android.ekirja;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.FragmentManager;

import fi.welvofen.android.ekirja.app.AbstractBaseFragmentActivity;
import fi.welvofen.android.ekirja.storage.service.StorageWorkerIntentService;
import fi.welvofen.android.ekirja.utils.EventManager;

/**
 * Base for activities that receive EventManager messages while resumed. Subclasses handle their
 * own message codes first and pass the rest to super.handleMessage so message 216 is still
 * processed.
 */
public abstract class KirjaBaseActivity
        extends AbstractBaseFragmentActivity
        implements
        FragmentManager.OnBackStackChangedListener,
        AbstractBaseFragmentActivity.OnNavigationChangedListener,
        Handler.Callback
{
    private boolean mIsTablet = false;
    private Handler mEventHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Cache this as it won't change in lifetime of this Activity
        mIsTablet = getResources().getBoolean(R.bool.is_tablet);
    }

    /**
     * Returns is this Kirja code running on tablet or phone.
     *
     * @return                   Returns <code>true</code> if this is running on tablet.
     */
    final boolean isTablet()
    {
        return mIsTablet;
    }

    @Override
    public boolean handleMessage(
            Message msg
    )
    {
        switch (msg.what)
        {
            case EventManager.BOOK_REMOVAL_CONFIRMATION:
            {
                // When book has been deleted we have to delete it from database also
                final Bundle b = msg.getData();
                if (b != null)
                {
                    // A missing key yields -1, which is still forwarded to the storage service as
                    // the node id.
                    final long nodeId = b.getLong("bookNodeId", -1L);
                    final Bundle arguments = new Bundle();
                    arguments.putLong("fi.welvofen.android.ekirja.storage.action.BOOK_DELETION", nodeId);
                    StorageWorkerIntentService.sendCommand(
                            getApplicationContext(),
                            "fi.welvofen.android.ekirja.storage.action.BOOK_DELETION",
                            arguments
                    );
                }
                // The message counts as handled even without a data bundle, so no other handler
                // sees it.
                return true;
            }
        }
        return false; // Unhandled message
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Register for events while resumed
        mEventHandler = EventManager.getInstance().addCallback(this);
    }

    /**
     * Paired with the registration in onResume, so callbacks arrive only between resume and pause.
     */
    @Override
    protected void onPause()
    {
        super.onPause();

        // Remove callback from the event manager
        EventManager.getInstance().removeHandler(mEventHandler);
    }
}
