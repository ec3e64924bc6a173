/*
 * Base fragment with helpers for transactions on its own child FragmentManager and for popping the
 * host activity's back stack. On attach it keeps the activity and, when the host implements
 * OnNavigationChangedListener, that listener, to which invokeNavigationChanged forwards.
 * getAttachedActivity and getContext fall back to the stored activity when getActivity is null, so
 * the window, action bar and context helpers still work after detach, provided an attach happened.
 */
package fi.welvofen.android.ekirja.app;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import fi.welvofen.android.ekirja.app.AbstractBaseFragmentActivity.OnNavigationChangedListener;

public abstract class AbstractBaseFragment extends Fragment {

    protected abstract String getCallerName();

    /**
     * Set during attach; stays null when the host does not implement the interface, which makes
     * invokeNavigationChanged a no-op.
     */
    private OnNavigationChangedListener mNavigationListener = null;
    /**
     * Kept after detach as the fallback for getAttachedActivity; null until the first attach.
     */
    private AppCompatActivity mActivity = null;

    /**
     * Needs a prior attach; it changes the host window, not only this fragment.
     */
    protected void setWindowSoftInputAdjustPan() {
        final Activity activity = getAttachedActivity();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    protected Fragment getFragmentById(final int id) {
        
        // The manager holding this fragment, not its child manager; null when the fragment is not
        // associated with one.
        FragmentManager manager = getFragmentManager();
        
        if (manager == null) return null;
        
        return manager.findFragmentById(id);
    }

    protected void popBackStackFragment() {
        final FragmentManager fragmentManager = getChildFragmentManager();
        
        // Asynchronous: the pop runs when the child manager next executes pending operations.
        fragmentManager.popBackStack();
    }

    protected void popBackStackFragmentAll() {
        final FragmentManager fragmentManager = getChildFragmentManager();
        final int backStackEntryCount = fragmentManager.getBackStackEntryCount();

        for (int index = 0; index < backStackEntryCount; index++) {
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
    
    public void popBackStack() {
        FragmentActivity activity = getLifecycleActivity();
        
        if (activity != null) {
            activity.getSupportFragmentManager().popBackStack();
        }
    }
    
    protected void removeChildFragment(Fragment fragment) {
        FragmentManager fragmentManager = getChildFragmentManager();
        fragmentManager.beginTransaction()
            .remove(fragment)
            .commit();
        // Queued after the removal commit, so the whole child back stack is popped once the
        // removal has run.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Make a number of immediate back steps on the activity's
     * FragmentManager, at most as many as there are back stack entries.
     * 
     * @param number how many back steps to make
     */
    protected void popBackStackByCount(int number) {
        FragmentActivity activity = getLifecycleActivity();

        if (activity != null) {
            final int count = activity.getSupportFragmentManager().
                    getBackStackEntryCount();
            // Pops at most the entries counted before the loop: number 3 with 5 entries pops 3,
            // number 5 with 2 entries pops 2, and zero or a negative number pops none.
            for (int index = 0; index < Math.min(number, count); index ++) {
                activity.getSupportFragmentManager()
                        .popBackStackImmediate();
            }
        }
    }

    protected void popBackStackToFirst() {
        FragmentActivity activity = getLifecycleActivity();

        if (activity != null) {
            int count = activity.getSupportFragmentManager().getBackStackEntryCount();
            for (int index = 0; index < count; index++) {
                activity.getSupportFragmentManager()
                        .popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }

    /**
     * Replaces the content with an unnamed back stack entry, without allowing state loss.
     */
    public void changeChildFragment(final int containerId, Fragment f) {
        changeChildFragment(containerId, f, false);
    }
    
    protected void changeChildFragment(final int containerId, Fragment f, boolean inStack) {
        changeChildFragment(containerId, f, false, inStack);
    }

    private void changeChildFragment(final int containerId, Fragment f, 
            boolean allowStateLoss, boolean inStack) {
        
        final FragmentManager fragmentManager = getChildFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        
        // An entry is always added; inStack only decides whether it is named by the fragment's
        // toString or left unnamed.
        transaction.addToBackStack(inStack ? f.toString() : null);
        
        transaction.replace(containerId, f);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        
        if (allowStateLoss) {
            // For transactions that may run after the host saved its state, where commit would
            // throw; this change may then be lost on restore.
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }
    
    protected void changeChildFragmentAllowingStateLoss(final int containerId, Fragment f) {
        changeChildFragment(containerId, f, true
                , false);
    }

    protected void detachChildFragment(Fragment fragment) {

        FragmentManager manager = getChildFragmentManager();

        FragmentTransaction tx = manager.beginTransaction();
        tx.detach(fragment);
        tx.commit();
    }

    protected void attachChildFragment(Fragment fragment) {

        FragmentManager manager = getChildFragmentManager();

        FragmentTransaction tx = manager.beginTransaction();
        tx.attach(fragment);
        tx.commit();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below API 23 the activity is captured here; the Context overload also captures it
        // whenever the context is an Activity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onAttachToActivity(activity);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        
        if (context instanceof Activity) {
            onAttachToActivity((Activity)context);
        } else {
            try {
                // For a host that is not an activity, the listener is taken from the context
                // itself; a failed cast is only logged.
                mNavigationListener = (OnNavigationChangedListener) context;
            } catch (ClassCastException e) {
                Log.w(getCallerName(), "The fragment does not support OnNavigationChangedListener", e);
            }
        }
    }

    private void onAttachToActivity(Activity activity) {
        // Throws ClassCastException for a host that is not an AppCompatActivity.
        mActivity = (AppCompatActivity)activity;

        try {
            mNavigationListener = (OnNavigationChangedListener) activity;
        } catch (ClassCastException e) {
            Log.w(getCallerName(), "The fragment does not support OnNavigationChangedListener", e);
        }
    }

    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    public Activity getAttachedActivity() {
        // Prefers the live activity and otherwise returns the one stored at attach, which is null
        // if the fragment was never attached.
        if (this.getLifecycleActivity() == null) {
            return mActivity;
        } else {
            return this.getLifecycleActivity();
        }
    }

    @Override
    public Context getContext() {
        Context context = super.getContext();

        if (context == null) {
            // Falls back to the stored activity's application context when detached; without a
            // prior attach this throws NullPointerException.
            context = getAttachedActivity().getApplicationContext();
        }

        return context;
    }

    public Context getApplicationContext() {
        final Context context;
        
        // Returns the same value as getContext: the host context while attached, the stored
        // activity's application context after detach.
        if (getContext() == null) {
            context = getAttachedActivity().getApplicationContext();
        } else {
            context = getContext();
        }
        
        return context;
    }
    
    protected ActionBar getActionBar() {
        // Returns null when the activity has no support action bar; the cast fails for an activity
        // that is not an AppCompatActivity.
        return ((AppCompatActivity)getAttachedActivity()).getSupportActionBar();
    }

    protected void invokeNavigationChanged(int fragmentLayoutResId, Bundle arguments) {
        if (mNavigationListener != null) {
            mNavigationListener.onNavigationChanged(fragmentLayoutResId, arguments);
        }
    }
}
