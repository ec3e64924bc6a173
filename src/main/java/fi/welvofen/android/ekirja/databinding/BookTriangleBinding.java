/*
 * Declares the data-binding contract for the book_triangle layout: a Triangle to show, and an
 * optional Integer that replaces the triangle's own visibility. The static inflate and bind
 * methods route through ViewDataBinding with this layout id. BookTriangleBindingImpl implements
 * the abstract setters and reads the protected fields when it rebinds.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.bindable.Triangle;

public abstract class BookTriangleBinding extends ViewDataBinding {
  @Bindable
  protected Triangle mTriangle;

  /**
   * Null means no override. A non-null value goes to the root view's visibility in place of the
   * triangle's own, as executeBindings in BookTriangleBindingImpl shows.
   */
  @Bindable
  protected Integer mTriangleVisibilityOverride;

  /**
   * Exposes no view fields; the views are held privately by BookTriangleBindingImpl.
   */
  protected BookTriangleBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setTriangle(@Nullable Triangle triangle);

  @Nullable
  public Triangle getTriangle() {
    return mTriangle;
  }

  public abstract void setTriangleVisibilityOverride(@Nullable Integer triangleVisibilityOverride);

  @Nullable
  public Integer getTriangleVisibilityOverride() {
    return mTriangleVisibilityOverride;
  }

  @NonNull
  public static BookTriangleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BookTriangleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BookTriangleBinding>inflateInternal(inflater, R.layout.book_triangle, root, attachToRoot, component);
  }

  @NonNull
  public static BookTriangleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BookTriangleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated without a parent, so the caller must attach the root view itself.
    return ViewDataBinding.<BookTriangleBinding>inflateInternal(inflater, R.layout.book_triangle, null, false, component);
  }

  @NonNull
  public static BookTriangleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BookTriangleBinding bind(@NonNull View view, @Nullable Object component) {
    return (BookTriangleBinding)bind(component, view, R.layout.book_triangle);
  }
}
