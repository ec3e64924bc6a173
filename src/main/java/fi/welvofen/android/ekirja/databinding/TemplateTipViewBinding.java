/*
 * Wraps the template_tip_view layout, whose root FrameLayout is itself tipViewScreenContainer, so
 * both fields refer to one view. The inflate methods inflate without attaching, add the root to
 * the parent only on request, and then call bind, which only casts the root.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fi.welvofen.android.ekirja.R;

public final class TemplateTipViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout tipViewScreenContainer;

  private TemplateTipViewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout tipViewScreenContainer) {
    this.rootView = rootView;
    this.tipViewScreenContainer = tipViewScreenContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TemplateTipViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TemplateTipViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding afterwards lets the parent supply layout parameters without
    // attaching early. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.template_tip_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TemplateTipViewBinding bind(@NonNull View rootView) {
    // The null check enforces the annotation at runtime. A root that is not a FrameLayout fails
    // the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FrameLayout tipViewScreenContainer = (FrameLayout) rootView;

    return new TemplateTipViewBinding((FrameLayout) rootView, tipViewScreenContainer);
  }
}
