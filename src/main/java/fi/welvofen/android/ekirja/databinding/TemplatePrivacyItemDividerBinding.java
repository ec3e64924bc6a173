/*
 * Gives typed access to the privacy list divider layout, whose one referenced view is the
 * headingSpacer LinearLayout; no bindable variables are declared. Instances are created by inflate
 * from template_privacy_item_divider or by bind on an existing view. Both delegate to
 * ViewDataBinding and use the default component unless one is supplied.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fi.welvofen.android.ekirja.R;

public abstract class TemplatePrivacyItemDividerBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout headingSpacer;

  /**
   * Stores the spacer once, so it refers to the same LinearLayout for the binding's lifetime.
   */
  protected TemplatePrivacyItemDividerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout headingSpacer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headingSpacer = headingSpacer;
  }

  @NonNull
  public static TemplatePrivacyItemDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default DataBindingComponent and forwards to the deprecated overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TemplatePrivacyItemDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflation and creation of the concrete binding both happen inside inflateInternal for this
    // layout id.
    return ViewDataBinding.<TemplatePrivacyItemDividerBinding>inflateInternal(inflater, R.layout.template_privacy_item_divider, root, attachToRoot, component);
  }

  @NonNull
  public static TemplatePrivacyItemDividerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the caller places the returned root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TemplatePrivacyItemDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TemplatePrivacyItemDividerBinding>inflateInternal(inflater, R.layout.template_privacy_item_divider, null, false, component);
  }

  public static TemplatePrivacyItemDividerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TemplatePrivacyItemDividerBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Narrowing cast from the general ViewDataBinding that bind returns.
    return (TemplatePrivacyItemDividerBinding)bind(component, view, R.layout.template_privacy_item_divider);
  }
}
