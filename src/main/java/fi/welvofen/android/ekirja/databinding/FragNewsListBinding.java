/*
 * Declares the data-binding class for the frag_news_list layout: three view fields, a bindable
 * showNewsList flag and static factories. The setter is abstract, so a concrete subclass must
 * store the flag and push it into the views. Each overload without a component argument passes
 * DataBindingUtil.getDefaultComponent() to its deprecated counterpart. Every factory reaches the
 * layout through R.layout.frag_news_list.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import fi.welvofen.android.ekirja.R;

public abstract class FragNewsListBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout newsListOfflineNoteArea;

  @NonNull
  public final RecyclerView newsListRecyclerView;

  @NonNull
  public final TextView newsListViewHeader;

  /**
   * Backing value for showNewsList; protected so the subclass's setter writes it, while
   * getShowNewsList only reads it and triggers no rebind.
   */
  @Bindable
  protected boolean mShowNewsList;

  protected FragNewsListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout newsListOfflineNoteArea, RecyclerView newsListRecyclerView,
      TextView newsListViewHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.newsListOfflineNoteArea = newsListOfflineNoteArea;
    this.newsListRecyclerView = newsListRecyclerView;
    this.newsListViewHeader = newsListViewHeader;
  }

  public abstract void setShowNewsList(boolean showNewsList);

  public boolean getShowNewsList() {
    return mShowNewsList;
  }

  @NonNull
  public static FragNewsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragNewsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Uses the same layout id as bind, so inflating and binding an existing view of this layout
    // yield the same binding type.
    return ViewDataBinding.<FragNewsListBinding>inflateInternal(inflater, R.layout.frag_news_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragNewsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragNewsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragNewsListBinding>inflateInternal(inflater, R.layout.frag_news_list, null, false, component);
  }

  public static FragNewsListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragNewsListBinding bind(@NonNull View view, @Nullable Object component) {
    // The library's bind returns a general ViewDataBinding for the layout id, and the cast narrows
    // it to this class.
    return (FragNewsListBinding)bind(component, view, R.layout.frag_news_list);
  }
}
