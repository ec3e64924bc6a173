/*
 * Declares the abstract binding for the privacy heading layout. It exposes the layout's spacer and
 * its two text views and holds the bound ConsentTemplate. The static inflate methods build a new
 * instance from template_privacy_item_heading, and the bind methods wrap a view already inflated
 * from it, all through ViewDataBinding. The overloads that take no component pass
 * DataBindingUtil's default component on to the deprecated ones. A subclass supplies
 * setConsentTemplate, while getConsentTemplate only returns the stored field.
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

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.consent.dataclass.ConsentTemplate;

public abstract class TemplatePrivacyItemHeadingBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout headingSpacer;

  @NonNull
  public final TextView privacyItemHeader;

  @NonNull
  public final TextView privacyItemHeading;

  /**
   * Stays null until a subclass stores a template, so a freshly inflated binding reports null from
   * getConsentTemplate.
   */
  @Bindable
  protected ConsentTemplate mConsentTemplate;

  /**
   * The subclass has already located the views and passes them in the order spacer, header text,
   * heading text; _localFieldCount goes straight to ViewDataBinding.
   */
  protected TemplatePrivacyItemHeadingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout headingSpacer, TextView privacyItemHeader,
      TextView privacyItemHeading) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headingSpacer = headingSpacer;
    this.privacyItemHeader = privacyItemHeader;
    this.privacyItemHeading = privacyItemHeading;
  }

  public abstract void setConsentTemplate(@Nullable ConsentTemplate consentTemplate);

  @Nullable
  public ConsentTemplate getConsentTemplate() {
    return mConsentTemplate;
  }

  @NonNull
  public static TemplatePrivacyItemHeadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component so callers need not use the deprecated four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TemplatePrivacyItemHeadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated layout is added to root; when it is false, root only
    // supplies layout parameters.
    return ViewDataBinding.<TemplatePrivacyItemHeadingBinding>inflateInternal(inflater, R.layout.template_privacy_item_heading, root, attachToRoot, component);
  }

  @NonNull
  public static TemplatePrivacyItemHeadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TemplatePrivacyItemHeadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned root is not attached anywhere and gets no parent
    // layout parameters.
    return ViewDataBinding.<TemplatePrivacyItemHeadingBinding>inflateInternal(inflater, R.layout.template_privacy_item_heading, null, false, component);
  }

  public static TemplatePrivacyItemHeadingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TemplatePrivacyItemHeadingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from template_privacy_item_heading.
    return (TemplatePrivacyItemHeadingBinding)bind(component, view, R.layout.template_privacy_item_heading);
  }
}
