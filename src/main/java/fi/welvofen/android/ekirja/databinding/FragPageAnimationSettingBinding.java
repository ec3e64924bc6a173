/*
 * Binds the frag_page_animation_setting layout, a ConstraintLayout holding a RadioGroup and two
 * RadioButtons for the no-animation and page-curl choices. The inflate overloads lead to bind,
 * which looks each view up by id and calls the private constructor only when all three exist.
 * Otherwise bind throws a NullPointerException naming the first missing id. This code neither
 * reads nor changes which button is checked; callers do that through the public fields.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import fi.welvofen.android.ekirja.R;

public final class FragPageAnimationSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RadioButton radioButtonNoAnimation;

  @NonNull
  public final RadioButton radioButtonPageCurl;

  @NonNull
  public final RadioGroup radioGroupAnimationSetting;

  private FragPageAnimationSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioButton radioButtonNoAnimation, @NonNull RadioButton radioButtonPageCurl,
      @NonNull RadioGroup radioGroupAnimationSetting) {
    this.rootView = rootView;
    this.radioButtonNoAnimation = radioButtonNoAnimation;
    this.radioButtonPageCurl = radioButtonPageCurl;
    this.radioGroupAnimationSetting = radioGroupAnimationSetting;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragPageAnimationSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragPageAnimationSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is the layout root that bind expects; the parent only
    // shapes its layout parameters.
    View root = inflater.inflate(R.layout.frag_page_animation_setting, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must be non-null, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragPageAnimationSettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The buttons are looked up before their group, so a layout missing both a button and the
      // group reports the button.
      id = R.id.radioButtonNoAnimation;
      RadioButton radioButtonNoAnimation = rootView.findViewById(id);
      if (radioButtonNoAnimation == null) {
        break missingId;
      }

      id = R.id.radioButtonPageCurl;
      RadioButton radioButtonPageCurl = rootView.findViewById(id);
      if (radioButtonPageCurl == null) {
        break missingId;
      }

      id = R.id.radioGroupAnimationSetting;
      RadioGroup radioGroupAnimationSetting = rootView.findViewById(id);
      if (radioGroupAnimationSetting == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the given view is a ConstraintLayout, so bind
      // must be handed the layout's root.
      return new FragPageAnimationSettingBinding((ConstraintLayout) rootView,
          radioButtonNoAnimation, radioButtonPageCurl, radioGroupAnimationSetting);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
