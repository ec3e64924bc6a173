/*
 * Wraps the frag_dialog_nps_thanks layout and exposes only its LinearLayout root, with no child
 * lookups. The inflate overloads inflate the layout and pass it to bind, which checks for null and
 * casts.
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

public final class FragDialogNpsThanksBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FragDialogNpsThanksBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragDialogNpsThanksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragDialogNpsThanksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.frag_dialog_nps_thanks, parent, false);
    // attachToParent true needs a non-null parent, since the view is added to it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragDialogNpsThanksBinding bind(@NonNull View rootView) {
    // Casting null would succeed, so this check is what makes a null root throw, with the message
    // rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Fails with ClassCastException if the layout root is not a LinearLayout.
    return new FragDialogNpsThanksBinding((LinearLayout) rootView);
  }
}
