/*
 * Binds the reading view settings layout: a NestedScrollView root over fourteen views, namely
 * content blocks, a brightness seek bar, a colour mode radio group with three radio buttons, a
 * font list, font size buttons and a typeface button. inflate builds the tree from the resource,
 * optionally adds it to a parent, then calls bind. bind looks up all fourteen ids in a fixed order
 * and builds the binding only if every one is found, so every field is set once and is never null.
 * Callers read the fields to attach listeners or change state; the binding holds no other state.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import fi.welvofen.android.ekirja.R;

public final class FragReadingViewSettingsBinding implements ViewBinding {
  /**
   * The scroll container at the top of the layout, returned by getRoot; bind casts the given view
   * to this type.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout readingViewSettingBgColorBlock;

  @NonNull
  public final SeekBar readingViewSettingBrightness;

  /**
   * Exposed next to the three radio button fields, so callers can work with the group as a whole
   * or with each button.
   */
  @NonNull
  public final RadioGroup readingViewSettingColorModes;

  @NonNull
  public final LinearLayout readingViewSettingContent;

  @NonNull
  public final RadioButton readingViewSettingDarkColor;

  @NonNull
  public final RadioButton readingViewSettingDefaultColor;

  /**
   * Only the RecyclerView is bound here; its adapter and layout manager are not set by this class.
   */
  @NonNull
  public final RecyclerView readingViewSettingFontList;

  @NonNull
  public final LinearLayout readingViewSettingFontListContent;

  @NonNull
  public final LinearLayout readingViewSettingFontSizeBlock;

  @NonNull
  public final ImageButton readingViewSettingFontSizeMinus;

  @NonNull
  public final ImageButton readingViewSettingFontSizePlus;

  @NonNull
  public final Button readingViewSettingFontTypeface;

  @NonNull
  public final LinearLayout readingViewSettingMainContent;

  @NonNull
  public final RadioButton readingViewSettingSepiaColor;

  /**
   * The parameters follow the same order as the lookups in bind and are stored unchanged, so a new
   * view must be added to the field list, this signature and the call in bind together.
   */
  private FragReadingViewSettingsBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout readingViewSettingBgColorBlock,
      @NonNull SeekBar readingViewSettingBrightness,
      @NonNull RadioGroup readingViewSettingColorModes,
      @NonNull LinearLayout readingViewSettingContent,
      @NonNull RadioButton readingViewSettingDarkColor,
      @NonNull RadioButton readingViewSettingDefaultColor,
      @NonNull RecyclerView readingViewSettingFontList,
      @NonNull LinearLayout readingViewSettingFontListContent,
      @NonNull LinearLayout readingViewSettingFontSizeBlock,
      @NonNull ImageButton readingViewSettingFontSizeMinus,
      @NonNull ImageButton readingViewSettingFontSizePlus,
      @NonNull Button readingViewSettingFontTypeface,
      @NonNull LinearLayout readingViewSettingMainContent,
      @NonNull RadioButton readingViewSettingSepiaColor) {
    this.rootView = rootView;
    this.readingViewSettingBgColorBlock = readingViewSettingBgColorBlock;
    this.readingViewSettingBrightness = readingViewSettingBrightness;
    this.readingViewSettingColorModes = readingViewSettingColorModes;
    this.readingViewSettingContent = readingViewSettingContent;
    this.readingViewSettingDarkColor = readingViewSettingDarkColor;
    this.readingViewSettingDefaultColor = readingViewSettingDefaultColor;
    this.readingViewSettingFontList = readingViewSettingFontList;
    this.readingViewSettingFontListContent = readingViewSettingFontListContent;
    this.readingViewSettingFontSizeBlock = readingViewSettingFontSizeBlock;
    this.readingViewSettingFontSizeMinus = readingViewSettingFontSizeMinus;
    this.readingViewSettingFontSizePlus = readingViewSettingFontSizePlus;
    this.readingViewSettingFontTypeface = readingViewSettingFontTypeface;
    this.readingViewSettingMainContent = readingViewSettingMainContent;
    this.readingViewSettingSepiaColor = readingViewSettingSepiaColor;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragReadingViewSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // This passes a null parent and no attaching, so the root comes back unattached and the caller
    // must place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragReadingViewSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false returns the layout root itself, which bind needs, rather than
    // the parent.
    View root = inflater.inflate(R.layout.frag_reading_view_settings, parent, false);
    // A true flag requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragReadingViewSettingsBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a missing view can be named in the error.
    int id;
    // Lookups search the root and all its descendants and run in alphabetical order of id. The
    // first miss ends the block: if both font_list and sepia_color were absent, the error would
    // name reading_view_setting_font_list because it is checked first.
    missingId: {
      id = R.id.reading_view_setting_bg_color_block;
      LinearLayout readingViewSettingBgColorBlock = rootView.findViewById(id);
      if (readingViewSettingBgColorBlock == null) {
        break missingId;
      }

      id = R.id.reading_view_setting_brightness;
      SeekBar readingViewSettingBrightness = rootView.findViewById(id);
      if (readingViewSettingBrightness == null) {
        break missingId;
      }

      id = R.id.reading_view_setting_color_modes;
      RadioGroup readingViewSettingColorModes = rootView.findViewById(id);
      if (readingViewSettingColorModes == null) {
        break missingId;
      }

      id = R.id.reading_view_setting_content;
      LinearLayout readingViewSettingContent = rootView.findViewById(id);
      if (readingViewSettingContent == null) {
        break missingId;
      }

      id = R.id.reading_view_setting_dark_color;
      RadioButton readingViewSettingDarkColor = rootView.findViewById(id);
      if (readingViewSettingDarkColor == null) {
        break missingId;
      }

      id = R.id.reading_view_setting_default_color;
      RadioButton readingViewSettingDefaultColor = rootView.findViewById(id);
      if (readingViewSettingDefaultColor == null) {
        break missingId;
      }

      id = R.id.reading_view_setting_font_list;
      RecyclerView readingViewSettingFontList = rootView.findViewById(id);
      if (readingViewSettingFontList == null) {
        break missingId;
      }

      id = R.id.reading_view_setting_font_list_content;
      LinearLayout readingViewSettingFontListContent = rootView.findViewById(id);
      if (readingViewSettingFontListContent == null) {
        break missingId;
      }

      id = R.id.reading_view_setting_font_size_block;
      LinearLayout readingViewSettingFontSizeBlock = rootView.findViewById(id);
      if (readingViewSettingFontSizeBlock == null) {
        break missingId;
      }

      id = R.id.reading_view_setting_font_size_minus;
      ImageButton readingViewSettingFontSizeMinus = rootView.findViewById(id);
      if (readingViewSettingFontSizeMinus == null) {
        break missingId;
      }

      id = R.id.reading_view_setting_font_size_plus;
      ImageButton readingViewSettingFontSizePlus = rootView.findViewById(id);
      if (readingViewSettingFontSizePlus == null) {
        break missingId;
      }

      id = R.id.reading_view_setting_font_typeface;
      Button readingViewSettingFontTypeface = rootView.findViewById(id);
      if (readingViewSettingFontTypeface == null) {
        break missingId;
      }

      id = R.id.reading_view_setting_main_content;
      LinearLayout readingViewSettingMainContent = rootView.findViewById(id);
      if (readingViewSettingMainContent == null) {
        break missingId;
      }

      id = R.id.reading_view_setting_sepia_color;
      RadioButton readingViewSettingSepiaColor = rootView.findViewById(id);
      if (readingViewSettingSepiaColor == null) {
        break missingId;
      }

      // This is reached only after all fourteen lookups succeed; the cast throws
      // ClassCastException if the root is not a NestedScrollView.
      return new FragReadingViewSettingsBinding((NestedScrollView) rootView,
          readingViewSettingBgColorBlock, readingViewSettingBrightness, readingViewSettingColorModes,
          readingViewSettingContent, readingViewSettingDarkColor, readingViewSettingDefaultColor,
          readingViewSettingFontList, readingViewSettingFontListContent,
          readingViewSettingFontSizeBlock, readingViewSettingFontSizeMinus,
          readingViewSettingFontSizePlus, readingViewSettingFontTypeface,
          readingViewSettingMainContent, readingViewSettingSepiaColor);
    }
    // getResourceName maps the id kept in id to its package:type/name string for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
