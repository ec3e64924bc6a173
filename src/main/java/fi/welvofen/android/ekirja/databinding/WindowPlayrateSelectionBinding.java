/*
 * Holds typed references to a play rate selection window: a RadioGroup root that also serves as
 * audioPlayingRateGroup, plus eight RadioButtons found by id. bind checks the buttons in declared
 * order and reports the first missing one by resource name. Only after all eight are found does it
 * take the root as the group. The inflate methods create the layout, attach it only on request and
 * pass it to bind.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fi.welvofen.android.ekirja.R;

public final class WindowPlayrateSelectionBinding implements ViewBinding {
  @NonNull
  private final RadioGroup rootView;

  @NonNull
  public final RadioButton audioPlayingRate050;

  @NonNull
  public final RadioButton audioPlayingRate075;

  @NonNull
  public final RadioButton audioPlayingRate090;

  @NonNull
  public final RadioButton audioPlayingRate100;

  @NonNull
  public final RadioButton audioPlayingRate110;

  @NonNull
  public final RadioButton audioPlayingRate125;

  @NonNull
  public final RadioButton audioPlayingRate150;

  @NonNull
  public final RadioButton audioPlayingRate200;

  /**
   * This is the same object as rootView, exposed under the group's own name.
   */
  @NonNull
  public final RadioGroup audioPlayingRateGroup;

  private WindowPlayrateSelectionBinding(@NonNull RadioGroup rootView,
      @NonNull RadioButton audioPlayingRate050, @NonNull RadioButton audioPlayingRate075,
      @NonNull RadioButton audioPlayingRate090, @NonNull RadioButton audioPlayingRate100,
      @NonNull RadioButton audioPlayingRate110, @NonNull RadioButton audioPlayingRate125,
      @NonNull RadioButton audioPlayingRate150, @NonNull RadioButton audioPlayingRate200,
      @NonNull RadioGroup audioPlayingRateGroup) {
    this.rootView = rootView;
    this.audioPlayingRate050 = audioPlayingRate050;
    this.audioPlayingRate075 = audioPlayingRate075;
    this.audioPlayingRate090 = audioPlayingRate090;
    this.audioPlayingRate100 = audioPlayingRate100;
    this.audioPlayingRate110 = audioPlayingRate110;
    this.audioPlayingRate125 = audioPlayingRate125;
    this.audioPlayingRate150 = audioPlayingRate150;
    this.audioPlayingRate200 = audioPlayingRate200;
    this.audioPlayingRateGroup = audioPlayingRateGroup;
  }

  @Override
  @NonNull
  public RadioGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static WindowPlayrateSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WindowPlayrateSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.window_playrate_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WindowPlayrateSelectionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // There are eight lookups, one per button, and a break from any of them jumps past the return
    // with id naming that button. For example, if audio_playing_rate_110 is absent, the fifth
    // check breaks and the message names it, even when later buttons are missing too.
    missingId: {
      id = R.id.audio_playing_rate_050;
      RadioButton audioPlayingRate050 = rootView.findViewById(id);
      if (audioPlayingRate050 == null) {
        break missingId;
      }

      id = R.id.audio_playing_rate_075;
      RadioButton audioPlayingRate075 = rootView.findViewById(id);
      if (audioPlayingRate075 == null) {
        break missingId;
      }

      id = R.id.audio_playing_rate_090;
      RadioButton audioPlayingRate090 = rootView.findViewById(id);
      if (audioPlayingRate090 == null) {
        break missingId;
      }

      id = R.id.audio_playing_rate_100;
      RadioButton audioPlayingRate100 = rootView.findViewById(id);
      if (audioPlayingRate100 == null) {
        break missingId;
      }

      id = R.id.audio_playing_rate_110;
      RadioButton audioPlayingRate110 = rootView.findViewById(id);
      if (audioPlayingRate110 == null) {
        break missingId;
      }

      id = R.id.audio_playing_rate_125;
      RadioButton audioPlayingRate125 = rootView.findViewById(id);
      if (audioPlayingRate125 == null) {
        break missingId;
      }

      id = R.id.audio_playing_rate_150;
      RadioButton audioPlayingRate150 = rootView.findViewById(id);
      if (audioPlayingRate150 == null) {
        break missingId;
      }

      id = R.id.audio_playing_rate_200;
      RadioButton audioPlayingRate200 = rootView.findViewById(id);
      if (audioPlayingRate200 == null) {
        break missingId;
      }

      // The group is not looked up; the root itself is cast. A root that is not a RadioGroup
      // therefore throws ClassCastException here, and only after all eight buttons were found.
      RadioGroup audioPlayingRateGroup = (RadioGroup) rootView;

      return new WindowPlayrateSelectionBinding((RadioGroup) rootView, audioPlayingRate050,
          audioPlayingRate075, audioPlayingRate090, audioPlayingRate100, audioPlayingRate110,
          audioPlayingRate125, audioPlayingRate150, audioPlayingRate200, audioPlayingRateGroup);
    }
    // This point is reached only through a break, and id holds the last lookup attempted.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
