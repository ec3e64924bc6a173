/*
 * Binds the frag_dialog_audio_partly_downloaded layout, whose root is a FrameLayout, to two text
 * views, a LinearLayout content area and a progress bar. Either inflate overload inflates the
 * layout and passes it to bind. bind checks every required child in a fixed order, then builds the
 * holder whose public final fields give callers direct access to those views.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fi.welvofen.android.ekirja.R;

public final class FragDialogAudioPartlyDownloadedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView fragPartlyDownloadedCompleteContent;

  @NonNull
  public final TextView fragPartlyDownloadedContent;

  @NonNull
  public final LinearLayout fragPartlyDownloadedContentArea;

  @NonNull
  public final ProgressBar fragPartlyDownloadedProgressBar;

  private FragDialogAudioPartlyDownloadedBinding(@NonNull FrameLayout rootView,
      @NonNull TextView fragPartlyDownloadedCompleteContent,
      @NonNull TextView fragPartlyDownloadedContent,
      @NonNull LinearLayout fragPartlyDownloadedContentArea,
      @NonNull ProgressBar fragPartlyDownloadedProgressBar) {
    this.rootView = rootView;
    this.fragPartlyDownloadedCompleteContent = fragPartlyDownloadedCompleteContent;
    this.fragPartlyDownloadedContent = fragPartlyDownloadedContent;
    this.fragPartlyDownloadedContentArea = fragPartlyDownloadedContentArea;
    this.fragPartlyDownloadedProgressBar = fragPartlyDownloadedProgressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragDialogAudioPartlyDownloadedBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent the root has no container layout params and is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragDialogAudioPartlyDownloadedBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only shapes the layout params. Attaching
    // happens separately below and needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.frag_dialog_audio_partly_downloaded, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragDialogAudioPartlyDownloadedBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Only the first missing child is reported. If both the complete-content text and the progress
    // bar are absent, the break at the first lookup fires and the message names
    // frag_partly_downloaded_complete_content.
    missingId: {
      id = R.id.frag_partly_downloaded_complete_content;
      TextView fragPartlyDownloadedCompleteContent = rootView.findViewById(id);
      if (fragPartlyDownloadedCompleteContent == null) {
        break missingId;
      }

      id = R.id.frag_partly_downloaded_content;
      TextView fragPartlyDownloadedContent = rootView.findViewById(id);
      if (fragPartlyDownloadedContent == null) {
        break missingId;
      }

      id = R.id.frag_partly_downloaded_content_area;
      LinearLayout fragPartlyDownloadedContentArea = rootView.findViewById(id);
      if (fragPartlyDownloadedContentArea == null) {
        break missingId;
      }

      id = R.id.frag_partly_downloaded_progress_bar;
      ProgressBar fragPartlyDownloadedProgressBar = rootView.findViewById(id);
      if (fragPartlyDownloadedProgressBar == null) {
        break missingId;
      }

      // The unchecked cast requires a FrameLayout as the layout's top element; any other root type
      // throws ClassCastException here.
      return new FragDialogAudioPartlyDownloadedBinding((FrameLayout) rootView,
          fragPartlyDownloadedCompleteContent, fragPartlyDownloadedContent,
          fragPartlyDownloadedContentArea, fragPartlyDownloadedProgressBar);
    }
    // id still holds the resource id of the lookup that broke out, and that id becomes the
    // readable name in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
