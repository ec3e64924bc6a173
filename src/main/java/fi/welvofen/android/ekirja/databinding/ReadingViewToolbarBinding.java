/*
 * Wraps the reading_view_toolbar layout, whose root is itself a Toolbar, so there are no children
 * to look up. bind only rejects null and casts the view, so toolbarReadingView and getRoot return
 * the same object.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import fi.welvofen.android.ekirja.R;

public final class ReadingViewToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Toolbar toolbarReadingView;

  private ReadingViewToolbarBinding(@NonNull Toolbar rootView,
      @NonNull Toolbar toolbarReadingView) {
    this.rootView = rootView;
    this.toolbarReadingView = toolbarReadingView;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadingViewToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadingViewToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.reading_view_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReadingViewToolbarBinding bind(@NonNull View rootView) {
    // With no findViewById call to fail on a null view, this explicit check is what rejects it
    // early, with the parameter name as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The bound view is the root itself, so this is a cast rather than a lookup; a root that is
    // not a Toolbar fails with ClassCastException.
    Toolbar toolbarReadingView = (Toolbar) rootView;

    return new ReadingViewToolbarBinding((Toolbar) rootView, toolbarReadingView);
  }
}
