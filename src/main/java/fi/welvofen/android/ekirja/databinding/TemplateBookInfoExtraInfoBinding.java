/*
 * Declares the typed holder for the template_book_info_extra_info layout: two TextViews plus title
 * and value strings that the layout binds to. The setters are abstract and the getters just return
 * the stored fields, so a concrete subclass must store each value and schedule a rebind. Every
 * inflate and bind overload ends in ViewDataBinding's inflateInternal or bind with this layout id.
 * Each uses DataBindingUtil's default component when none is passed.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fi.welvofen.android.ekirja.R;

public abstract class TemplateBookInfoExtraInfoBinding extends ViewDataBinding {
  @NonNull
  public final TextView extraInfoName;

  @NonNull
  public final TextView extraInfoValue;

  /**
   * Returned by getTitle. Set through setTitle in the subclass, which also marks the title as
   * changed.
   */
  @Bindable
  protected String mTitle;

  @Bindable
  protected String mValue;

  /**
   * _localFieldCount is how many observable fields the binding tracks. The two views are handed in
   * by the subclass from the parsed layout rather than found by id.
   */
  protected TemplateBookInfoExtraInfoBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView extraInfoName, TextView extraInfoValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.extraInfoName = extraInfoName;
    this.extraInfoValue = extraInfoValue;
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  public abstract void setValue(@Nullable String value);

  @Nullable
  public String getValue() {
    return mValue;
  }

  @NonNull
  public static TemplateBookInfoExtraInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to whatever default DataBindingComponent DataBindingUtil currently holds.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TemplateBookInfoExtraInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout id and returns the binding object the library
    // associates with it.
    return ViewDataBinding.<TemplateBookInfoExtraInfoBinding>inflateInternal(inflater, R.layout.template_book_info_extra_info, root, attachToRoot, component);
  }

  @NonNull
  public static TemplateBookInfoExtraInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TemplateBookInfoExtraInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TemplateBookInfoExtraInfoBinding>inflateInternal(inflater, R.layout.template_book_info_extra_info, null, false, component);
  }

  @NonNull
  public static TemplateBookInfoExtraInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TemplateBookInfoExtraInfoBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view passed is expected to be the root of this layout; the cast narrows the library's
    // general result to this type.
    return (TemplateBookInfoExtraInfoBinding)bind(component, view, R.layout.template_book_info_extra_info);
  }
}
