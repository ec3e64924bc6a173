/*
 * Base activity that wraps support FragmentManager calls for replacing, attaching, detaching and
 * popping fragments, and tracks whether it is between onResume and onPause. It declares the
 * listener interface that AbstractBaseFragment looks up on its host. changeFragment does the
 * replacing; the tablet and auto-transition variants only choose its back stack, execution and
 * fade flags. When attached to a window it sets an RGBA_8888 format and keeps the soft keyboard
 * hidden.
 */
package fi.welvofen.android.ekirja.app;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import fi.welvofen.android.ekirja.app.transition.FragmentTransitionHelper;

public abstract class AbstractBaseFragmentActivity extends AppCompatActivity {

    /**
     * Set before super in onResume and onPause, so it already holds the new state while the base
     * class runs those callbacks.
     */
    private boolean mIsActivityInForeground = false;

    /**
     * Implemented by hosts that take navigation requests from
     * AbstractBaseFragment.invokeNavigationChanged, given as a layout resource id and optional
     * arguments.
     */
    public interface OnNavigationChangedListener {
        void onNavigationChanged(int resourceId, Bundle arguments);
    }

    protected abstract String getCallerName();

    protected final boolean isActivityInForeground() {
        return mIsActivityInForeground;
    }

    @Override
    protected void onResume() {
        mIsActivityInForeground = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        mIsActivityInForeground = false;
        super.onPause();
    }

    protected void addSupportOnBackStackChangedListener (FragmentManager.OnBackStackChangedListener listener) {
        final FragmentManager manager = getSupportFragmentManager();
        manager.addOnBackStackChangedListener(listener);
    }

    protected void toggleHomeAsUpButton(final boolean b){
        // No-op without a support action bar; the up arrow and the home display are toggled
        // together.
        final ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(b);
            actionBar.setDisplayShowHomeEnabled(b);
        }
    }

    protected void popBackStack() {
        // Immediate, so the pop has finished when this returns; on an empty stack it has no
        // effect.
        getSupportFragmentManager().popBackStackImmediate();
    }

    protected void popBackStackAll() {
        final int backStackEntryCount = this.getFragmentBackStackEntryCount();

        for (int index = 0; index < backStackEntryCount; index ++) {
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    protected Fragment getFragmentByTag(final String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }
    
    protected Fragment getFragmentById(final int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    /**
     * Detaches the given fragment from the UI and logs its tag.
     *
     * @param fragment the fragment to detach
     */
    protected void detachFragment(Fragment fragment) {
        
        final FragmentManager manager = getSupportFragmentManager();
        
        final FragmentTransaction tx = manager.beginTransaction();
        
        tx.detach(fragment);
        tx.commit();

        Log.d(getCallerName(), "detach fragment " + fragment.getTag());
    }

    protected void attachFragment(Fragment fragment) {
        attachFragment(fragment, false);
    }

    protected void attachFragment(Fragment fragment, boolean allowStateLoss) {
        
        final FragmentManager manager = getSupportFragmentManager();
        
        final FragmentTransaction tx = manager.beginTransaction();
        
        tx.attach(fragment);

        if (allowStateLoss) {
            // For commits after state is saved, where commit would throw IllegalStateException.
            tx.commitAllowingStateLoss();
        } else {
            tx.commit();
        }

        Log.d(getCallerName(), "attach fragment " + fragment.getTag());
    }

    protected final int getFragmentBackStackEntryCount() {
        return getSupportFragmentManager().getBackStackEntryCount();
    }
    
    protected <T extends Fragment> void changeFragmentTablet(final int fragmentViewId, T fragment, String tag, 
            Bundle arguments) {
                // Tablet changes add no back stack entry, run asynchronously and always fade.
                changeFragment(fragmentViewId, fragment, tag, arguments, false, false, true);
    }

    protected <T extends Fragment> void changeFragmentWithAutoTransition(int fragmentViewId, T fragment,
            String tag, Bundle arguments) {
        Fragment fragmentById = getFragmentById(fragmentViewId);

        boolean activate = false;
        if (fragmentById != null) {
            // When setAutoTransition returns true the fade is skipped; with no fragment in the
            // container the fade is used.
            activate = FragmentTransitionHelper.setAutoTransition(fragmentById, fragment);
        }
        
        changeFragment(fragmentViewId, fragment, tag, arguments, true, false, !activate);
    }
    
    protected <T extends Fragment> void changeFragment(int fragmentViewId, T fragment,
            String tag, Bundle arguments, boolean addToStack, boolean immediateExec, boolean animate) {

        final FragmentManager fragmentManager = getSupportFragmentManager();
        
        FragmentTransaction ft = fragmentManager.beginTransaction();
        
        // Null arguments keep whatever the fragment already holds.
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        
        ft.replace(fragmentViewId, fragment, tag);

        if (addToStack) {
            // The tag also names the back stack entry.
            ft.addToBackStack(tag);
        }

        if (animate) {
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }

        ft.commit();

        if (immediateExec) {
            // Runs the just-committed transaction synchronously, so the new fragment is in place
            // when this returns.
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        Window window = getWindow();
        window.setFormat(PixelFormat.RGBA_8888);
        // The keyboard stays hidden whenever this window gets input focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
