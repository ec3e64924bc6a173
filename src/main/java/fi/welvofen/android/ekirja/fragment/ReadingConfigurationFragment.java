/*
 * Reading settings panel that takes a ReaderConfiguration parcel and a fixed-layout flag from its
 * arguments and lets the user change font size, typeface, color mode and screen brightness. Each
 * change edits the ViewerSettings taken from that configuration, marks it updated and calls
 * postReaderConfiguration. That method dispatches the whole configuration as a
 * READING_VIEW_CONFIGURATION_UPDATE event and saves color mode, brightness and font size where
 * they differ from the stored preferences. A color mode change also recreates the activity.
 * Brightness goes through a BrightnessHelper created in onCreate and destroyed in onDestroy.
 */
package fi.welvofen.android.ekirja.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.analytics.AnalyticsUtilities;
import fi.welvofen.android.ekirja.analytics.Screen;
import fi.welvofen.android.ekirja.readium.model.ColorMode;
import fi.welvofen.android.ekirja.readium.model.ReaderConfiguration;
import fi.welvofen.android.ekirja.readium.model.ViewerSettings;
import fi.welvofen.android.ekirja.readium.utils.TypefaceHandler;
import fi.welvofen.android.ekirja.storage.preferences.AppPreferencesHelper;
import fi.welvofen.android.ekirja.utils.BrightnessHelper;
import fi.welvofen.android.ekirja.utils.EventManager;
import fi.welvofen.android.ekirja.utils.KirjaLog;
import fi.welvofen.android.ekirja.widget.adapter.ReadingConfigurationFontTypefaceAdapter;

public class ReadingConfigurationFragment extends KirjaBaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, RadioGroup.OnCheckedChangeListener {

    private SeekBar mSeekBarBrightness = null;
    private ViewerSettings mViewerSettings = null;
    private BrightnessHelper mBrightnessHelper = null;
    private ReaderConfiguration mReaderConfiguration = null;
    private boolean mIsFixedLayout = false;

    private Button fontSelectionButton;
    private ImageButton fontSizeLessButton;
    private ImageButton fontSizeMoreButton;
    private View mListContent = null;

    public static ReadingConfigurationFragment newInstance(Bundle bundle) {
        ReadingConfigurationFragment fragment = new ReadingConfigurationFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsUtilities.sendAnalyticsScreenEvent(this, Screen.EBOOK_SETTINGS);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // The parcel key is the ReaderConfiguration simple class name, the same key
            // postReaderConfiguration uses for the outgoing event bundle.
            if (arguments.containsKey(ReaderConfiguration.class.getSimpleName())) {
                mReaderConfiguration = arguments.getParcelable(ReaderConfiguration.class.getSimpleName());

                if (mReaderConfiguration != null) {
                    mViewerSettings = mReaderConfiguration.getViewerSettings();
                }
            }
            // The fixed-layout flag is keyed by this fragment's own caller name and defaults to
            // false, which keeps every settings block visible.
            mIsFixedLayout = arguments.getBoolean(getCallerName(), false);
        }

