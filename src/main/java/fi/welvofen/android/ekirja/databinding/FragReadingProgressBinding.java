/*
 * Binds the frag_reading_progress layout, a ConstraintLayout root holding one progress widget.
 * inflate builds the tree from the resource, optionally adds it to a parent, then calls bind. bind
 * finds the widget by id, so a binding exists only when the widget is there, and the error names
 * the id otherwise.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.widget.BookProgress;

public final class FragReadingProgressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BookProgress readingProgressView;

  private FragReadingProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull BookProgress readingProgressView) {
    this.rootView = rootView;
    this.readingProgressView = readingProgressView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragReadingProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragReadingProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the returned view as the layout root while still letting the parent shape its
    // layout parameters; a true attach flag needs a non-null parent.
    View root = inflater.inflate(R.layout.frag_reading_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragReadingProgressBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a missing view can be named in the error.
    int id;
    missingId: {
      // This id is camel case, unlike the snake case ids of the other reading layouts, so the
      // error text shows it that way.
      id = R.id.readingProgressView;
      BookProgress readingProgressView = rootView.findViewById(id);
      if (readingProgressView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new FragReadingProgressBinding((ConstraintLayout) rootView, readingProgressView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
