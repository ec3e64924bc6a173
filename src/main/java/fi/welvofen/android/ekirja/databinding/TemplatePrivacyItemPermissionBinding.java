/*
 * Declares the abstract binding for the privacy permission row layout. It exposes the row's
 * guideline, its title text and its SwitchCompat, and holds the bound PermissionDescription. New
 * instances come from the static inflate overloads, and bind attaches to a view that is already
 * inflated, all through ViewDataBinding. The default component is used unless one is passed.
 * Storing a description is left to a subclass's setter, while the getter just reads the field.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.consent.dataclass.PermissionDescription;

public abstract class TemplatePrivacyItemPermissionBinding extends ViewDataBinding {
  @NonNull
  public final Guideline guidelineSwitch;

  @NonNull
  public final TextView privacyItemDescriptionTitle;

  @NonNull
  public final SwitchCompat privacyItemPermission;

  /**
   * Null until a subclass stores a description; getPermissionDescription returns it as it is.
   */
  @Bindable
  protected PermissionDescription mPermissionDescription;

  /**
   * The three views arrive already resolved by the subclass, in the order guideline, title,
   * switch.
   */
  protected TemplatePrivacyItemPermissionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Guideline guidelineSwitch, TextView privacyItemDescriptionTitle,
      SwitchCompat privacyItemPermission) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guidelineSwitch = guidelineSwitch;
    this.privacyItemDescriptionTitle = privacyItemDescriptionTitle;
    this.privacyItemPermission = privacyItemPermission;
  }

  public abstract void setPermissionDescription(@Nullable PermissionDescription permissionDescription);

  @Nullable
  public PermissionDescription getPermissionDescription() {
    return mPermissionDescription;
  }

  @NonNull
  public static TemplatePrivacyItemPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component and delegates to the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TemplatePrivacyItemPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates template_privacy_item_permission. Root gives the layout parameters, and it becomes
    // the parent only when attachToRoot is true.
    return ViewDataBinding.<TemplatePrivacyItemPermissionBinding>inflateInternal(inflater, R.layout.template_privacy_item_permission, root, attachToRoot, component);
  }

  @NonNull
  public static TemplatePrivacyItemPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TemplatePrivacyItemPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the result stands alone until a caller adds its root to a view group.
    return ViewDataBinding.<TemplatePrivacyItemPermissionBinding>inflateInternal(inflater, R.layout.template_privacy_item_permission, null, false, component);
  }

  public static TemplatePrivacyItemPermissionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TemplatePrivacyItemPermissionBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for views inflated from template_privacy_item_permission.
    return (TemplatePrivacyItemPermissionBinding)bind(component, view, R.layout.template_privacy_item_permission);
  }
}
