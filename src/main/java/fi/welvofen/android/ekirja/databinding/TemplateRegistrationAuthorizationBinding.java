/*
 * Declares the abstract binding for the registration authorization layout. It exposes the layout's
 * container, register button, two checkboxes and four text views, and holds the bound
 * RegistrationConsents. The static inflate overloads create an instance from
 * template_registration_authorization, and the bind overloads wrap a view already inflated from
 * it, all through ViewDataBinding. The overloads that take no component use DataBindingUtil's
 * default. setConsents is left to a subclass, while getConsents returns the stored value.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.registration.RegistrationConsents;

public abstract class TemplateRegistrationAuthorizationBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout registrationAuthorizations;

  @NonNull
  public final Button registrationButtonRegister;

  @NonNull
  public final CheckBox registrationCheckboxCompanyOffer;

  @NonNull
  public final CheckBox registrationCheckboxMandatory;

  @NonNull
  public final TextView registrationErrorOtherMessage;

  @NonNull
  public final TextView registrationGeneralConditions;

  @NonNull
  public final TextView registrationKirjaConditions;

  @NonNull
  public final TextView registrationServicePolicy;

  /**
   * Holds the consents last stored by a subclass; it is null before that.
   */
  @Bindable
  protected RegistrationConsents mConsents;

  /**
   * The eight views arrive in parameter order and each is stored in the public final field of the
   * same name; _localFieldCount passes on to ViewDataBinding.
   */
  protected TemplateRegistrationAuthorizationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout registrationAuthorizations,
      Button registrationButtonRegister, CheckBox registrationCheckboxCompanyOffer,
      CheckBox registrationCheckboxMandatory, TextView registrationErrorOtherMessage,
      TextView registrationGeneralConditions, TextView registrationKirjaConditions,
      TextView registrationServicePolicy) {
    super(_bindingComponent, _root, _localFieldCount);
    this.registrationAuthorizations = registrationAuthorizations;
    this.registrationButtonRegister = registrationButtonRegister;
    this.registrationCheckboxCompanyOffer = registrationCheckboxCompanyOffer;
    this.registrationCheckboxMandatory = registrationCheckboxMandatory;
    this.registrationErrorOtherMessage = registrationErrorOtherMessage;
    this.registrationGeneralConditions = registrationGeneralConditions;
    this.registrationKirjaConditions = registrationKirjaConditions;
    this.registrationServicePolicy = registrationServicePolicy;
  }

  /**
   * A subclass provides this; the base class has no behaviour of its own for it.
   */
  public abstract void setConsents(@Nullable RegistrationConsents consents);

  @Nullable
  public RegistrationConsents getConsents() {
    return mConsents;
  }

  @NonNull
  public static TemplateRegistrationAuthorizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component and delegates to the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TemplateRegistrationAuthorizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the layout is added to root; otherwise root only supplies layout
    // parameters.
    return ViewDataBinding.<TemplateRegistrationAuthorizationBinding>inflateInternal(inflater, R.layout.template_registration_authorization, root, attachToRoot, component);
  }

  @NonNull
  public static TemplateRegistrationAuthorizationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TemplateRegistrationAuthorizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the returned root is detached and gets no parent
    // layout parameters.
    return ViewDataBinding.<TemplateRegistrationAuthorizationBinding>inflateInternal(inflater, R.layout.template_registration_authorization, null, false, component);
  }

  public static TemplateRegistrationAuthorizationBinding bind(@NonNull View view) {
    // Uses the default component and defers to the deprecated two-argument form.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TemplateRegistrationAuthorizationBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast succeeds only for a view inflated from template_registration_authorization.
    return (TemplateRegistrationAuthorizationBinding)bind(component, view, R.layout.template_registration_authorization);
  }
}
