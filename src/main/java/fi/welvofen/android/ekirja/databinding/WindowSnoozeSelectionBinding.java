/*
 * Wraps the snooze-selection layout, whose root is a RadioGroup, and keeps direct references to
 * its eight radio buttons. Both inflate overloads build the view tree and then hand it to bind,
 * which looks up each button by id. If any button is missing, bind throws a NullPointerException
 * that names the resource. The root group can be reached through getRoot() or through
 * audioSnoozeGroup; both hold the same object.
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

public final class WindowSnoozeSelectionBinding implements ViewBinding {
  @NonNull
  private final RadioGroup rootView;

  /**
   * Holds the same instance as rootView, because bind casts the root view itself instead of
   * searching for a child.
   */
  @NonNull
  public final RadioGroup audioSnoozeGroup;

  @NonNull
  public final RadioButton audioSnoozeTimer15Min;

  @NonNull
  public final RadioButton audioSnoozeTimer30Min;

  @NonNull
  public final RadioButton audioSnoozeTimer45Min;

  @NonNull
  public final RadioButton audioSnoozeTimer5Min;

  @NonNull
  public final RadioButton audioSnoozeTimer60Min;

  @NonNull
  public final RadioButton audioSnoozeTimerDebug;

  @NonNull
  public final RadioButton audioSnoozeTimerEndChapter;

  @NonNull
  public final RadioButton audioSnoozeTimerOff;

  private WindowSnoozeSelectionBinding(@NonNull RadioGroup rootView,
      @NonNull RadioGroup audioSnoozeGroup, @NonNull RadioButton audioSnoozeTimer15Min,
      @NonNull RadioButton audioSnoozeTimer30Min, @NonNull RadioButton audioSnoozeTimer45Min,
      @NonNull RadioButton audioSnoozeTimer5Min, @NonNull RadioButton audioSnoozeTimer60Min,
      @NonNull RadioButton audioSnoozeTimerDebug, @NonNull RadioButton audioSnoozeTimerEndChapter,
      @NonNull RadioButton audioSnoozeTimerOff) {
    this.rootView = rootView;
    this.audioSnoozeGroup = audioSnoozeGroup;
    this.audioSnoozeTimer15Min = audioSnoozeTimer15Min;
    this.audioSnoozeTimer30Min = audioSnoozeTimer30Min;
    this.audioSnoozeTimer45Min = audioSnoozeTimer45Min;
    this.audioSnoozeTimer5Min = audioSnoozeTimer5Min;
    this.audioSnoozeTimer60Min = audioSnoozeTimer60Min;
    this.audioSnoozeTimerDebug = audioSnoozeTimerDebug;
    this.audioSnoozeTimerEndChapter = audioSnoozeTimerEndChapter;
    this.audioSnoozeTimerOff = audioSnoozeTimerOff;
  }

  @Override
  @NonNull
  public RadioGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static WindowSnoozeSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the returned root to a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WindowSnoozeSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, then adds the view by hand. The parent is still
    // passed so the inflater can build layout params for it. When attachToParent is true, parent
    // must not be null or addView fails.
    View root = inflater.inflate(R.layout.window_snooze_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WindowSnoozeSelectionBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported.
    int id;
    // Any break out of this labeled block skips the return and falls through to the error path,
    // with id still holding the failed lookup. Lookups run in a fixed order (15, 30, 45, 5, 60,
    // debug, end chapter, off), so the first missing view in that order is the one reported.
    missingId: {
      // The cast comes before any lookup, so a root that is not a RadioGroup fails with
      // ClassCastException, not with the missing-view error.
      RadioGroup audioSnoozeGroup = (RadioGroup) rootView;

      id = R.id.audio_snooze_timer_15_min;
      RadioButton audioSnoozeTimer15Min = rootView.findViewById(id);
      if (audioSnoozeTimer15Min == null) {
        break missingId;
      }

      id = R.id.audio_snooze_timer_30_min;
      RadioButton audioSnoozeTimer30Min = rootView.findViewById(id);
      if (audioSnoozeTimer30Min == null) {
        break missingId;
      }

      id = R.id.audio_snooze_timer_45_min;
      RadioButton audioSnoozeTimer45Min = rootView.findViewById(id);
      if (audioSnoozeTimer45Min == null) {
        break missingId;
      }

      id = R.id.audio_snooze_timer_5_min;
      RadioButton audioSnoozeTimer5Min = rootView.findViewById(id);
      if (audioSnoozeTimer5Min == null) {
        break missingId;
      }

      id = R.id.audio_snooze_timer_60_min;
      RadioButton audioSnoozeTimer60Min = rootView.findViewById(id);
      if (audioSnoozeTimer60Min == null) {
        break missingId;
      }

      id = R.id.audio_snooze_timer_debug;
      RadioButton audioSnoozeTimerDebug = rootView.findViewById(id);
      if (audioSnoozeTimerDebug == null) {
        break missingId;
      }

      id = R.id.audio_snooze_timer_end_chapter;
      RadioButton audioSnoozeTimerEndChapter = rootView.findViewById(id);
      if (audioSnoozeTimerEndChapter == null) {
        break missingId;
      }

      id = R.id.audio_snooze_timer_off;
      RadioButton audioSnoozeTimerOff = rootView.findViewById(id);
      if (audioSnoozeTimerOff == null) {
        break missingId;
      }

      return new WindowSnoozeSelectionBinding((RadioGroup) rootView, audioSnoozeGroup,
          audioSnoozeTimer15Min, audioSnoozeTimer30Min, audioSnoozeTimer45Min, audioSnoozeTimer5Min,
          audioSnoozeTimer60Min, audioSnoozeTimerDebug, audioSnoozeTimerEndChapter,
          audioSnoozeTimerOff);
    }
    // Turns the numeric id into its full resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
