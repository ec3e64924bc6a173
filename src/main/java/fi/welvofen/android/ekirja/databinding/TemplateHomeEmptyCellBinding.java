/*
 * Wraps the empty-cell layout in a ViewBinding so an adapter can inflate it and get its root back;
 * the root is a ConstraintLayout and no other view is referenced.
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

public final class TemplateHomeEmptyCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private TemplateHomeEmptyCellBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TemplateHomeEmptyCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TemplateHomeEmptyCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and adds the view in a separate step, so the returned root
    // is the inflated layout itself; when attachToParent is true, parent must not be null or
    // addView throws.
    View root = inflater.inflate(R.layout.template_home_empty_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TemplateHomeEmptyCellBinding bind(@NonNull View rootView) {
    // The explicit check turns a null view into a NullPointerException that names rootView; a root
    // that is not a ConstraintLayout fails at the cast instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new TemplateHomeEmptyCellBinding((ConstraintLayout) rootView);
  }
}
