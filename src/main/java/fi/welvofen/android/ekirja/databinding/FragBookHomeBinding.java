/*
 * Declares the data-binding view of the home layout: fourteen typed child views plus one bindable
 * flag, showNewsList. A concrete subclass fills the view fields through this constructor and
 * supplies setShowNewsList. The static inflate and bind methods route through ViewDataBinding with
 * R.layout.frag_book_home. Reading the flag only returns the stored value; changing it goes
 * through the subclass so the views are rebound.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import fi.welvofen.android.ekirja.R;

/**
 * Abstract because setShowNewsList has no body here; instances come from inflate or bind, cast to
 * this type.
 */
public abstract class FragBookHomeBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar currentBooksProgressBar;

  @NonNull
  public final RecyclerView homeEmptyBookCoverList;

  @NonNull
  public final NestedScrollView homeMainScrollView;

  @NonNull
  public final TextView homeNewsListMore;

  @NonNull
  public final LinearLayout homeNewsListMoreArea;

  @NonNull
  public final RecyclerView homeNewsListView;

  @NonNull
  public final RecyclerView homeRecentBought;

  @NonNull
  public final ConstraintLayout homeRecentBoughtPlaceholder;

  @NonNull
  public final TextView homeRecentBoughtPlaceholderText;

  @NonNull
  public final RecyclerView homeRecentReadList;

  @NonNull
  public final ConstraintLayout homeRecentReadPlaceholder;

  @NonNull
  public final Guideline homeRecentReadPlaceholderGuideline;

  @NonNull
  public final TextView homeRecentReadPlaceholderText;

  @NonNull
  public final ProgressBar recentBooksProgressBar;

  @Bindable
  protected boolean mShowNewsList;

  /**
   * _localFieldCount is passed on to ViewDataBinding unchanged; FragBookHomeBindingImpl passes 0.
   */
  protected FragBookHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar currentBooksProgressBar, RecyclerView homeEmptyBookCoverList,
      NestedScrollView homeMainScrollView, TextView homeNewsListMore,
      LinearLayout homeNewsListMoreArea, RecyclerView homeNewsListView,
      RecyclerView homeRecentBought, ConstraintLayout homeRecentBoughtPlaceholder,
      TextView homeRecentBoughtPlaceholderText, RecyclerView homeRecentReadList,
      ConstraintLayout homeRecentReadPlaceholder, Guideline homeRecentReadPlaceholderGuideline,
      TextView homeRecentReadPlaceholderText, ProgressBar recentBooksProgressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.currentBooksProgressBar = currentBooksProgressBar;
    this.homeEmptyBookCoverList = homeEmptyBookCoverList;
    this.homeMainScrollView = homeMainScrollView;
    this.homeNewsListMore = homeNewsListMore;
    this.homeNewsListMoreArea = homeNewsListMoreArea;
    this.homeNewsListView = homeNewsListView;
    this.homeRecentBought = homeRecentBought;
    this.homeRecentBoughtPlaceholder = homeRecentBoughtPlaceholder;
    this.homeRecentBoughtPlaceholderText = homeRecentBoughtPlaceholderText;
    this.homeRecentReadList = homeRecentReadList;
    this.homeRecentReadPlaceholder = homeRecentReadPlaceholder;
    this.homeRecentReadPlaceholderGuideline = homeRecentReadPlaceholderGuideline;
    this.homeRecentReadPlaceholderText = homeRecentReadPlaceholderText;
    this.recentBooksProgressBar = recentBooksProgressBar;
  }

  /**
   * FragBookHomeBindingImpl stores the value, marks it dirty and requests a rebind, so callers
   * should change the flag here and not by writing mShowNewsList.
   */
  public abstract void setShowNewsList(boolean showNewsList);

  /**
   * Returns the last value set, which is false until a setter runs.
   */
  public boolean getShowNewsList() {
    return mShowNewsList;
  }

  @NonNull
  public static FragBookHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragBookHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates frag_book_home against root and returns its binding cast to this type; attachToRoot
    // decides whether the new view becomes a child of root.
    return ViewDataBinding.<FragBookHomeBinding>inflateInternal(inflater, R.layout.frag_book_home, root, attachToRoot, component);
  }

  @NonNull
  public static FragBookHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the new root stays detached until the caller adds it.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragBookHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragBookHomeBinding>inflateInternal(inflater, R.layout.frag_book_home, null, false, component);
  }

  @NonNull
  public static FragBookHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragBookHomeBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind makes the binding for this layout id on an existing view. The cast
    // assumes view was inflated from frag_book_home.
    return (FragBookHomeBinding)bind(component, view, R.layout.frag_book_home);
  }
}
