/*
 * Declares the abstract binding for the permission group layout, which exposes a description text
 * view and a title text view and holds the bound PermissionGroup. The static inflate overloads
 * build a new instance from template_privacy_item_permissiongroup, and the bind overloads wrap a
 * view already inflated from it. The forms that take no component fill in DataBindingUtil's
 * default. Storing a group and refreshing the views is left to the subclass's setPermissionGroup.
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
import fi.welvofen.android.ekirja.consent.dataclass.PermissionGroup;

public abstract class TemplatePrivacyItemPermissiongroupBinding extends ViewDataBinding {
  @NonNull
  public final TextView privacyItemPermissiongroupDescription;

  @NonNull
  public final TextView privacyItemPermissiongroupTitle;

  /**
   * Null until the subclass setter stores a group; the getter returns whatever is held.
   */
  @Bindable
  protected PermissionGroup mPermissionGroup;

  /**
   * The description view comes before the title view here, which is the reverse of their slot
   * order in the implementing class.
   */
  protected TemplatePrivacyItemPermissiongroupBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView privacyItemPermissiongroupDescription,
      TextView privacyItemPermissiongroupTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.privacyItemPermissiongroupDescription = privacyItemPermissiongroupDescription;
    this.privacyItemPermissiongroupTitle = privacyItemPermissiongroupTitle;
  }

  public abstract void setPermissionGroup(@Nullable PermissionGroup permissionGroup);

  @Nullable
  public PermissionGroup getPermissionGroup() {
    return mPermissionGroup;
  }

  @NonNull
  public static TemplatePrivacyItemPermissiongroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TemplatePrivacyItemPermissiongroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Root supplies layout parameters, and it becomes the parent only when attachToRoot is true.
    return ViewDataBinding.<TemplatePrivacyItemPermissiongroupBinding>inflateInternal(inflater, R.layout.template_privacy_item_permissiongroup, root, attachToRoot, component);
  }

  @NonNull
  public static TemplatePrivacyItemPermissiongroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TemplatePrivacyItemPermissiongroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the caller must add the returned root to a view group itself.
    return ViewDataBinding.<TemplatePrivacyItemPermissiongroupBinding>inflateInternal(inflater, R.layout.template_privacy_item_permissiongroup, null, false, component);
  }

  public static TemplatePrivacyItemPermissiongroupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TemplatePrivacyItemPermissiongroupBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast is valid only for views inflated from template_privacy_item_permissiongroup.
    return (TemplatePrivacyItemPermissiongroupBinding)bind(component, view, R.layout.template_privacy_item_permissiongroup);
  }
}
