/*
 * Binds the act_imageview layout to typed fields: the ConstraintLayout root and the ImageView with
 * ID viewerImageView. inflate creates the view tree, optionally adds it to a parent, and passes it
 * to bind. bind locates the image view and builds the binding, failing if the view is absent.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import fi.welvofen.android.ekirja.R;

public final class ActImageviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the same object as the root view, exposed under the layout's own ID.
   */
  @NonNull
  public final ConstraintLayout imageViewerRoot;

  @NonNull
  public final ImageView viewerImageView;

  private ActImageviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout imageViewerRoot, @NonNull ImageView viewerImageView) {
    this.rootView = rootView;
    this.imageViewerRoot = imageViewerRoot;
    this.viewerImageView = viewerImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActImageviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActImageviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters but attaching happens below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.act_imageview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActImageviewBinding bind(@NonNull View rootView) {
    // The root itself is the image viewer container, so it is cast rather than searched for.
    ConstraintLayout imageViewerRoot = (ConstraintLayout) rootView;

    int id = R.id.viewerImageView;
    ImageView viewerImageView = rootView.findViewById(id);
    // A missing image view fails here with its resource name in the message, rather than leaving a
    // null field to fail later.
    if (viewerImageView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ActImageviewBinding((ConstraintLayout) rootView, imageViewerRoot, viewerImageView);
  }
}
