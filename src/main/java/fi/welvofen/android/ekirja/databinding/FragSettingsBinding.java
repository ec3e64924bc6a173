/*
 * Binds the views of R.layout.frag_settings, whose root is a ConstraintLayout, into non-null final
 * fields: two LinearLayout rows, several TextViews, an ImageView and a SwitchCompat. inflate
 * inflates the layout and forwards the root to bind. bind casts the root first, then looks up the
 * seven child views in order and throws on the first one it cannot find. fragmentSettings and the
 * private rootView end up as the same object, so either one can be used for the root.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import fi.welvofen.android.ekirja.R;

public final class FragSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView: bind casts the root into this field rather than looking it up by id,
   * so no id check is made for it.
   */
  @NonNull
  public final ConstraintLayout fragmentSettings;

  @NonNull
  public final LinearLayout generalSettingsAboutApp;

  @NonNull
  public final TextView generalSettingsCurrentPageAnimation;

  @NonNull
  public final LinearLayout generalSettingsPageAnimation;

  @NonNull
  public final TextView settingsEbookSettings;

  @NonNull
  public final ImageView settingsGeneralSeparator;

  @NonNull
  public final TextView settingsGeneralTitleText;

  @NonNull
  public final SwitchCompat settingsSynchronizationSwitch;

  /**
   * Private, so an instance exists only after bind has found all seven children.
   */
  private FragSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout fragmentSettings,
      @NonNull LinearLayout generalSettingsAboutApp,
      @NonNull TextView generalSettingsCurrentPageAnimation,
      @NonNull LinearLayout generalSettingsPageAnimation,
      @NonNull TextView settingsEbookSettings, @NonNull ImageView settingsGeneralSeparator,
      @NonNull TextView settingsGeneralTitleText,
      @NonNull SwitchCompat settingsSynchronizationSwitch) {
    this.rootView = rootView;
    this.fragmentSettings = fragmentSettings;
    this.generalSettingsAboutApp = generalSettingsAboutApp;
    this.generalSettingsCurrentPageAnimation = generalSettingsCurrentPageAnimation;
    this.generalSettingsPageAnimation = generalSettingsPageAnimation;
    this.settingsEbookSettings = settingsEbookSettings;
    this.settingsGeneralSeparator = settingsGeneralSeparator;
    this.settingsGeneralTitleText = settingsGeneralTitleText;
    this.settingsSynchronizationSwitch = settingsSynchronizationSwitch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching happens by hand below, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.frag_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragSettingsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // The root is cast before any lookup. A root of another type therefore fails with
      // ClassCastException even when every child exists, and the root is never searched for by its
      // own id.
      ConstraintLayout fragmentSettings = (ConstraintLayout) rootView;

      id = R.id.general_settings_about_app;
      LinearLayout generalSettingsAboutApp = rootView.findViewById(id);
      if (generalSettingsAboutApp == null) {
        break missingId;
      }

      id = R.id.general_settings_current_page_animation;
      TextView generalSettingsCurrentPageAnimation = rootView.findViewById(id);
      if (generalSettingsCurrentPageAnimation == null) {
        break missingId;
      }

      id = R.id.general_settings_page_animation;
      LinearLayout generalSettingsPageAnimation = rootView.findViewById(id);
      if (generalSettingsPageAnimation == null) {
        break missingId;
      }

      id = R.id.settings_ebook_settings;
      TextView settingsEbookSettings = rootView.findViewById(id);
      if (settingsEbookSettings == null) {
        break missingId;
      }

      id = R.id.settings_general_separator;
      ImageView settingsGeneralSeparator = rootView.findViewById(id);
      if (settingsGeneralSeparator == null) {
        break missingId;
      }

      id = R.id.settings_general_title_text;
      TextView settingsGeneralTitleText = rootView.findViewById(id);
      if (settingsGeneralTitleText == null) {
        break missingId;
      }

      id = R.id.settings_synchronization_switch;
      SwitchCompat settingsSynchronizationSwitch = rootView.findViewById(id);
      if (settingsSynchronizationSwitch == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the same root is passed twice, once as
      // rootView and once as fragmentSettings.
      return new FragSettingsBinding((ConstraintLayout) rootView, fragmentSettings,
          generalSettingsAboutApp, generalSettingsCurrentPageAnimation,
          generalSettingsPageAnimation, settingsEbookSettings, settingsGeneralSeparator,
          settingsGeneralTitleText, settingsSynchronizationSwitch);
    }
    // For example, if general_settings_page_animation is absent, the first two lookups pass and id
    // is set to that id. The break then lands here, and the NullPointerException names that
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
