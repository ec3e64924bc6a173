/*
 * Gives typed access to the views of the current-book cell layout and holds two bindable
 * variables, a ServiceBook and a HomeBooksAdapter presenter, for a concrete subclass to apply.
 * Callers get an instance from inflate, which builds the view tree from the layout resource, or
 * from bind on a view that is already inflated. Both paths go through ViewDataBinding, using the
 * default component unless one is passed. The view fields are fixed in the constructor, so they
 * refer to the same widgets for the binding's lifetime, while the two variables change only
 * through the abstract setters.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.bindable.ServiceBook;
import fi.welvofen.android.ekirja.widget.adapter.HomeBooksAdapter;

public abstract class TemplateHomeCurrentBookCellBinding extends ViewDataBinding {
  @NonNull
  public final Guideline guidelineTypeMark;

  @NonNull
  public final LinearLayout homeCellContent;

  @NonNull
  public final TextView homeCurrentBookAuthorName;

  @NonNull
  public final TextView homeCurrentBookBookName;

  @NonNull
  public final ImageView homeCurrentBookCoverView;

  @NonNull
  public final ProgressBar homeCurrentBookProgressBar;

  @NonNull
  public final TextView homeCurrentBookReadPercentage;

  /**
   * Protected so the concrete setter can store the book; getBook hands back this same reference.
   */
  @Bindable
  protected ServiceBook mBook;

  @Bindable
  protected HomeBooksAdapter mPresenter;

  /**
   * Takes the views the subclass has already located, passes the binding component, the root and
   * the count of observed local fields to ViewDataBinding, then stores each view once.
   */
  protected TemplateHomeCurrentBookCellBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Guideline guidelineTypeMark, LinearLayout homeCellContent,
      TextView homeCurrentBookAuthorName, TextView homeCurrentBookBookName,
      ImageView homeCurrentBookCoverView, ProgressBar homeCurrentBookProgressBar,
      TextView homeCurrentBookReadPercentage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guidelineTypeMark = guidelineTypeMark;
    this.homeCellContent = homeCellContent;
    this.homeCurrentBookAuthorName = homeCurrentBookAuthorName;
    this.homeCurrentBookBookName = homeCurrentBookBookName;
    this.homeCurrentBookCoverView = homeCurrentBookCoverView;
    this.homeCurrentBookProgressBar = homeCurrentBookProgressBar;
    this.homeCurrentBookReadPercentage = homeCurrentBookReadPercentage;
  }

  /**
   * Abstract: the subclass decides how the book reaches the views, and getBook only reports the
   * stored field.
   */
  public abstract void setBook(@Nullable ServiceBook book);

  @Nullable
  public ServiceBook getBook() {
    // Reads mBook directly; this class only declares it, so it is null until something assigns it.
    return mBook;
  }

  public abstract void setPresenter(@Nullable HomeBooksAdapter presenter);

  @Nullable
  public HomeBooksAdapter getPresenter() {
    return mPresenter;
  }

  @NonNull
  public static TemplateHomeCurrentBookCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default DataBindingComponent so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TemplateHomeCurrentBookCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Delegates to ViewDataBinding.inflateInternal with this cell's layout id; root and
    // attachToRoot have their usual LayoutInflater meaning.
    return ViewDataBinding.<TemplateHomeCurrentBookCellBinding>inflateInternal(inflater, R.layout.template_home_current_book_cell, root, attachToRoot, component);
  }

  @NonNull
  public static TemplateHomeCurrentBookCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the two-argument overload, which inflates with no parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TemplateHomeCurrentBookCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TemplateHomeCurrentBookCellBinding>inflateInternal(inflater, R.layout.template_home_current_book_cell, null, false, component);
  }

  public static TemplateHomeCurrentBookCellBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TemplateHomeCurrentBookCellBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id selects which binding ViewDataBinding builds for the view, and the cast
    // narrows the result to this type.
    return (TemplateHomeCurrentBookCellBinding)bind(component, view, R.layout.template_home_current_book_cell);
  }
}
