/*
 * Binds the act_reading layout: a CoordinatorLayout root holding a bottom sheet FrameLayout, a
 * RelativeLayout and a cover ImageView. inflate builds the tree and hands it to bind. bind looks
 * up each required view by ID and throws as soon as one is absent.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import fi.welvofen.android.ekirja.R;

public final class ActReadingBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout bottomSheetView;

  @NonNull
  public final RelativeLayout readingViewActivity;

  @NonNull
  public final ImageView readingViewCover;

  private ActReadingBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout bottomSheetView, @NonNull RelativeLayout readingViewActivity,
      @NonNull ImageView readingViewCover) {
    this.rootView = rootView;
    this.bottomSheetView = bottomSheetView;
    this.readingViewActivity = readingViewActivity;
    this.readingViewCover = readingViewCover;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActReadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActReadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, since the view is added to it by hand after
    // inflation.
    View root = inflater.inflate(R.layout.act_reading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActReadingBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so breaking out of the labeled block leaves id naming
    // the first missing view; e.g. if only reading_view_cover is absent, the exception cites that
    // ID.
    missingId: {
      id = R.id.bottom_sheet_view;
      FrameLayout bottomSheetView = rootView.findViewById(id);
      if (bottomSheetView == null) {
        break missingId;
      }

      id = R.id.reading_view_activity;
      RelativeLayout readingViewActivity = rootView.findViewById(id);
      if (readingViewActivity == null) {
        break missingId;
      }

      id = R.id.reading_view_cover;
      ImageView readingViewCover = rootView.findViewById(id);
      if (readingViewCover == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout, so a layout with another root type throws
      // ClassCastException.
      return new ActReadingBinding((CoordinatorLayout) rootView, bottomSheetView,
          readingViewActivity, readingViewCover);
    }
    // Reached only after a break; the numeric ID is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
