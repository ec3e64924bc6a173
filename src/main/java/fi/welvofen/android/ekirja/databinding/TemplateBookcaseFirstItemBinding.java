/*
 * Holds the views of the bookcase first-item layout: a LinearLayout root with a sort button and
 * two text views. inflate creates the layout and hands it to bind, which looks up each view by id
 * and fails with a NullPointerException naming the first one missing.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fi.welvofen.android.ekirja.R;

public final class TemplateBookcaseFirstItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bookcaseButtonSort2;

  @NonNull
  public final TextView bookcaseNumberOfBooksAfterFilter;

  @NonNull
  public final TextView bookcaseSelectedSorting;

  private TemplateBookcaseFirstItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView bookcaseButtonSort2, @NonNull TextView bookcaseNumberOfBooksAfterFilter,
      @NonNull TextView bookcaseSelectedSorting) {
    this.rootView = rootView;
    this.bookcaseButtonSort2 = bookcaseButtonSort2;
    this.bookcaseNumberOfBooksAfterFilter = bookcaseNumberOfBooksAfterFilter;
    this.bookcaseSelectedSorting = bookcaseSelectedSorting;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TemplateBookcaseFirstItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TemplateBookcaseFirstItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the parent still supplies layout params; when attachToParent
    // is true the view is added by hand, and parent must then be non-null.
    View root = inflater.inflate(R.layout.template_bookcase_first_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TemplateBookcaseFirstItemBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so a missing one can be named in the error
    int id;
    // The checks run in order and the first missing view breaks out, skipping the lookups after
    // it.
    missingId: {
      id = R.id.bookcase_button_sort2;
      ImageView bookcaseButtonSort2 = rootView.findViewById(id);
      if (bookcaseButtonSort2 == null) {
        break missingId;
      }

      id = R.id.bookcase_number_of_books_after_filter;
      TextView bookcaseNumberOfBooksAfterFilter = rootView.findViewById(id);
      if (bookcaseNumberOfBooksAfterFilter == null) {
        break missingId;
      }

      id = R.id.bookcase_selected_sorting;
      TextView bookcaseSelectedSorting = rootView.findViewById(id);
      if (bookcaseSelectedSorting == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or this cast fails.
      return new TemplateBookcaseFirstItemBinding((LinearLayout) rootView, bookcaseButtonSort2,
          bookcaseNumberOfBooksAfterFilter, bookcaseSelectedSorting);
    }
    // getResourceName turns the id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
