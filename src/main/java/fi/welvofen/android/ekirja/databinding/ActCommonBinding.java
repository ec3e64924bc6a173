/*
 * Binds the act_common layout, whose root is a LinearLayout with no child views looked up by ID.
 * inflate produces the view and bind wraps it, and getRoot hands back that root.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fi.welvofen.android.ekirja.R;

public final class ActCommonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ActCommonBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActCommonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here and the view is added by hand afterwards, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.act_common, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActCommonBinding bind(@NonNull View rootView) {
    // The annotation is not enforced at runtime, so null is rejected explicitly; a root of any
    // other type fails the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActCommonBinding((LinearLayout) rootView);
  }
}
