/*
 * Binds the frag_dialog_table_of_content layout, whose root is a ConstraintLayout. It holds a
 * progress bar, a separator view, a close image, a RecyclerView list, two filter checkboxes in a
 * LinearLayout container, and a title text view. Both inflate overloads end in bind. bind finds
 * each child by id in a fixed order and throws with the name of the first one that is missing. The
 * tocRoot field is not a separate lookup: it is the root itself, so tocRoot and getRoot return the
 * same object.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import fi.welvofen.android.ekirja.R;

public final class FragDialogTableOfContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar fragDialogTocDownloadedProgressBar;

  /**
   * Typed as a plain View, so any widget with this id in the layout satisfies the lookup.
   */
  @NonNull
  public final View tocAnnotationSeparator;

  @NonNull
  public final ImageView tocBtnClose;

  @NonNull
  public final RecyclerView tocContentList;

  @NonNull
  public final CheckBox tocFilterMarkings;

  @NonNull
  public final CheckBox tocFilterToc;

  @NonNull
  public final LinearLayout tocFiltersContainer;

  @NonNull
  public final ConstraintLayout tocRoot;

  @NonNull
  public final TextView tocTitle;

  private FragDialogTableOfContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar fragDialogTocDownloadedProgressBar,
      @NonNull View tocAnnotationSeparator, @NonNull ImageView tocBtnClose,
      @NonNull RecyclerView tocContentList, @NonNull CheckBox tocFilterMarkings,
      @NonNull CheckBox tocFilterToc, @NonNull LinearLayout tocFiltersContainer,
      @NonNull ConstraintLayout tocRoot, @NonNull TextView tocTitle) {
    this.rootView = rootView;
    this.fragDialogTocDownloadedProgressBar = fragDialogTocDownloadedProgressBar;
    this.tocAnnotationSeparator = tocAnnotationSeparator;
    this.tocBtnClose = tocBtnClose;
    this.tocContentList = tocContentList;
    this.tocFilterMarkings = tocFilterMarkings;
    this.tocFilterToc = tocFilterToc;
    this.tocFiltersContainer = tocFiltersContainer;
    this.tocRoot = tocRoot;
    this.tocTitle = tocTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragDialogTableOfContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragDialogTableOfContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the parent only shapes layout params. A true attachToParent
    // then needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.frag_dialog_table_of_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragDialogTableOfContentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run in a fixed order, and only the first missing id is reported. For example, if
    // toc_btn_close and toc_title are both absent, the break happens at the close button and the
    // message names toc_btn_close.
    missingId: {
      id = R.id.frag_dialog_toc_downloaded_progress_bar;
      ProgressBar fragDialogTocDownloadedProgressBar = rootView.findViewById(id);
      if (fragDialogTocDownloadedProgressBar == null) {
        break missingId;
      }

      id = R.id.toc_annotation_separator;
      View tocAnnotationSeparator = rootView.findViewById(id);
      if (tocAnnotationSeparator == null) {
        break missingId;
      }

      id = R.id.toc_btn_close;
      ImageView tocBtnClose = rootView.findViewById(id);
      if (tocBtnClose == null) {
        break missingId;
      }

      id = R.id.toc_content_list;
      RecyclerView tocContentList = rootView.findViewById(id);
      if (tocContentList == null) {
        break missingId;
      }

      id = R.id.toc_filter_markings;
      CheckBox tocFilterMarkings = rootView.findViewById(id);
      if (tocFilterMarkings == null) {
        break missingId;
      }

      id = R.id.toc_filter_toc;
      CheckBox tocFilterToc = rootView.findViewById(id);
      if (tocFilterToc == null) {
        break missingId;
      }

      id = R.id.toc_filters_container;
      LinearLayout tocFiltersContainer = rootView.findViewById(id);
      if (tocFiltersContainer == null) {
        break missingId;
      }

      // The root is taken here rather than found by id, so id is not updated. If the root is not a
      // ConstraintLayout, this cast throws ClassCastException before the title is looked up.
      ConstraintLayout tocRoot = (ConstraintLayout) rootView;

      id = R.id.toc_title;
      TextView tocTitle = rootView.findViewById(id);
      if (tocTitle == null) {
        break missingId;
      }

      // rootView and tocRoot are the same ConstraintLayout, passed twice so that it fills both the
      // private root field and the public tocRoot field.
      return new FragDialogTableOfContentBinding((ConstraintLayout) rootView,
          fragDialogTocDownloadedProgressBar, tocAnnotationSeparator, tocBtnClose, tocContentList,
          tocFilterMarkings, tocFilterToc, tocFiltersContainer, tocRoot, tocTitle);
    }
    // A break leaves id set to the failed lookup, so the message names the child the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
