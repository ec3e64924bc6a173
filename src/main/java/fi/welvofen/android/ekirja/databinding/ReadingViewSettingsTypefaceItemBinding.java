/*
 * Binds the reading_view_settings_typeface_item layout, a LinearLayout row holding an ImageView
 * and a label TextView. inflate builds the row and passes it to bind, which requires both children
 * and otherwise throws NullPointerException with the missing view's resource name.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fi.welvofen.android.ekirja.R;

public final class ReadingViewSettingsTypefaceItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView readingViewSettingFontCheckImage;

  @NonNull
  public final TextView readingViewSettingFontLabel;

  private ReadingViewSettingsTypefaceItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView readingViewSettingFontCheckImage,
      @NonNull TextView readingViewSettingFontLabel) {
    this.rootView = rootView;
    this.readingViewSettingFontCheckImage = readingViewSettingFontCheckImage;
    this.readingViewSettingFontLabel = readingViewSettingFontLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadingViewSettingsTypefaceItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the row detached and without parent layout params. To have the row's layout
    // attributes applied inside a container, use the three-argument form with a parent and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadingViewSettingsTypefaceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false resolves the row's layout attributes against parent
    // while still returning the row itself. attachToParent then adds it by hand, which throws if
    // parent is null.
    View root = inflater.inflate(R.layout.reading_view_settings_typeface_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReadingViewSettingsTypefaceItemBinding bind(@NonNull View rootView) {
    int id;
    // Checks the image first, then the label. If both are missing, only the image id is reported,
    // because the first break wins.
    missingId: {
      id = R.id.reading_view_setting_font_check_image;
      ImageView readingViewSettingFontCheckImage = rootView.findViewById(id);
      if (readingViewSettingFontCheckImage == null) {
        break missingId;
      }

      id = R.id.reading_view_setting_font_label;
      TextView readingViewSettingFontLabel = rootView.findViewById(id);
      if (readingViewSettingFontLabel == null) {
        break missingId;
      }

      // The root is cast to LinearLayout to match getRoot's return type; a different root type
      // raises ClassCastException.
      return new ReadingViewSettingsTypefaceItemBinding((LinearLayout) rootView,
          readingViewSettingFontCheckImage, readingViewSettingFontLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
