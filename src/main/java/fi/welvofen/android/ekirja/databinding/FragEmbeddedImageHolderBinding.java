/*
 * Wraps the frag_embedded_image_holder layout and exposes only its FrameLayout root; it looks up
 * no child views. inflate inflates the layout and passes it to bind, which checks for null and
 * casts.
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

public final class FragEmbeddedImageHolderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FragEmbeddedImageHolderBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragEmbeddedImageHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragEmbeddedImageHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.frag_embedded_image_holder, parent, false);
    // A true attachToParent needs a non-null parent, since the view is added to it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragEmbeddedImageHolderBinding bind(@NonNull View rootView) {
    // A cast would let null through, so this explicit check makes a null root throw, with the
    // message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException unless the layout root is a FrameLayout.
    return new FragEmbeddedImageHolderBinding((FrameLayout) rootView);
  }
}
