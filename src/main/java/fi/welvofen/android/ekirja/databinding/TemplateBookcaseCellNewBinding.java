/*
 * Declares the typed holder for the template_bookcase_cell_new layout: a cover ImageView, a
 * reading-progress ProgressBar, three Guidelines and a plain View, plus a ServiceBook and a
 * BookAdapterPresenter as bindable variables. setBook and setPresenter are abstract, so the
 * subclass for this layout decides how each change reaches the views; the getters only return the
 * last stored objects. The static inflate and bind overloads route through ViewDataBinding with
 * this layout id, using DataBindingUtil's default component unless one is passed.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.bindable.ServiceBook;
import fi.welvofen.android.ekirja.widget.adapter.BookAdapterPresenter;

public abstract class TemplateBookcaseCellNewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView bookcaseCellCover;

  @NonNull
  public final ProgressBar bookcaseReadingProgress;

  @NonNull
  public final Guideline guidelineWidthSixtyPros;

  @NonNull
  public final Guideline guidelineWidthTenPros;

  @NonNull
  public final Guideline guidelineWidthTwentyPros;

  /**
   * Declared as a plain View, so only View methods such as setVisibility are usable without a
   * cast.
   */
  @NonNull
  public final View halfOfBookType;

  /**
   * Returned unchanged by getBook, and null until setBook has been called.
   */
  @Bindable
  protected ServiceBook mBook;

  /**
   * Returned unchanged by getPresenter, and null until setPresenter has been called.
   */
  @Bindable
  protected BookAdapterPresenter mPresenter;

  /**
   * The six view references come from the subclass in this parameter order. Three are Guidelines,
   * so swapping two of them would still compile but expose the wrong view under each name.
   */
  protected TemplateBookcaseCellNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView bookcaseCellCover, ProgressBar bookcaseReadingProgress,
      Guideline guidelineWidthSixtyPros, Guideline guidelineWidthTenPros,
      Guideline guidelineWidthTwentyPros, View halfOfBookType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bookcaseCellCover = bookcaseCellCover;
    this.bookcaseReadingProgress = bookcaseReadingProgress;
    this.guidelineWidthSixtyPros = guidelineWidthSixtyPros;
    this.guidelineWidthTenPros = guidelineWidthTenPros;
    this.guidelineWidthTwentyPros = guidelineWidthTwentyPros;
    this.halfOfBookType = halfOfBookType;
  }

  public abstract void setBook(@Nullable ServiceBook book);

  @Nullable
  public ServiceBook getBook() {
    return mBook;
  }

  public abstract void setPresenter(@Nullable BookAdapterPresenter presenter);

  @Nullable
  public BookAdapterPresenter getPresenter() {
    return mPresenter;
  }

  @NonNull
  public static TemplateBookcaseCellNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Giving the parent with attachToRoot false resolves the cell's layout params against it while
    // returning the cell detached, for the parent to add later.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TemplateBookcaseCellNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Same as the three-argument form but with an explicit component object in place of the
    // default.
    return ViewDataBinding.<TemplateBookcaseCellNewBinding>inflateInternal(inflater, R.layout.template_bookcase_cell_new, root, attachToRoot, component);
  }

  @NonNull
  public static TemplateBookcaseCellNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TemplateBookcaseCellNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so the root's layout attributes are not resolved against any
    // container.
    return ViewDataBinding.<TemplateBookcaseCellNewBinding>inflateInternal(inflater, R.layout.template_bookcase_cell_new, null, false, component);
  }

  @NonNull
  public static TemplateBookcaseCellNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TemplateBookcaseCellNewBinding bind(@NonNull View view, @Nullable Object component) {
    // The library finds the binding for this layout id on view; the cast only fixes the return
    // type.
    return (TemplateBookcaseCellNewBinding)bind(component, view, R.layout.template_bookcase_cell_new);
  }
}
