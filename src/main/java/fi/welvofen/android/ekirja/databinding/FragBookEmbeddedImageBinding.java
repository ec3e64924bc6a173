/*
 * Binds the embedded-image layout to typed references. inflate builds the view tree from
 * R.layout.frag_book_embedded_image and hands the root to bind, which finds the close bar, the
 * close icon and the PhotoView by id and keeps them with the root. Because the constructor is
 * private, every instance comes through bind, so each field is non-null once an object exists.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.github.chrisbanes.photoview.PhotoView;

import fi.welvofen.android.ekirja.R;

public final class FragBookEmbeddedImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout embeddedContentCloseBar;

  @NonNull
  public final ImageView imageViewEmbeddedContentClose;

  @NonNull
  public final PhotoView photoViewBookEmbeddedImage;

  private FragBookEmbeddedImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout embeddedContentCloseBar,
      @NonNull ImageView imageViewEmbeddedContentClose,
      @NonNull PhotoView photoViewBookEmbeddedImage) {
    this.rootView = rootView;
    this.embeddedContentCloseBar = embeddedContentCloseBar;
    this.imageViewEmbeddedContentClose = imageViewEmbeddedContentClose;
    this.photoViewBookEmbeddedImage = photoViewBookEmbeddedImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragBookEmbeddedImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragBookEmbeddedImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params from it. Attaching is left to the
    // next step, so passing attachToParent as true needs a non-null parent.
    View root = inflater.inflate(R.layout.frag_book_embedded_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragBookEmbeddedImageBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before it searches. When a break leaves the block, id still names the
    // first view not found, in lookup order.
    missingId: {
      id = R.id.embedded_content_close_bar;
      FrameLayout embeddedContentCloseBar = rootView.findViewById(id);
      if (embeddedContentCloseBar == null) {
        break missingId;
      }

      id = R.id.image_view_embedded_content_close;
      ImageView imageViewEmbeddedContentClose = rootView.findViewById(id);
      if (imageViewEmbeddedContentClose == null) {
        break missingId;
      }

      id = R.id.photo_view_book_embedded_image;
      PhotoView photoViewBookEmbeddedImage = rootView.findViewById(id);
      if (photoViewBookEmbeddedImage == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with ClassCastException, not with the
      // missing-view error.
      return new FragBookEmbeddedImageBinding((ConstraintLayout) rootView, embeddedContentCloseBar,
          imageViewEmbeddedContentClose, photoViewBookEmbeddedImage);
    }
    // Turns the numeric id into its resource name so the exception message says which view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