        mBrightnessHelper = new BrightnessHelper(getAttachedActivity());
        // The configuration's stored brightness is applied as soon as the fragment is created,
        // before any view exists.
        mBrightnessHelper.setBrightness(mReaderConfiguration.getScreenBrightness());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_reading_view_settings, container, false);

        fontSizeLessButton = rootView.findViewById(R.id.reading_view_setting_font_size_minus);
        fontSizeLessButton.setOnClickListener(this);
        fontSizeMoreButton = rootView.findViewById(R.id.reading_view_setting_font_size_plus);
        fontSizeMoreButton.setOnClickListener(this);
        // Runs right after both buttons are found, because it sets their enabled state from
        // mViewerSettings read in onCreate.
        setFontSizeButtonsEnabledStates();

        fontSelectionButton = rootView.findViewById(R.id.reading_view_setting_font_typeface);
        fontSelectionButton.setOnClickListener(this);
        // The stored font selection is used as an index into FONT_FILES, so it has to be a valid
        // position in that array.
        fontSelectionButton.setText(ViewerSettings.FONT_FILES[mViewerSettings.getFontSelection()].getFontName());

        RecyclerView list = rootView.findViewById(R.id.reading_view_setting_font_list);
        ReadingConfigurationFontTypefaceAdapter adapter = new ReadingConfigurationFontTypefaceAdapter(
                ViewerSettings.FONT_FILES, (position, fontFileInfo) -> {
            mViewerSettings.setFontSelection(position);
            mViewerSettings.setUpdated(true);
            final AppPreferencesHelper appPreferencesHelper = AppPreferencesHelper.getInstance(getApplicationContext());
            if (appPreferencesHelper != null) {
                appPreferencesHelper.setFontSelection(position);
            }
            postReaderConfiguration();
            fontSelectionButton.setText(fontFileInfo.getFontName());
            TypefaceHandler.getInstance().setTypeface(fontSelectionButton.getContext(), fontSelectionButton, fontFileInfo.getFontFilePath());
            toggleListContent(false);
        });
        // selected is a static field, so its value is shared by every adapter instance; it is set
        // to the current font before the adapter is attached.
        ReadingConfigurationFontTypefaceAdapter.selected = mViewerSettings.getFontSelection();
        list.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        list.setItemAnimator(new DefaultItemAnimator());
        list.setAdapter(adapter);
        list.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // NOT needed
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                int position = rv.getChildAdapterPosition(rv.findChildViewUnder(e.getX(), e.getY()));
                ReadingConfigurationFontTypefaceAdapter.selected = position;
                mViewerSettings.setFontSelection(position);
                mViewerSettings.setUpdated(true);
                postReaderConfiguration();
                fontSelectionButton.setText(ViewerSettings.FONT_FILES[position].getFontName());
                adapter.notifyDataSetChanged();
                toggleListContent(false);
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                // NOT needed
            }
        });

        mListContent = rootView.findViewById(R.id.reading_view_setting_font_list_content);
        // The font list starts collapsed, leaving only the selection button visible.
        toggleListContent(false);

        RadioGroup colorModes = rootView.findViewById(R.id.reading_view_setting_color_modes);
        // The saved color mode is checked before the listener is attached, so this programmatic
        // check does not run onCheckedChanged and recreate the activity.
        ColorMode colorMode = AppPreferencesHelper.getInstance(getContext()).getColorMode();
        if (colorMode == ColorMode.DARK) {
            colorModes.check(R.id.reading_view_setting_dark_color);
        } else if (colorMode == ColorMode.SEPIA) {
            colorModes.check(R.id.reading_view_setting_sepia_color);
        } else {
            colorModes.check(R.id.reading_view_setting_default_color);
        }
        colorModes.setOnCheckedChangeListener(this);

        mSeekBarBrightness = rootView.findViewById(R.id.reading_view_setting_brightness);
        mSeekBarBrightness.setOnSeekBarChangeListener(this);

        if (mReaderConfiguration != null) {
            // The listener is already attached, so when this value differs from the bar's current
            // progress, onProgressChanged runs and posts the configuration without any user input.
            mSeekBarBrightness.setProgress(mBrightnessHelper.getBrightnessPercentage());
        }

        // Fixed-layout content hides the background color and font size blocks, leaving typeface
        // and brightness.
        if (mIsFixedLayout) {
            rootView.findViewById(R.id.reading_view_setting_bg_color_block).setVisibility(View.GONE);
            rootView.findViewById(R.id.reading_view_setting_font_size_block).setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * The selection button and the font list are shown one at a time; the method does nothing
     * until both views exist.
     */
    private void toggleListContent(boolean show) {
        if (fontSelectionButton != null && mListContent != null) {
            if (show) {
                fontSelectionButton.setVisibility(View.GONE);
                mListContent.setVisibility(View.VISIBLE);
            } else {
                fontSelectionButton.setVisibility(View.VISIBLE);
                mListContent.setVisibility(View.GONE);
            }
        }
    }

    private void postReaderConfiguration() {
        // The settings are written back into the configuration before it is parcelled, so the
        // event carries the latest font, size and color values.
        mReaderConfiguration.setViewerSettings(mViewerSettings);

        Bundle bundle = new Bundle();
        bundle.putParcelable(ReaderConfiguration.class.getSimpleName(), mReaderConfiguration);
        EventManager.getInstance().dispatchEvent(EventManager.READING_VIEW_CONFIGURATION_UPDATE, bundle);

        final AppPreferencesHelper appPreferencesHelper = AppPreferencesHelper.getInstance(getApplicationContext());
        if (appPreferencesHelper != null) {
            // Color mode, brightness and font size are persisted when they differ from the stored values.
            if (mReaderConfiguration.getViewerSettings().getColorMode().ordinal() != appPreferencesHelper.getColorMode().ordinal()) {
                appPreferencesHelper.setColorMode(mReaderConfiguration.getViewerSettings().getColorMode());
            }
            if (mReaderConfiguration.getScreenBrightness() != appPreferencesHelper.getScreenBrightness()) {
                appPreferencesHelper.setScreenBrightness(mReaderConfiguration.getScreenBrightness());
            }
            if (mReaderConfiguration.getViewerSettings().getFontSize() != appPreferencesHelper.getDefaultFontSize()) {
                appPreferencesHelper.setDefaultFontSize(mReaderConfiguration.getViewerSettings().getFontSize());
            }
        }
    }

    private void setFontSizeButtonsEnabledStates() {
        // At the smallest size the minus button is disabled, and at the largest the plus button
        // is, so updateFontSize is reached only while a step in that direction remains.
        if (mViewerSettings.isFontSizeMin()) {
            fontSizeLessButton.setEnabled(false);
        } else {
            fontSizeLessButton.setEnabled(true);
        }
        if (mViewerSettings.isFontSizeMax()) {
            fontSizeMoreButton.setEnabled(false);
        } else {
            fontSizeMoreButton.setEnabled(true);
        }
    }

    @Override
    protected String getCallerName() {
        return ReadingConfigurationFragment.class.getSimpleName();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        KirjaLog.d(getCallerName(), "onClick viewId: " + id);
        switch (id) {
            case R.id.reading_view_setting_font_size_minus:
                // updateFontSize(false) steps the size down. The buttons are then re-evaluated, so
                // reaching a limit disables the matching button straight away.
                mViewerSettings.updateFontSize(false);
                mViewerSettings.setUpdated(true);
                postReaderConfiguration();
                setFontSizeButtonsEnabledStates();
                break;
            case R.id.reading_view_setting_font_size_plus:
                mViewerSettings.updateFontSize(true);
                mViewerSettings.setUpdated(true);
                postReaderConfiguration();
                setFontSizeButtonsEnabledStates();
                break;
            case R.id.reading_view_setting_font_typeface:
                // The typeface button hides itself and shows the list; a pick in the list
                // collapses it again.
                toggleListContent(true);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked for null because onDestroy can run without onCreate having created the helper.
        if (mBrightnessHelper != null) {
            mBrightnessHelper.destroy();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == null) {
            return;
        }
        if (seekBar.getId() == R.id.reading_view_setting_brightness) {
            if (mBrightnessHelper != null) {
                // The bar gives a percentage, and the configuration stores the helper's converted
                // value from getBrightness, not the raw progress.
                mBrightnessHelper.setBrightnessByPercentage(progress);
                if (mReaderConfiguration != null) {
                    mReaderConfiguration.setScreenBrightness(mBrightnessHelper.getBrightness());
                    postReaderConfiguration();
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // DO NOTHING
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // DO NOTHING
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedChangeId) {
        boolean changed = false;
        // The choice is compared with the saved preference, not with the radio group, so picking
        // the mode already saved returns early without posting or recreating.
        final ColorMode currentColorMode = AppPreferencesHelper.getInstance(getContext()).getColorMode();
        switch (checkedChangeId) {
            case R.id.reading_view_setting_dark_color:
                if (currentColorMode == ColorMode.DARK) {
                    return;
                }
                mViewerSettings.setColorMode(ColorMode.DARK);
                mViewerSettings.setUpdated(true);
                postReaderConfiguration();
                changed = true;
                break;
            case R.id.reading_view_setting_sepia_color:
                if (currentColorMode == ColorMode.SEPIA) {
                    return;
                }
                mViewerSettings.setColorMode(ColorMode.SEPIA);
                mViewerSettings.setUpdated(true);
                postReaderConfiguration();
                changed = true;
                break;
            case R.id.reading_view_setting_default_color:
                if (currentColorMode == ColorMode.DEFAULT) {
                    return;
                }
                mViewerSettings.setColorMode(ColorMode.DEFAULT);
                mViewerSettings.setUpdated(true);
                postReaderConfiguration();
                changed = true;
                break;
        }
        // postReaderConfiguration has already saved the new mode, so the recreated activity builds
        // its view with the new mode checked.
        if (changed) {
            Activity activity = getAttachedActivity();
            if (activity != null) {
                activity.recreate();
            }
        }
    }
}
