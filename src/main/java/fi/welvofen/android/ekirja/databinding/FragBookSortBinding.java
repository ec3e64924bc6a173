/*
 * Keeps references to the views of the frag_book_sort layout: a LinearLayout root holding four
 * radio buttons, their radio group and a text view. inflate creates the view tree and passes it to
 * bind. bind looks up each id in a fixed order and either builds the binding or throws, naming the
 * first id it could not find. getRoot returns the LinearLayout that the binding was built from.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fi.welvofen.android.ekirja.R;

public final class FragBookSortBinding implements ViewBinding {
  /**
   * Private; callers reach it through getRoot, which the ViewBinding interface requires.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton radioButtonSortAuthor;

  @NonNull
  public final RadioButton radioButtonSortLatest;

  @NonNull
  public final RadioButton radioButtonSortPurchaseDate;

  @NonNull
  public final RadioButton radioButtonSortTitle;

  @NonNull
  public final RadioGroup radioGroupBookcaseSort;

  @NonNull
  public final TextView sortSelectedSorting;

  private FragBookSortBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton radioButtonSortAuthor, @NonNull RadioButton radioButtonSortLatest,
      @NonNull RadioButton radioButtonSortPurchaseDate, @NonNull RadioButton radioButtonSortTitle,
      @NonNull RadioGroup radioGroupBookcaseSort, @NonNull TextView sortSelectedSorting) {
    this.rootView = rootView;
    this.radioButtonSortAuthor = radioButtonSortAuthor;
    this.radioButtonSortLatest = radioButtonSortLatest;
    this.radioButtonSortPurchaseDate = radioButtonSortPurchaseDate;
    this.radioButtonSortTitle = radioButtonSortTitle;
    this.radioGroupBookcaseSort = radioGroupBookcaseSort;
    this.sortSelectedSorting = sortSelectedSorting;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragBookSortBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no container layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragBookSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, because LayoutInflater would otherwise
    // return the parent rather than the layout's root, and bind needs the root. Passing the parent
    // still lets its layout parameters be applied to the root.
    View root = inflater.inflate(R.layout.frag_book_sort, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent; with a null parent this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragBookSortBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.radio_button_sort_author;
      // findViewById searches rootView and all of its descendants, so these views may sit at any
      // depth in the tree.
      RadioButton radioButtonSortAuthor = rootView.findViewById(id);
      if (radioButtonSortAuthor == null) {
        break missingId;
      }

      id = R.id.radio_button_sort_latest;
      // If the author button is found but this lookup returns null, id already holds
      // R.id.radio_button_sort_latest. The thrown message then names radio_button_sort_latest, and
      // the later views are never checked.
      RadioButton radioButtonSortLatest = rootView.findViewById(id);
      if (radioButtonSortLatest == null) {
        break missingId;
      }

      id = R.id.radio_button_sort_purchase_date;
      RadioButton radioButtonSortPurchaseDate = rootView.findViewById(id);
      if (radioButtonSortPurchaseDate == null) {
        break missingId;
      }

      id = R.id.radio_button_sort_title;
      RadioButton radioButtonSortTitle = rootView.findViewById(id);
      if (radioButtonSortTitle == null) {
        break missingId;
      }

      id = R.id.radio_group_bookcase_sort;
      RadioGroup radioGroupBookcaseSort = rootView.findViewById(id);
      if (radioGroupBookcaseSort == null) {
        break missingId;
      }

      id = R.id.sort_selected_sorting;
      TextView sortSelectedSorting = rootView.findViewById(id);
      if (sortSelectedSorting == null) {
        break missingId;
      }

      // The cast requires the bound root to be a LinearLayout. Any other root type throws
      // ClassCastException here instead of the missing-view error.
      return new FragBookSortBinding((LinearLayout) rootView, radioButtonSortAuthor,
          radioButtonSortLatest, radioButtonSortPurchaseDate, radioButtonSortTitle,
          radioGroupBookcaseSort, sortSelectedSorting);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view is reported as a NullPointerException; bind returns no partial
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
