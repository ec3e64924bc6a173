/*
 * Holds typed references to a table-of-contents chapter row: the root ConstraintLayout and its
 * chapter name, page number and last-opened image views. The inflate methods create the row and
 * pass it to bind. bind finds each child by id and throws a NullPointerException naming the first
 * one that is missing.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import fi.welvofen.android.ekirja.R;

public final class TocChapterListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView chapterName;

  @NonNull
  public final TextView pageNumber;

  @NonNull
  public final ImageView tocLastOpenedLocationImg;

  private TocChapterListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView chapterName, @NonNull TextView pageNumber,
      @NonNull ImageView tocLastOpenedLocationImg) {
    this.rootView = rootView;
    this.chapterName = chapterName;
    this.pageNumber = pageNumber;
    this.tocLastOpenedLocationImg = tocLastOpenedLocationImg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TocChapterListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TocChapterListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.toc_chapter_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TocChapterListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Breaking out of the labeled block skips the return, so control reaches the error path with
    // id still holding the failed lookup. For example, a row lacking page_number breaks at the
    // second check, and the message names that resource.
    missingId: {
      id = R.id.chapter_name;
      TextView chapterName = rootView.findViewById(id);
      if (chapterName == null) {
        break missingId;
      }

      id = R.id.page_number;
      TextView pageNumber = rootView.findViewById(id);
      if (pageNumber == null) {
        break missingId;
      }

      id = R.id.toc_last_opened_location_img;
      ImageView tocLastOpenedLocationImg = rootView.findViewById(id);
      if (tocLastOpenedLocationImg == null) {
        break missingId;
      }

      // The root type is first checked here; a root that is not a ConstraintLayout throws
      // ClassCastException.
      return new TocChapterListItemBinding((ConstraintLayout) rootView, chapterName, pageNumber,
          tocLastOpenedLocationImg);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
