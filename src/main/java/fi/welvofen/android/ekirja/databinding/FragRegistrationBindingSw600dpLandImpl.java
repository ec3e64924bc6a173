/*
 * Keeps seven text inputs of a registration form in two-way sync with the MutableLiveData string
 * fields of a NewUserDetails object, and passes a RegistrationConsents object on to an included
 * authorization layout binding. Setters and LiveData observers never touch views themselves. They
 * only set bits in mDirtyFlags and request a rebind. executeBindings later takes and clears those
 * bits, rereads only the affected LiveData, moves their observers and writes the text into the
 * views. In the other direction, one InverseBindingListener per input copies typed text back into
 * the matching LiveData, whose observer then sets a dirty bit of its own. mDirtyFlags is shared by
 * all these paths and is read or written under the lock on this.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import fi.welvofen.android.ekirja.BR;

/**
 * Fills in the abstract variable setters of FragRegistrationBinding for one layout variant; the
 * view fields, mUserDetails and mConsents used below are inherited from it and are set up by the
 * super constructor call.
 */
public class FragRegistrationBindingSw600dpLandImpl extends FragRegistrationBinding  {

    /**
     * Static, so the include description is built once and reused by every instance; mapBindings
     * reads it in the public constructor.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 23 is the size of the binding array. Slot 1 (the ConstraintLayout) hosts the
        // template_registration_authorization include, and that include's binding is stored in
        // slot 9.
        sIncludes = new ViewDataBinding.IncludedLayouts(23);
        sIncludes.setIncludes(1, 
            new String[] {"template_registration_authorization"},
            new int[] {9},
            new int[] {fi.welvofen.android.ekirja.R.layout.template_registration_authorization});
        // Views that carry no binding expression are located by resource id and put in slots 10 to
        // 22, so the super constructor can still hand them out as typed fields.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(fi.welvofen.android.ekirja.R.id.registration_nested_scroll_view, 10);
        sViewsWithIds.put(fi.welvofen.android.ekirja.R.id.registration_header_info, 11);
        sViewsWithIds.put(fi.welvofen.android.ekirja.R.id.registration_name_layout, 12);
        sViewsWithIds.put(fi.welvofen.android.ekirja.R.id.registration_first_name_input_layout, 13);
        sViewsWithIds.put(fi.welvofen.android.ekirja.R.id.registration_last_name_input_layout, 14);
        sViewsWithIds.put(fi.welvofen.android.ekirja.R.id.registration_email_layout, 15);
        sViewsWithIds.put(fi.welvofen.android.ekirja.R.id.registration_email_input_layout, 16);
        sViewsWithIds.put(fi.welvofen.android.ekirja.R.id.registration_email_confirmation_input_layout, 17);
        sViewsWithIds.put(fi.welvofen.android.ekirja.R.id.registration_password_layout, 18);
        sViewsWithIds.put(fi.welvofen.android.ekirja.R.id.registration_password_input_layout, 19);
        sViewsWithIds.put(fi.welvofen.android.ekirja.R.id.registration_password_confirmation_input_layout, 20);
        sViewsWithIds.put(fi.welvofen.android.ekirja.R.id.registration_phone_layout, 21);
        sViewsWithIds.put(fi.welvofen.android.ekirja.R.id.registration_phone_input_layout, 22);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Parent view of the include; it is kept here only so its tag can be cleared.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    /**
     * Binding of the included layout, taken from slot 9. It is the same object the super
     * constructor receives as its first view argument. Invalidation, pending checks, the lifecycle
     * owner and execution are all forwarded to it.
     */
    @Nullable
    private final fi.welvofen.android.ekirja.databinding.TemplateRegistrationAuthorizationBinding mboundView11;
    // Inverse Binding Event Handlers
    private InverseBindingListener registrationEditTextEmailandroidTextAttrChanged = new InverseBindingListener() {
        // Called through the text watcher that executeBindings attaches on a full bind. It reads
        // mUserDetails at call time, so it always writes into whatever userDetails is current.
        @Override
        public void onChange() {
            // Inverse of userDetails.emailAddress.value
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(registrationEditTextEmail);
            // localize variables for thread safety
            // userDetails.emailAddress
            androidx.lifecycle.MutableLiveData<java.lang.String> userDetailsEmailAddress = null;
            // userDetails
            fi.welvofen.android.ekirja.registration.NewUserDetails userDetails = mUserDetails;
            // userDetails.emailAddress != null
            boolean userDetailsEmailAddressJavaLangObjectNull = false;
            // userDetails != null
            boolean userDetailsJavaLangObjectNull = false;



            // If userDetails or its emailAddress LiveData is null, the typed text is dropped
            // without error. The view keeps the text, but nothing is stored.
            userDetailsJavaLangObjectNull = (userDetails) != (null);
            if (userDetailsJavaLangObjectNull) {


                userDetailsEmailAddress = userDetails.getEmailAddress();

                userDetailsEmailAddressJavaLangObjectNull = (userDetailsEmailAddress) != (null);
                if (userDetailsEmailAddressJavaLangObjectNull) {




                    // LiveData.setValue must run on the main thread, which is where text watcher
                    // callbacks arrive. The new value makes the slot 6 observer set flag 0x40 and
                    // rebind. TextViewBindingAdapter.setText then sees unchanged text and leaves
                    // the view alone, so the round trip stops there.
                    userDetailsEmailAddress.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same pattern as the email listener, but it writes into confirmedEmailAddress, which is
     * observed in slot 0 (flag 0x1).
     */
    private InverseBindingListener registrationEditTextEmailConfirmationandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of userDetails.confirmedEmailAddress.value
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(registrationEditTextEmailConfirmation);
            // localize variables for thread safety
            // userDetails.confirmedEmailAddress
            androidx.lifecycle.MutableLiveData<java.lang.String> userDetailsConfirmedEmailAddress = null;
            // userDetails
            fi.welvofen.android.ekirja.registration.NewUserDetails userDetails = mUserDetails;
            // userDetails.confirmedEmailAddress != null
            boolean userDetailsConfirmedEmailAddressJavaLangObjectNull = false;
            // userDetails != null
            boolean userDetailsJavaLangObjectNull = false;



            // A null userDetails or a null confirmedEmailAddress LiveData discards the text.
            userDetailsJavaLangObjectNull = (userDetails) != (null);
            if (userDetailsJavaLangObjectNull) {


                userDetailsConfirmedEmailAddress = userDetails.getConfirmedEmailAddress();

                userDetailsConfirmedEmailAddressJavaLangObjectNull = (userDetailsConfirmedEmailAddress) != (null);
                if (userDetailsConfirmedEmailAddressJavaLangObjectNull) {




                    userDetailsConfirmedEmailAddress.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Writes first-name text into firstName, which is observed in slot 3 (flag 0x8).
     */
    private InverseBindingListener registrationEditTextFirstNameandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of userDetails.firstName.value
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(registrationEditTextFirstName);
            // localize variables for thread safety
            // userDetails.firstName
            androidx.lifecycle.MutableLiveData<java.lang.String> userDetailsFirstName = null;
            // userDetails
            fi.welvofen.android.ekirja.registration.NewUserDetails userDetails = mUserDetails;
            // userDetails.firstName != null
            boolean userDetailsFirstNameJavaLangObjectNull = false;
            // userDetails != null
            boolean userDetailsJavaLangObjectNull = false;



            // Both null checks must pass before anything is stored.
            userDetailsJavaLangObjectNull = (userDetails) != (null);
            if (userDetailsJavaLangObjectNull) {


                userDetailsFirstName = userDetails.getFirstName();

                userDetailsFirstNameJavaLangObjectNull = (userDetailsFirstName) != (null);
                if (userDetailsFirstNameJavaLangObjectNull) {




                    userDetailsFirstName.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Writes last-name text into lastName, which is observed in slot 7 (flag 0x80).
     */
    private InverseBindingListener registrationEditTextLastNameandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of userDetails.lastName.value
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(registrationEditTextLastName);
            // localize variables for thread safety
            // userDetails.lastName
            androidx.lifecycle.MutableLiveData<java.lang.String> userDetailsLastName = null;
            // userDetails
            fi.welvofen.android.ekirja.registration.NewUserDetails userDetails = mUserDetails;
            // userDetails.lastName != null
            boolean userDetailsLastNameJavaLangObjectNull = false;
            // userDetails != null
            boolean userDetailsJavaLangObjectNull = false;



            // Both null checks must pass before anything is stored.
            userDetailsJavaLangObjectNull = (userDetails) != (null);
            if (userDetailsJavaLangObjectNull) {


                userDetailsLastName = userDetails.getLastName();

                userDetailsLastNameJavaLangObjectNull = (userDetailsLastName) != (null);
                if (userDetailsLastNameJavaLangObjectNull) {




                    userDetailsLastName.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Writes password text into newPassword, which is observed in slot 1 (flag 0x2).
     */
    private InverseBindingListener registrationEditTextPasswordandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of userDetails.newPassword.value
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(registrationEditTextPassword);
            // localize variables for thread safety
            // userDetails.newPassword != null
            boolean userDetailsNewPasswordJavaLangObjectNull = false;
            // userDetails.newPassword
            androidx.lifecycle.MutableLiveData<java.lang.String> userDetailsNewPassword = null;
            // userDetails != null
            boolean userDetailsJavaLangObjectNull = false;
            // userDetails
            fi.welvofen.android.ekirja.registration.NewUserDetails userDetails = mUserDetails;



            // Both null checks must pass before anything is stored.
            userDetailsJavaLangObjectNull = (userDetails) != (null);
            if (userDetailsJavaLangObjectNull) {




                userDetailsNewPassword = userDetails.getNewPassword();

                userDetailsNewPasswordJavaLangObjectNull = (userDetailsNewPassword) != (null);
                if (userDetailsNewPasswordJavaLangObjectNull) {




                    userDetailsNewPassword.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Writes into confirmedPassword, which is observed in slot 4 (flag 0x10).
     */
    private InverseBindingListener registrationEditTextPasswordConfirmationandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of userDetails.confirmedPassword.value
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(registrationEditTextPasswordConfirmation);
            // localize variables for thread safety
            // userDetails.confirmedPassword
            androidx.lifecycle.MutableLiveData<java.lang.String> userDetailsConfirmedPassword = null;
            // userDetails
            fi.welvofen.android.ekirja.registration.NewUserDetails userDetails = mUserDetails;
            // userDetails.confirmedPassword != null
            boolean userDetailsConfirmedPasswordJavaLangObjectNull = false;
            // userDetails != null
            boolean userDetailsJavaLangObjectNull = false;



            // Both null checks must pass before anything is stored.
            userDetailsJavaLangObjectNull = (userDetails) != (null);
            if (userDetailsJavaLangObjectNull) {


                userDetailsConfirmedPassword = userDetails.getConfirmedPassword();

                userDetailsConfirmedPasswordJavaLangObjectNull = (userDetailsConfirmedPassword) != (null);
                if (userDetailsConfirmedPasswordJavaLangObjectNull) {




                    userDetailsConfirmedPassword.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Writes phone text into phoneNumber, which is observed in slot 2 (flag 0x4).
     */
    private InverseBindingListener registrationEditTextPhoneandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of userDetails.phoneNumber.value
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(registrationEditTextPhone);
            // localize variables for thread safety
            // userDetails.phoneNumber
            androidx.lifecycle.MutableLiveData<java.lang.String> userDetailsPhoneNumber = null;
            // userDetails
            fi.welvofen.android.ekirja.registration.NewUserDetails userDetails = mUserDetails;
            // userDetails != null
            boolean userDetailsJavaLangObjectNull = false;
            // userDetails.phoneNumber != null
            boolean userDetailsPhoneNumberJavaLangObjectNull = false;



            // Both null checks must pass before anything is stored.
            userDetailsJavaLangObjectNull = (userDetails) != (null);
            if (userDetailsJavaLangObjectNull) {


                userDetailsPhoneNumber = userDetails.getPhoneNumber();

                userDetailsPhoneNumberJavaLangObjectNull = (userDetailsPhoneNumber) != (null);
                if (userDetailsPhoneNumberJavaLangObjectNull) {




                    userDetailsPhoneNumber.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    public FragRegistrationBindingSw600dpLandImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated view tree and fills a 23-slot array. Tagged views go in
        // by their binding index, id-only views by sViewsWithIds, and the include by sIncludes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private FragRegistrationBindingSw600dpLandImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 8 is the number of observable slots, which matches localFieldId 0 to 7 in
        // onFieldChange. Each cast must agree with the slot layout in the static tables, or
        // construction throws ClassCastException.
        super(bindingComponent, root, 8
            , (fi.welvofen.android.ekirja.databinding.TemplateRegistrationAuthorizationBinding) bindings[9]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputEditText) bindings[5]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (com.google.android.material.textfield.TextInputEditText) bindings[7]
            , (com.google.android.material.textfield.TextInputEditText) bindings[8]
            , (com.google.android.material.textfield.TextInputLayout) bindings[17]
            , (com.google.android.material.textfield.TextInputLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[15]
            , (com.google.android.material.textfield.TextInputLayout) bindings[13]
            , (android.widget.TextView) bindings[11]
            , (com.google.android.material.textfield.TextInputLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[12]
            , (androidx.core.widget.NestedScrollView) bindings[10]
            , (com.google.android.material.textfield.TextInputLayout) bindings[20]
            , (com.google.android.material.textfield.TextInputLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[18]
            , (com.google.android.material.textfield.TextInputLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[21]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // mapBindings located these views through their tags. Once they are mapped the tags are no
        // longer needed, so they are cleared.
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView11 = (fi.welvofen.android.ekirja.databinding.TemplateRegistrationAuthorizationBinding) bindings[9];
        // Registers the include as a child of this binding.
        setContainedBinding(this.mboundView11);
        this.registrationEditTextEmail.setTag(null);
        this.registrationEditTextEmailConfirmation.setTag(null);
        this.registrationEditTextFirstName.setTag(null);
        this.registrationEditTextLastName.setTag(null);
        this.registrationEditTextPassword.setTag(null);
        this.registrationEditTextPasswordConfirmation.setTag(null);
        this.registrationEditTextPhone.setTag(null);
        // Stores this binding on the root view, so it can be looked up again from that view.
        setRootTag(root);
        // Schedules the first full bind; without it no input would get its text or its watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. The single bit 0x400 is in every mask tested in
                // executeBindings, so the next pass rereads all seven LiveData fields, pushes
                // consents to the include and attaches all text watchers.
                mDirtyFlags = 0x400L;
        }
        // The include keeps its own dirty flags, so it needs its own invalidation.
        mboundView11.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Own flags are checked under the lock; the include is then asked outside it. Either one
        // having work returns true.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView11.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Dispatches by BR id. 19 means consents and 33 means userDetails, the same ids later
        // given to notifyPropertyChanged. A wrong object type for a known id throws
        // ClassCastException.
        boolean variableSet = true;
        if (19 == variableId) {
            setConsents((fi.welvofen.android.ekirja.registration.RegistrationConsents) variable);
        }
        else if (33 == variableId) {
            setUserDetails((fi.welvofen.android.ekirja.registration.NewUserDetails) variable);
        }
        else {
            // Any other id changes nothing and reports false, so the caller can tell the variable
            // does not exist here.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setConsents(@Nullable fi.welvofen.android.ekirja.registration.RegistrationConsents Consents) {
        // The field is assigned before the flag is set. In executeBindings only the 0x500 check
        // reacts to flag 0x100, by passing consents to the include.
        this.mConsents = Consents;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        // Lets property-change callbacks registered on this binding see the new value.
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    @Override
    public void setUserDetails(@Nullable fi.welvofen.android.ekirja.registration.NewUserDetails UserDetails) {
        // Flag 0x200 is in all seven field masks. A new userDetails therefore makes the next pass
        // fetch every field LiveData again, move each observer to the new object and refresh every
        // input. A null userDetails clears all seven registrations and sets every input's text to
        // null.
        this.mUserDetails = UserDetails;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // LiveData bindings only observe while a lifecycle owner is set. Forwarding the owner
        // keeps the include observing under the same owner.
        super.setLifecycleOwner(lifecycleOwner);
        this.mboundView11.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration in executeBindings. Slot 5
        // is the included binding. Returning true makes the base class request a rebind; any other
        // id returns false and schedules nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeUserDetailsConfirmedEmailAddress((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeUserDetailsNewPassword((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeUserDetailsPhoneNumber((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeUserDetailsFirstName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeUserDetailsConfirmedPassword((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeRegistrationAuthorizationsContainer((fi.welvofen.android.ekirja.databinding.TemplateRegistrationAuthorizationBinding) object, fieldId);
            case 6 :
                return onChangeUserDetailsEmailAddress((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeUserDetailsLastName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeUserDetailsConfirmedEmailAddress(androidx.lifecycle.MutableLiveData<java.lang.String> UserDetailsConfirmedEmailAddress, int fieldId) {
        // LiveData observers report BR._all, so only that id marks the field. Flag bit n is 1 << n
        // for slot n; here slot 0 gives 0x1.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUserDetailsNewPassword(androidx.lifecycle.MutableLiveData<java.lang.String> UserDetailsNewPassword, int fieldId) {
        // Slot 1 sets 0x2, which drives the newPassword read and the password input.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUserDetailsPhoneNumber(androidx.lifecycle.MutableLiveData<java.lang.String> UserDetailsPhoneNumber, int fieldId) {
        // Slot 2 sets 0x4, which drives the phoneNumber read and the phone input.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUserDetailsFirstName(androidx.lifecycle.MutableLiveData<java.lang.String> UserDetailsFirstName, int fieldId) {
        // Slot 3 sets 0x8, which drives the firstName read and the first-name input.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUserDetailsConfirmedPassword(androidx.lifecycle.MutableLiveData<java.lang.String> UserDetailsConfirmedPassword, int fieldId) {
        // Slot 4 sets 0x10, which drives the confirmedPassword read and its input.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRegistrationAuthorizationsContainer(fi.welvofen.android.ekirja.databinding.TemplateRegistrationAuthorizationBinding RegistrationAuthorizationsContainer, int fieldId) {
        // Flag 0x20 is in no mask in executeBindings. A pass started only by it skips every read
        // and write, and its visible effect is the final executeBindingsOn for the include.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUserDetailsEmailAddress(androidx.lifecycle.MutableLiveData<java.lang.String> UserDetailsEmailAddress, int fieldId) {
        // Slot 6 sets 0x40, which drives the emailAddress read and the email input.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUserDetailsLastName(androidx.lifecycle.MutableLiveData<java.lang.String> UserDetailsLastName, int fieldId) {
        // Slot 7 sets 0x80, which drives the lastName read and the last-name input.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing happen in one locked step. A change that arrives during the pass
        // sets fresh bits for the next pass instead of being wiped by this one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String userDetailsConfirmedEmailAddressValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> userDetailsConfirmedEmailAddress = null;
        // mConsents and mUserDetails are each read once into locals, so the whole pass works from
        // one value per variable.
        fi.welvofen.android.ekirja.registration.RegistrationConsents Consents = mConsents;
        androidx.lifecycle.MutableLiveData<java.lang.String> userDetailsNewPassword = null;
        java.lang.String userDetailsNewPasswordValue = null;
        java.lang.String userDetailsPhoneNumberValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> userDetailsPhoneNumber = null;
        java.lang.String userDetailsFirstNameValue = null;
        fi.welvofen.android.ekirja.registration.NewUserDetails userDetails = mUserDetails;
        androidx.lifecycle.MutableLiveData<java.lang.String> userDetailsFirstName = null;
        java.lang.String userDetailsConfirmedPasswordValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> userDetailsConfirmedPassword = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> userDetailsEmailAddress = null;
        java.lang.String userDetailsEmailAddressValue = null;
        java.lang.String userDetailsLastNameValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> userDetailsLastName = null;

        // 0x6df is the OR of the seven field bits, 0x200 and 0x400. It leaves out 0x20 and 0x100,
        // so a pass caused only by consents or by the include skips every LiveData read.
        if ((dirtyFlags & 0x6dfL) != 0) {


            // Each field block runs on its own bit, on 0x200 (new userDetails) or on 0x400 (full
            // bind); 0x601 is confirmedEmailAddress's 0x1 plus those two.
            if ((dirtyFlags & 0x601L) != 0) {

                    if (userDetails != null) {
                        // read userDetails.confirmedEmailAddress
                        userDetailsConfirmedEmailAddress = userDetails.getConfirmedEmailAddress();
                    }
                    // Registration runs even with a null LiveData. That removes any observer still
                    // in slot 0 from an earlier userDetails, and a non-null LiveData takes over
                    // the slot.
                    updateLiveDataRegistration(0, userDetailsConfirmedEmailAddress);


                    // A null LiveData leaves the value null, and the matching setText below then
                    // writes null into the input.
                    if (userDetailsConfirmedEmailAddress != null) {
                        // read userDetails.confirmedEmailAddress.value
                        userDetailsConfirmedEmailAddressValue = userDetailsConfirmedEmailAddress.getValue();
                    }
            }
            // Same steps for newPassword in slot 1, on 0x2, 0x200 or 0x400.
            if ((dirtyFlags & 0x602L) != 0) {

                    if (userDetails != null) {
                        // read userDetails.newPassword
                        userDetailsNewPassword = userDetails.getNewPassword();
                    }
                    updateLiveDataRegistration(1, userDetailsNewPassword);


                    if (userDetailsNewPassword != null) {
                        // read userDetails.newPassword.value
                        userDetailsNewPasswordValue = userDetailsNewPassword.getValue();
                    }
            }
            // Same steps for phoneNumber in slot 2.
            if ((dirtyFlags & 0x604L) != 0) {

                    if (userDetails != null) {
                        // read userDetails.phoneNumber
                        userDetailsPhoneNumber = userDetails.getPhoneNumber();
                    }
                    updateLiveDataRegistration(2, userDetailsPhoneNumber);


                    if (userDetailsPhoneNumber != null) {
                        // read userDetails.phoneNumber.value
                        userDetailsPhoneNumberValue = userDetailsPhoneNumber.getValue();
                    }
            }
            // Example: the firstName LiveData changes, so dirtyFlags is 0x8. 0x8 & 0x6df is
            // nonzero, 0x8 & 0x601 is 0 and 0x8 & 0x608 is 0x8. Only this block and the first-name
            // setText run.
            if ((dirtyFlags & 0x608L) != 0) {

                    if (userDetails != null) {
                        // read userDetails.firstName
                        userDetailsFirstName = userDetails.getFirstName();
                    }
                    updateLiveDataRegistration(3, userDetailsFirstName);


                    if (userDetailsFirstName != null) {
                        // read userDetails.firstName.value
                        userDetailsFirstNameValue = userDetailsFirstName.getValue();
                    }
            }
            // Same steps for confirmedPassword in slot 4.
            if ((dirtyFlags & 0x610L) != 0) {

                    if (userDetails != null) {
                        // read userDetails.confirmedPassword
                        userDetailsConfirmedPassword = userDetails.getConfirmedPassword();
                    }
                    updateLiveDataRegistration(4, userDetailsConfirmedPassword);


                    if (userDetailsConfirmedPassword != null) {
                        // read userDetails.confirmedPassword.value
                        userDetailsConfirmedPasswordValue = userDetailsConfirmedPassword.getValue();
                    }
            }
            // emailAddress uses slot 6 and flag 0x40, because slot 5 belongs to the included
            // binding.
            if ((dirtyFlags & 0x640L) != 0) {

                    if (userDetails != null) {
                        // read userDetails.emailAddress
                        userDetailsEmailAddress = userDetails.getEmailAddress();
                    }
                    updateLiveDataRegistration(6, userDetailsEmailAddress);


                    if (userDetailsEmailAddress != null) {
                        // read userDetails.emailAddress.value
                        userDetailsEmailAddressValue = userDetailsEmailAddress.getValue();
                    }
            }
            // Same steps for lastName in slot 7 and flag 0x80.
            if ((dirtyFlags & 0x680L) != 0) {

                    if (userDetails != null) {
                        // read userDetails.lastName
                        userDetailsLastName = userDetails.getLastName();
                    }
                    updateLiveDataRegistration(7, userDetailsLastName);


                    if (userDetailsLastName != null) {
                        // read userDetails.lastName.value
                        userDetailsLastNameValue = userDetailsLastName.getValue();
                    }
            }
        }
        // 0x500 is the consents bit plus the full-bind bit. A new userDetails alone (0x200) does
        // not pass consents to the include again.
        if ((dirtyFlags & 0x500L) != 0) {

            this.mboundView11.setConsents(Consents);
        }
        // Runs when emailAddress or its owner changed, or on a full bind. The value read above is
        // written even when it is null.
        if ((dirtyFlags & 0x640L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.registrationEditTextEmail, userDetailsEmailAddressValue);
        }
        // Watchers are attached only on a full bind. The listener objects are fixed fields that
        // read mUserDetails when they fire, so a new userDetails does not need new watchers.
        if ((dirtyFlags & 0x400L) != 0) {

            // setTextWatcher replaces the watcher it attached to this view before, so repeated
            // full binds do not stack listeners.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.registrationEditTextEmail, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, registrationEditTextEmailandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.registrationEditTextEmailConfirmation, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, registrationEditTextEmailConfirmationandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.registrationEditTextFirstName, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, registrationEditTextFirstNameandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.registrationEditTextLastName, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, registrationEditTextLastNameandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.registrationEditTextPassword, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, registrationEditTextPasswordandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.registrationEditTextPasswordConfirmation, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, registrationEditTextPasswordConfirmationandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.registrationEditTextPhone, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, registrationEditTextPhoneandroidTextAttrChanged);
        }
        // Each setText below uses the same mask as its read block, so a view is written only when
        // its value was read in this pass.
        if ((dirtyFlags & 0x601L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.registrationEditTextEmailConfirmation, userDetailsConfirmedEmailAddressValue);
        }
        if ((dirtyFlags & 0x608L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.registrationEditTextFirstName, userDetailsFirstNameValue);
        }
        if ((dirtyFlags & 0x680L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.registrationEditTextLastName, userDetailsLastNameValue);
        }
        if ((dirtyFlags & 0x602L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.registrationEditTextPassword, userDetailsNewPasswordValue);
        }
        if ((dirtyFlags & 0x610L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.registrationEditTextPasswordConfirmation, userDetailsConfirmedPasswordValue);
        }
        // Phone text is written on 0x4, 0x200 or 0x400.
        if ((dirtyFlags & 0x604L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.registrationEditTextPhone, userDetailsPhoneNumberValue);
        }
        // The include runs last, after this pass has passed it the current consents.
        executeBindingsOn(mboundView11);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): userDetails.confirmedEmailAddress
        flag 1 (0x2L): userDetails.newPassword
        flag 2 (0x4L): userDetails.phoneNumber
        flag 3 (0x8L): userDetails.firstName
        flag 4 (0x10L): userDetails.confirmedPassword
        flag 5 (0x20L): RegistrationAuthorizationsContainer
        flag 6 (0x40L): userDetails.emailAddress
        flag 7 (0x80L): userDetails.lastName
        flag 8 (0x100L): consents
        flag 9 (0x200L): userDetails
        flag 10 (0x400L): null
    flag mapping end*/
}
