/*
 * Shows the general settings screen. It has a reading-service synchronization switch backed by
 * AppPreferencesHelper, an entry that opens the about-app activity, and an entry that swaps in
 * PageAnimationSettingFragment to choose the page-turn animation. The preferences helper is
 * fetched in onCreateView and used later by onResume and the switch listener. The animation label
 * is refreshed from preferences in onResume, and also directly through onPageAnimationSet. The
 * child fragment can call onPageAnimationSet because this fragment registers itself as its setting
 * interface.
 */
package fi.welvofen.android.ekirja.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import fi.welvofen.android.ekirja.AboutAppActivity;
import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.readium.model.PageTransitionMode;
import fi.welvofen.android.ekirja.storage.preferences.AppPreferencesHelper;

import java.util.Locale;

public class SettingFragment extends KirjaBaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        PageAnimationSettingFragment.PageAnimationSettingInterface {

    private AppPreferencesHelper mAppPreferencesHelper;
    private TextView mCurrentPageAnimationTextView;

    public SettingFragment() {
    }

    @Override
    protected String getCallerName() {
        return SettingFragment.class.getSimpleName();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title is the tag this fragment was added with.
        getActionBar().setTitle(this.getTag());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = getApplicationContext();
        mAppPreferencesHelper = AppPreferencesHelper.getInstance(context);

        View view = inflater.inflate(R.layout.frag_settings, container, false);

        view.findViewById(R.id.general_settings_about_app).setOnClickListener(this);
        view.findViewById(R.id.general_settings_page_animation).setOnClickListener(this);
        TextView textView = view.findViewById(R.id.settings_general_title_text);
        // Section headers are upper-cased at runtime in the device's default locale rather than
        // stored in capitals.
        textView.setText(getString(R.string.settings_general_title_label).toUpperCase(Locale.getDefault()));
        textView = view.findViewById(R.id.settings_ebook_settings);
        textView.setText(getString(R.string.general_settings_ebook_settings).toUpperCase(Locale.getDefault()));
        SwitchCompat switchCompat = view.findViewById(R.id.settings_synchronization_switch);
        // The listener is attached before setChecked. If the stored value differs from the
        // layout's initial state, onCheckedChanged therefore fires here and writes the same stored
        // value back.
        switchCompat.setOnCheckedChangeListener(this);

        switchCompat.setChecked(mAppPreferencesHelper.isReadingServiceSynchronizationEnabled());

        mCurrentPageAnimationTextView = view.findViewById(R.id.general_settings_current_page_animation);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also runs when Back returns from the page animation screen, so the label reflects
        // the saved preference.
        setCurrentPageAnimationText(mAppPreferencesHelper.getPageAnimationType());
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        switch (compoundButton.getId()) {
            case R.id.settings_synchronization_switch: {
                if (mAppPreferencesHelper != null) {
                    // isChecked() here equals the new state passed in as b.
                    mAppPreferencesHelper.setReadingServiceSynchronization(compoundButton.isChecked());
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        final Context context = getApplicationContext();
        if (id == R.id.general_settings_about_app) {
            // Start new Activity
            getAttachedActivity().startActivity(new Intent(context, AboutAppActivity.class));
        } else if (id == R.id.general_settings_page_animation) {


            // Replaces the content of R.id.fragment_settings and adds the step to the back stack,
            // so Back returns to this screen.
            FragmentManager fragmentManager = getLifecycleActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            PageAnimationSettingFragment fragment =  new PageAnimationSettingFragment();
            fragment.setSettingInterface(this);

            transaction.replace(R.id.fragment_settings, fragment , "SETTINGS");

            transaction.addToBackStack("SETTINGS");

            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.commit();
            // Applies the replace synchronously instead of on a later main-thread pass.
            fragmentManager.executePendingTransactions();

        }
    }

    /**
     * Only NONE and CURL have labels; any other mode leaves the current text unchanged. It must be
     * called after onCreateView, because it writes to the label view.
     */
    private void setCurrentPageAnimationText(PageTransitionMode currentPageAnimationMode) {
        switch (currentPageAnimationMode) {
            case NONE:
                mCurrentPageAnimationTextView.setText(getString(R.string.page_turn_animation_no_animation));
                break;
            case CURL:
                mCurrentPageAnimationTextView.setText(getString(R.string.page_turn_animation_page_curl));
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageAnimationSet(PageTransitionMode pageTransitionMode) {
        setCurrentPageAnimationText(pageTransitionMode);
    }
}
