/*
 * Binds the frag_dialog_audio_location_unavailable layout to typed fields: a LinearLayout root
 * that holds a content area, a progress bar and two text views. Both inflate overloads end in
 * bind. bind looks up each child by id in a fixed order and either builds the holder or throws
 * with the name of the first id it could not find. The private constructor sets every field once,
 * and callers then read the root through getRoot and the children through the public final fields.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fi.welvofen.android.ekirja.R;

public final class FragDialogAudioLocationUnavailableBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutLocationUnavailableContentArea;

  @NonNull
  public final ProgressBar progressBarAudioLocationUnavailable;

  @NonNull
  public final TextView textViewAudioLocationUnavailableContent;

  @NonNull
  public final TextView textViewLocationAvailableContent;

  private FragDialogAudioLocationUnavailableBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutLocationUnavailableContentArea,
      @NonNull ProgressBar progressBarAudioLocationUnavailable,
      @NonNull TextView textViewAudioLocationUnavailableContent,
      @NonNull TextView textViewLocationAvailableContent) {
    this.rootView = rootView;
    this.layoutLocationUnavailableContentArea = layoutLocationUnavailableContentArea;
    this.progressBarAudioLocationUnavailable = progressBarAudioLocationUnavailable;
    this.textViewAudioLocationUnavailableContent = textViewAudioLocationUnavailableContent;
    this.textViewLocationAvailableContent = textViewLocationAvailableContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragDialogAudioLocationUnavailableBinding inflate(
      @NonNull LayoutInflater inflater) {
    // A null parent means the inflated root gets no layout params from any container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragDialogAudioLocationUnavailableBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater only so that the root's layout params are built for that
    // container. Attaching is left to the next step, so when attachToParent is true the parent
    // must be non-null.
    View root = inflater.inflate(R.layout.frag_dialog_audio_location_unavailable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragDialogAudioLocationUnavailableBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block with id still holding that lookup's resource id.
    // The block's last statement returns, so the code after the block runs only on a failure.
    missingId: {
      id = R.id.layout_location_unavailable_content_area;
      LinearLayout layoutLocationUnavailableContentArea = rootView.findViewById(id);
      if (layoutLocationUnavailableContentArea == null) {
        break missingId;
      }

      id = R.id.progress_bar_audio_location_unavailable;
      ProgressBar progressBarAudioLocationUnavailable = rootView.findViewById(id);
      if (progressBarAudioLocationUnavailable == null) {
        break missingId;
      }

      id = R.id.text_view_audio_location_unavailable_content;
      TextView textViewAudioLocationUnavailableContent = rootView.findViewById(id);
      if (textViewAudioLocationUnavailableContent == null) {
        break missingId;
      }

      id = R.id.text_view_location_available_content;
      TextView textViewLocationAvailableContent = rootView.findViewById(id);
      if (textViewLocationAvailableContent == null) {
        break missingId;
      }

      // The root is cast without a check, so the layout's top element must be a LinearLayout or
      // this line throws ClassCastException.
      return new FragDialogAudioLocationUnavailableBinding((LinearLayout) rootView,
          layoutLocationUnavailableContentArea, progressBarAudioLocationUnavailable,
          textViewAudioLocationUnavailableContent, textViewLocationAvailableContent);
    }
    // getResourceName gives the qualified entry name. For example, if the progress bar lookup
    // failed, id is R.id.progress_bar_audio_location_unavailable and the message ends with that
    // entry's package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
