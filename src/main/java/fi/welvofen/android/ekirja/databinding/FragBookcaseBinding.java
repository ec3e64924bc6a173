/*
 * Keeps references to the views of the frag_bookcase layout: a LinearLayout root holding a
 * TextView, a LinearLayout, the app's GridRecyclerView, a ProgressBar, a SwipeRefreshLayout and a
 * second RecyclerView. inflate creates the tree and passes it to bind. bind finds each view by id
 * in a fixed order, then either builds the binding or throws, naming the first id it could not
 * find. The root is returned by getRoot.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.app.widget.GridRecyclerView;

public final class FragBookcaseBinding implements ViewBinding {
  /**
   * Private; callers reach the root through getRoot, which the ViewBinding interface requires.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bookcaseEmptyView;

  @NonNull
  public final LinearLayout bookcaseFilterAndSort;

  /**
   * Declared as the app's GridRecyclerView rather than a plain RecyclerView, so the layout must
   * use that class for bookcase_list.
   */
  @NonNull
  public final GridRecyclerView bookcaseList;

  @NonNull
  public final ProgressBar bookcaseProgressIndicator;

  @NonNull
  public final SwipeRefreshLayout bookcaseSwipeContainer;

  @NonNull
  public final RecyclerView filterRecyclerView;

  private FragBookcaseBinding(@NonNull LinearLayout rootView, @NonNull TextView bookcaseEmptyView,
      @NonNull LinearLayout bookcaseFilterAndSort, @NonNull GridRecyclerView bookcaseList,
      @NonNull ProgressBar bookcaseProgressIndicator,
      @NonNull SwipeRefreshLayout bookcaseSwipeContainer,
      @NonNull RecyclerView filterRecyclerView) {
    this.rootView = rootView;
    this.bookcaseEmptyView = bookcaseEmptyView;
    this.bookcaseFilterAndSort = bookcaseFilterAndSort;
    this.bookcaseList = bookcaseList;
    this.bookcaseProgressIndicator = bookcaseProgressIndicator;
    this.bookcaseSwipeContainer = bookcaseSwipeContainer;
    this.filterRecyclerView = filterRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragBookcaseBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragBookcaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, because LayoutInflater would otherwise
    // return the parent and not the layout's own root, which bind needs. The parent still supplies
    // the layout parameters.
    View root = inflater.inflate(R.layout.frag_bookcase, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent; a null parent makes addView throw
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragBookcaseBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.bookcase_empty_view;
      // findViewById searches rootView and all of its descendants, so the views may be nested at
      // any depth.
      TextView bookcaseEmptyView = rootView.findViewById(id);
      if (bookcaseEmptyView == null) {
        break missingId;
      }

      id = R.id.bookcase_filter_and_sort;
      LinearLayout bookcaseFilterAndSort = rootView.findViewById(id);
      if (bookcaseFilterAndSort == null) {
        break missingId;
      }

      id = R.id.bookcase_list;
      // If the empty view and the filter row are found but this lookup fails, id holds
      // R.id.bookcase_list. The error then names bookcase_list, and the last three views are not
      // checked.
      GridRecyclerView bookcaseList = rootView.findViewById(id);
      if (bookcaseList == null) {
        break missingId;
      }

      id = R.id.bookcase_progress_indicator;
      ProgressBar bookcaseProgressIndicator = rootView.findViewById(id);
      if (bookcaseProgressIndicator == null) {
        break missingId;
      }

      id = R.id.bookcase_swipe_container;
      SwipeRefreshLayout bookcaseSwipeContainer = rootView.findViewById(id);
      if (bookcaseSwipeContainer == null) {
        break missingId;
      }

      id = R.id.filter_recycler_view;
      // This RecyclerView is distinct from bookcaseList; each id resolves to its own view.
      RecyclerView filterRecyclerView = rootView.findViewById(id);
      if (filterRecyclerView == null) {
        break missingId;
      }

      // The cast requires the bound root to be a LinearLayout; a different root type throws
      // ClassCastException here.
      return new FragBookcaseBinding((LinearLayout) rootView, bookcaseEmptyView,
          bookcaseFilterAndSort, bookcaseList, bookcaseProgressIndicator, bookcaseSwipeContainer,
          filterRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported as a NullPointerException, so no binding object exists
    // afterwards.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
