/*
 * Holds the four views of the network_error_dialog layout under a ConstraintLayout root: a button,
 * an icon ImageView, and title and info TextViews. inflate creates the layout and hands it to
 * bind. bind finds each child by id in turn and either returns the holder or throws
 * NullPointerException naming the first missing id. The fields are final, so a binding stays tied
 * to the view tree it was built from, and a new tree needs a new bind.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import fi.welvofen.android.ekirja.R;

public final class NetworkErrorDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as AppCompatButton, so the view with this id must be one or a subclass, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatButton dialogGotITButton;

  @NonNull
  public final ImageView dialogIconHolderImageView;

  @NonNull
  public final TextView dialogPrimaryInfoTextview;

  @NonNull
  public final TextView dialogTitleTextview;

  private NetworkErrorDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton dialogGotITButton, @NonNull ImageView dialogIconHolderImageView,
      @NonNull TextView dialogPrimaryInfoTextview, @NonNull TextView dialogTitleTextview) {
    this.rootView = rootView;
    this.dialogGotITButton = dialogGotITButton;
    this.dialogIconHolderImageView = dialogIconHolderImageView;
    this.dialogPrimaryInfoTextview = dialogPrimaryInfoTextview;
    this.dialogTitleTextview = dialogTitleTextview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NetworkErrorDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given: the root's layout attributes are not resolved against a container, and
    // the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NetworkErrorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching yields the dialog root itself with parent-derived
    // layout params. The manual addView then attaches it and needs a non-null parent.
    View root = inflater.inflate(R.layout.network_error_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NetworkErrorDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id in id, so whichever check breaks out, the code after the
    // block knows which view was absent.
    missingId: {
      id = R.id.dialogGotITButton;
      AppCompatButton dialogGotITButton = rootView.findViewById(id);
      if (dialogGotITButton == null) {
        break missingId;
      }

      id = R.id.dialogIconHolderImageView;
      ImageView dialogIconHolderImageView = rootView.findViewById(id);
      if (dialogIconHolderImageView == null) {
        break missingId;
      }

      id = R.id.dialogPrimaryInfoTextview;
      TextView dialogPrimaryInfoTextview = rootView.findViewById(id);
      if (dialogPrimaryInfoTextview == null) {
        break missingId;
      }

      id = R.id.dialogTitleTextview;
      TextView dialogTitleTextview = rootView.findViewById(id);
      if (dialogTitleTextview == null) {
        break missingId;
      }

      // Reached only when all four lookups have found their views.
      return new NetworkErrorDialogBinding((ConstraintLayout) rootView, dialogGotITButton,
          dialogIconHolderImageView, dialogPrimaryInfoTextview, dialogTitleTextview);
    }
    // For example, if only the title view is missing, the first three checks pass and id still
    // holds R.id.dialogTitleTextview when the break lands here, so that resource name goes into
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
