/*
 * Binds the frag_privacy_waiting layout, whose root ConstraintLayout is the only view referenced,
 * so there are no children to look up.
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

import java.util.Objects;

public final class FragPrivacyWaitingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private FragPrivacyWaitingBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragPrivacyWaitingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragPrivacyWaitingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is the layout root that bind wraps, not the parent.
    View root = inflater.inflate(R.layout.frag_privacy_waiting, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragPrivacyWaitingBinding bind(@NonNull View rootView) {
    // A null view is rejected with a NullPointerException whose message is "rootView"; a root that
    // is not a ConstraintLayout fails at the cast instead.
    Objects.requireNonNull(rootView, "rootView");
    return new FragPrivacyWaitingBinding((ConstraintLayout) rootView);
  }
}
