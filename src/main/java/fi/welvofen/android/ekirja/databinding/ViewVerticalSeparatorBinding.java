/*
 * Wraps the view_vertical_separator layout, which is inflated directly into a required parent. The
 * binding has no child fields, and its root is the parent passed in, not a view created by the
 * inflation.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import fi.welvofen.android.ekirja.R;

public final class ViewVerticalSeparatorBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ViewVerticalSeparatorBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no form without a parent; the parent is required and checked for null at runtime.
   */
  @NonNull
  public static ViewVerticalSeparatorBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent, so bind receives the parent and
    // getRoot returns it.
    inflater.inflate(R.layout.view_vertical_separator, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewVerticalSeparatorBinding bind(@NonNull View rootView) {
    // Any view is accepted; bind only checks for null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewVerticalSeparatorBinding(rootView);
  }
}
