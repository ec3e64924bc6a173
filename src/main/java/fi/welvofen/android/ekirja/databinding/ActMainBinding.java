/*
 * Wraps the act_main layout after inflating it straight into a given parent; no child views are
 * looked up.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import fi.welvofen.android.ekirja.R;

public final class ActMainBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ActMainBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActMainBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout to parent, and the binding's root is the parent
    // itself rather than the inflated view.
    inflater.inflate(R.layout.act_main, parent);
    return bind(parent);
  }

  @NonNull
  public static ActMainBinding bind(@NonNull View rootView) {
    // Null is rejected explicitly because the annotation is not enforced at runtime.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActMainBinding(rootView);
  }
}
