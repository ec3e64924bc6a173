/*
 * Holds typed references to a navigation list row: a RelativeLayout root with two images, four
 * text views and an inner RelativeLayout used as the text background. bind looks up the seven
 * children in a fixed order and returns a binding only when all of them exist. The inflate methods
 * build the row and route it through bind.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fi.welvofen.android.ekirja.R;

public final class TocNavigationListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView checkLayerImg;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final TextView createdDate;

  @NonNull
  public final TextView note;

  @NonNull
  public final TextView pageNumber;

  @NonNull
  public final RelativeLayout textBackGround;

  @NonNull
  public final ImageView typeImage;

  private TocNavigationListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView checkLayerImg, @NonNull TextView contentText,
      @NonNull TextView createdDate, @NonNull TextView note, @NonNull TextView pageNumber,
      @NonNull RelativeLayout textBackGround, @NonNull ImageView typeImage) {
    this.rootView = rootView;
    this.checkLayerImg = checkLayerImg;
    this.contentText = contentText;
    this.createdDate = createdDate;
    this.note = note;
    this.pageNumber = pageNumber;
    this.textBackGround = textBackGround;
    this.typeImage = typeImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TocNavigationListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TocNavigationListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.toc_navigation_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TocNavigationListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run in declaration order and stop at the first null. When several views are missing,
    // only the first one, counted from check_layer_img, is named.
    missingId: {
      id = R.id.check_layer_img;
      ImageView checkLayerImg = rootView.findViewById(id);
      if (checkLayerImg == null) {
        break missingId;
      }

      id = R.id.content_text;
      TextView contentText = rootView.findViewById(id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.created_date;
      TextView createdDate = rootView.findViewById(id);
      if (createdDate == null) {
        break missingId;
      }

      id = R.id.note;
      TextView note = rootView.findViewById(id);
      if (note == null) {
        break missingId;
      }

      id = R.id.page_number;
      TextView pageNumber = rootView.findViewById(id);
      if (pageNumber == null) {
        break missingId;
      }

      id = R.id.text_back_ground;
      // findViewById is generic, so a view with this id that is not a RelativeLayout fails here
      // with ClassCastException instead of returning null.
      RelativeLayout textBackGround = rootView.findViewById(id);
      if (textBackGround == null) {
        break missingId;
      }

      id = R.id.type_image;
      ImageView typeImage = rootView.findViewById(id);
      if (typeImage == null) {
        break missingId;
      }

      // Finding all seven children does not check the root type; this cast does.
      return new TocNavigationListItemBinding((RelativeLayout) rootView, checkLayerImg,
          contentText, createdDate, note, pageNumber, textBackGround, typeImage);
    }
    // The id left from the failed step determines which name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
