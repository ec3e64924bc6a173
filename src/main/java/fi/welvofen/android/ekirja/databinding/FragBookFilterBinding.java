/*
 * Binds the bookcase filter layout to typed fields. inflate builds R.layout.frag_book_filter and
 * passes the root to bind, which looks up fourteen child views by id and stores them with the
 * root. If any one view is missing, the whole bind stops with a NullPointerException that names
 * it, so a caller gets either every field filled or no object at all. The object only holds
 * references; the fragment or other owner adds listeners and reads state through these public
 * fields.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.app.widget.NonScrollExpandableListView;

/**
 * Keeps no listeners or state of its own, only the view references found at bind time.
 */
public final class FragBookFilterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as the app's own NonScrollExpandableListView, so the layout must put that class or a
   * subclass at this id, or the typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final NonScrollExpandableListView bookcaseFilterContentList;

  @NonNull
  public final AppCompatButton buttonBookcaseFilterClear;

  @NonNull
  public final AppCompatButton buttonBookcaseFilterConfirmation;

  /**
   * Declared as plain View, so any widget type at this id satisfies the lookup.
   */
  @NonNull
  public final View filterButtonSeparator;

  @NonNull
  public final TextView filterSearchByKeyword;

  @NonNull
  public final ImageView filterSearchByKeywordClose;

  @NonNull
  public final LinearLayout filterSearchKeywordAreaLayout;

  @NonNull
  public final TextView filterSelectedFiltering;

  @NonNull
  public final NestedScrollView layoutFilterContent;

  @NonNull
  public final LinearLayout layoutFilterTextArea;

  /**
   * The three radio buttons and their group are each found by id on their own; bind does not check
   * that the buttons sit inside the group.
   */
  @NonNull
  public final RadioButton radioButtonBookcaseFilterAll;

  @NonNull
  public final RadioButton radioButtonBookcaseFilterAudioBook;

  @NonNull
  public final RadioButton radioButtonBookcaseFilterEbook;

  @NonNull
  public final RadioGroup radioGroupBookcaseFilter;

  private FragBookFilterBinding(@NonNull ConstraintLayout rootView,
      @NonNull NonScrollExpandableListView bookcaseFilterContentList,
      @NonNull AppCompatButton buttonBookcaseFilterClear,
      @NonNull AppCompatButton buttonBookcaseFilterConfirmation,
      @NonNull View filterButtonSeparator, @NonNull TextView filterSearchByKeyword,
      @NonNull ImageView filterSearchByKeywordClose,
      @NonNull LinearLayout filterSearchKeywordAreaLayout,
      @NonNull TextView filterSelectedFiltering, @NonNull NestedScrollView layoutFilterContent,
      @NonNull LinearLayout layoutFilterTextArea,
      @NonNull RadioButton radioButtonBookcaseFilterAll,
      @NonNull RadioButton radioButtonBookcaseFilterAudioBook,
      @NonNull RadioButton radioButtonBookcaseFilterEbook,
      @NonNull RadioGroup radioGroupBookcaseFilter) {
    this.rootView = rootView;
    this.bookcaseFilterContentList = bookcaseFilterContentList;
    this.buttonBookcaseFilterClear = buttonBookcaseFilterClear;
    this.buttonBookcaseFilterConfirmation = buttonBookcaseFilterConfirmation;
    this.filterButtonSeparator = filterButtonSeparator;
    this.filterSearchByKeyword = filterSearchByKeyword;
    this.filterSearchByKeywordClose = filterSearchByKeywordClose;
    this.filterSearchKeywordAreaLayout = filterSearchKeywordAreaLayout;
    this.filterSelectedFiltering = filterSelectedFiltering;
    this.layoutFilterContent = layoutFilterContent;
    this.layoutFilterTextArea = layoutFilterTextArea;
    this.radioButtonBookcaseFilterAll = radioButtonBookcaseFilterAll;
    this.radioButtonBookcaseFilterAudioBook = radioButtonBookcaseFilterAudioBook;
    this.radioButtonBookcaseFilterEbook = radioButtonBookcaseFilterEbook;
    this.radioGroupBookcaseFilter = radioGroupBookcaseFilter;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragBookFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root unattached, for callers that add it to a
    // container themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragBookFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching still lets the root take layout params from it.
    // The view is added only in the next step, so passing attachToParent as true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.frag_book_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragBookFilterBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with id still set
    // to the missing view. If several are missing, the earliest in this order is reported. For
    // example, if both the clear button and the radio group are absent, the message names the
    // clear button.
    missingId: {
      id = R.id.bookcase_filter_content_list;
      // findViewById searches the root and all its descendants, so a view nested at any depth is
      // found.
      NonScrollExpandableListView bookcaseFilterContentList = rootView.findViewById(id);
      if (bookcaseFilterContentList == null) {
        break missingId;
      }

      id = R.id.button_bookcase_filter_clear;
      AppCompatButton buttonBookcaseFilterClear = rootView.findViewById(id);
      if (buttonBookcaseFilterClear == null) {
        break missingId;
      }

      id = R.id.button_bookcase_filter_confirmation;
      AppCompatButton buttonBookcaseFilterConfirmation = rootView.findViewById(id);
      if (buttonBookcaseFilterConfirmation == null) {
        break missingId;
      }

      id = R.id.filter_button_separator;
      // The separator is checked like the rest, so removing it from the layout makes bind fail
      // even though only a View is needed.
      View filterButtonSeparator = rootView.findViewById(id);
      if (filterButtonSeparator == null) {
        break missingId;
      }

      id = R.id.filter_search_by_keyword;
      TextView filterSearchByKeyword = rootView.findViewById(id);
      if (filterSearchByKeyword == null) {
        break missingId;
      }

      id = R.id.filter_search_by_keyword_close;
      ImageView filterSearchByKeywordClose = rootView.findViewById(id);
      if (filterSearchByKeywordClose == null) {
        break missingId;
      }

      id = R.id.filter_search_keyword_area_layout;
      LinearLayout filterSearchKeywordAreaLayout = rootView.findViewById(id);
      if (filterSearchKeywordAreaLayout == null) {
        break missingId;
      }

      id = R.id.filter_selected_filtering;
      TextView filterSelectedFiltering = rootView.findViewById(id);
      if (filterSelectedFiltering == null) {
        break missingId;
      }

      id = R.id.layout_filter_content;
      NestedScrollView layoutFilterContent = rootView.findViewById(id);
      if (layoutFilterContent == null) {
        break missingId;
      }

      id = R.id.layout_filter_text_area;
      LinearLayout layoutFilterTextArea = rootView.findViewById(id);
      if (layoutFilterTextArea == null) {
        break missingId;
      }

      id = R.id.radio_button_bookcase_filter_all;
      RadioButton radioButtonBookcaseFilterAll = rootView.findViewById(id);
      if (radioButtonBookcaseFilterAll == null) {
        break missingId;
      }

      id = R.id.radio_button_bookcase_filter_audio_book;
      RadioButton radioButtonBookcaseFilterAudioBook = rootView.findViewById(id);
      if (radioButtonBookcaseFilterAudioBook == null) {
        break missingId;
      }

      id = R.id.radio_button_bookcase_filter_ebook;
      RadioButton radioButtonBookcaseFilterEbook = rootView.findViewById(id);
      if (radioButtonBookcaseFilterEbook == null) {
        break missingId;
      }

      id = R.id.radio_group_bookcase_filter;
      RadioGroup radioGroupBookcaseFilter = rootView.findViewById(id);
      if (radioGroupBookcaseFilter == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout, which only happens after every child was found; a
      // layout with another root type fails here with ClassCastException.
      return new FragBookFilterBinding((ConstraintLayout) rootView, bookcaseFilterContentList,
          buttonBookcaseFilterClear, buttonBookcaseFilterConfirmation, filterButtonSeparator,
          filterSearchByKeyword, filterSearchByKeywordClose, filterSearchKeywordAreaLayout,
          filterSelectedFiltering, layoutFilterContent, layoutFilterTextArea,
          radioButtonBookcaseFilterAll, radioButtonBookcaseFilterAudioBook,
          radioButtonBookcaseFilterEbook, radioGroupBookcaseFilter);
    }
    // Resolves the remembered id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
