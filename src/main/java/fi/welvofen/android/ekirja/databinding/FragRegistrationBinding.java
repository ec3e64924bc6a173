/*
 * Declares the data binding class for the registration layout, exposing its input fields, input
 * layouts, containers and a nested authorization binding, plus two bindable variables: a
 * NewUserDetails and a RegistrationConsents. Creation goes through the ViewDataBinding helpers:
 * inflate and bind look up the concrete binding for R.layout.frag_registration, optionally with an
 * explicit binding component, and cast it to this type. The setters are abstract, so the concrete
 * class decides how a new value is stored and pushed to the views. The getters only read the
 * protected fields those setters fill.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.registration.NewUserDetails;
import fi.welvofen.android.ekirja.registration.RegistrationConsents;

public abstract class FragRegistrationBinding extends ViewDataBinding {
  /**
   * This field holds a binding object, not a view, so the authorization views are reached through
   * its own fields.
   */
  @NonNull
  public final TemplateRegistrationAuthorizationBinding registrationAuthorizationsContainer;

  @NonNull
  public final TextInputEditText registrationEditTextEmail;

  @NonNull
  public final TextInputEditText registrationEditTextEmailConfirmation;

  @NonNull
  public final TextInputEditText registrationEditTextFirstName;

  @NonNull
  public final TextInputEditText registrationEditTextLastName;

  @NonNull
  public final TextInputEditText registrationEditTextPassword;

  @NonNull
  public final TextInputEditText registrationEditTextPasswordConfirmation;

  @NonNull
  public final TextInputEditText registrationEditTextPhone;

  @NonNull
  public final TextInputLayout registrationEmailConfirmationInputLayout;

  @NonNull
  public final TextInputLayout registrationEmailInputLayout;

  @NonNull
  public final LinearLayout registrationEmailLayout;

  @NonNull
  public final TextInputLayout registrationFirstNameInputLayout;

  @NonNull
  public final TextView registrationHeaderInfo;

  @NonNull
  public final TextInputLayout registrationLastNameInputLayout;

  @NonNull
  public final LinearLayout registrationNameLayout;

  @NonNull
  public final NestedScrollView registrationNestedScrollView;

  @NonNull
  public final TextInputLayout registrationPasswordConfirmationInputLayout;

  @NonNull
  public final TextInputLayout registrationPasswordInputLayout;

  @NonNull
  public final LinearLayout registrationPasswordLayout;

  @NonNull
  public final TextInputLayout registrationPhoneInputLayout;

  @NonNull
  public final LinearLayout registrationPhoneLayout;

  /**
   * Holds the last value given to setUserDetails; it stays null until set, and getUserDetails
   * returns it as is.
   */
  @Bindable
  protected NewUserDetails mUserDetails;

  /**
   * Holds the last value given to setConsents and may be null, as the nullable getter shows.
   */
  @Bindable
  protected RegistrationConsents mConsents;

  /**
   * Views are handed in already resolved and are stored without lookups or checks; the binding
   * component, root and local field count go to the ViewDataBinding base before any field is set.
   */
  protected FragRegistrationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TemplateRegistrationAuthorizationBinding registrationAuthorizationsContainer,
      TextInputEditText registrationEditTextEmail,
      TextInputEditText registrationEditTextEmailConfirmation,
      TextInputEditText registrationEditTextFirstName,
      TextInputEditText registrationEditTextLastName,
      TextInputEditText registrationEditTextPassword,
      TextInputEditText registrationEditTextPasswordConfirmation,
      TextInputEditText registrationEditTextPhone,
      TextInputLayout registrationEmailConfirmationInputLayout,
      TextInputLayout registrationEmailInputLayout, LinearLayout registrationEmailLayout,
      TextInputLayout registrationFirstNameInputLayout, TextView registrationHeaderInfo,
      TextInputLayout registrationLastNameInputLayout, LinearLayout registrationNameLayout,
      NestedScrollView registrationNestedScrollView,
      TextInputLayout registrationPasswordConfirmationInputLayout,
      TextInputLayout registrationPasswordInputLayout, LinearLayout registrationPasswordLayout,
      TextInputLayout registrationPhoneInputLayout, LinearLayout registrationPhoneLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.registrationAuthorizationsContainer = registrationAuthorizationsContainer;
    this.registrationEditTextEmail = registrationEditTextEmail;
    this.registrationEditTextEmailConfirmation = registrationEditTextEmailConfirmation;
    this.registrationEditTextFirstName = registrationEditTextFirstName;
    this.registrationEditTextLastName = registrationEditTextLastName;
    this.registrationEditTextPassword = registrationEditTextPassword;
    this.registrationEditTextPasswordConfirmation = registrationEditTextPasswordConfirmation;
    this.registrationEditTextPhone = registrationEditTextPhone;
    this.registrationEmailConfirmationInputLayout = registrationEmailConfirmationInputLayout;
    this.registrationEmailInputLayout = registrationEmailInputLayout;
    this.registrationEmailLayout = registrationEmailLayout;
    this.registrationFirstNameInputLayout = registrationFirstNameInputLayout;
    this.registrationHeaderInfo = registrationHeaderInfo;
    this.registrationLastNameInputLayout = registrationLastNameInputLayout;
    this.registrationNameLayout = registrationNameLayout;
    this.registrationNestedScrollView = registrationNestedScrollView;
    this.registrationPasswordConfirmationInputLayout = registrationPasswordConfirmationInputLayout;
    this.registrationPasswordInputLayout = registrationPasswordInputLayout;
    this.registrationPasswordLayout = registrationPasswordLayout;
    this.registrationPhoneInputLayout = registrationPhoneInputLayout;
    this.registrationPhoneLayout = registrationPhoneLayout;
  }

  /**
   * Abstract, so the concrete binding decides how the value is stored and which views it
   * refreshes; null is accepted.
   */
  public abstract void setUserDetails(@Nullable NewUserDetails UserDetails);

  @Nullable
  public NewUserDetails getUserDetails() {
    return mUserDetails;
  }

  /**
   * Like setUserDetails, this is left to the concrete binding and accepts null.
   */
  public abstract void setConsents(@Nullable RegistrationConsents Consents);

  @Nullable
  public RegistrationConsents getConsents() {
    return mConsents;
  }

  /**
   * Uses the app-wide default component from DataBindingUtil, so callers that never set one get
   * the same result as the deprecated overload with null.
   */
  @NonNull
  public static FragRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the registration layout and returns the binding created for it; the
    // generic type argument sets the return type.
    return ViewDataBinding.<FragRegistrationBinding>inflateInternal(inflater, R.layout.frag_registration, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root must be attached by the caller.
   */
  @NonNull
  public static FragRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same path as the four-argument form, with no parent and no attaching.
    return ViewDataBinding.<FragRegistrationBinding>inflateInternal(inflater, R.layout.frag_registration, null, false, component);
  }

  /**
   * Binds an existing view tree that was inflated from the registration layout, using the default
   * component.
   */
  @NonNull
  public static FragRegistrationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragRegistrationBinding bind(@NonNull View view, @Nullable Object component) {
    // The base class bind looks up the binding for this layout id and view; the result is cast to
    // this class, so the view must come from frag_registration.
    return (FragRegistrationBinding)bind(component, view, R.layout.frag_registration);
  }
}
