/*
 * Keeps the registration form's seven text inputs in step, both ways, with the LiveData fields of
 * a NewUserDetails object, and passes a RegistrationConsents object on to an included
 * authorization layout. A setter call or an observed LiveData change ORs a bit into mDirtyFlags
 * and requests a rebind. executeBindings then takes and clears those bits under the lock. It
 * re-reads only the LiveData whose bits, or the userDetails or full-refresh bits, are set, moves
 * the observers onto them and writes their values into the EditTexts. In the other direction, a
 * text watcher on each EditText copies typed text back into the matching LiveData, whose observer
 * then sets that field's bit. The included binding is linked, invalidated, given the lifecycle
 * owner and executed together with this one.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fi.welvofen.android.ekirja.R;

/**
 * Binding class for the registration fragment layout; the view fields and the mUserDetails and
 * mConsents variables it reads and writes are inherited from FragRegistrationBinding.
 */
public class FragRegistrationBindingImpl extends FragRegistrationBinding  {

    /**
     * Describes the one include in the layout: the view at binding slot 1 hosts
     * template_registration_authorization, whose binding object is stored at slot 9.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views at slots 10 to 17 have ids but no bound expressions, so mapBindings locates them by id
     * and the constructor only casts them into their fields.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 18 is the total number of binding slots and must equal the count passed to mapBindings
        // in the public constructor.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(18);
        sIncludes.setIncludes(1, 
            new String[] {"template_registration_authorization"},
            new int[] {9},
            new int[] {R.layout.template_registration_authorization});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.registration_header_info, 10);
        sViewsWithIds.put(R.id.registration_first_name_input_layout, 11);
        sViewsWithIds.put(R.id.registration_last_name_input_layout, 12);
        sViewsWithIds.put(R.id.registration_phone_input_layout, 13);
        sViewsWithIds.put(R.id.registration_email_input_layout, 14);
        sViewsWithIds.put(R.id.registration_email_confirmation_input_layout, 15);
        sViewsWithIds.put(R.id.registration_password_input_layout, 16);
        sViewsWithIds.put(R.id.registration_password_confirmation_input_layout, 17);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener registrationEditTextEmailandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs on each text change of the email EditText: it reads the current text and writes it
        // into userDetails.emailAddress, and it does nothing if userDetails or that LiveData is
        // null, so text typed before a NewUserDetails is set is not stored anywhere.
        @Override
        public void onChange() {
            // Inverse of userDetails.emailAddress.value
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(registrationEditTextEmail);
            // localize variables for thread safety
            // userDetails != null
            boolean userDetailsJavaLangObjectNull = false;
            // userDetails.emailAddress != null
            boolean userDetailsEmailAddressJavaLangObjectNull = false;
            // userDetails
            fi.welvofen.android.ekirja.registration.NewUserDetails userDetails = mUserDetails;
            // userDetails.emailAddress
            androidx.lifecycle.MutableLiveData<java.lang.String> userDetailsEmailAddress = null;


            userDetailsJavaLangObjectNull = (userDetails) != (null);
            if (userDetailsJavaLangObjectNull) {




                userDetailsEmailAddress = userDetails.getEmailAddress();

                userDetailsEmailAddressJavaLangObjectNull = (userDetailsEmailAddress) != (null);
                if (userDetailsEmailAddressJavaLangObjectNull) {




                    // LiveData.setValue must run on the main thread; it fires the observer
                    // registered in executeBindings, which sets bit 0x40, so the same text is
                    // written back to the view on the next pass.
                    userDetailsEmailAddress.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same pattern for the email confirmation field, writing into
     * userDetails.confirmedEmailAddress; the write comes back through bit 0x1.
     */
    private androidx.databinding.InverseBindingListener registrationEditTextEmailConfirmationandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of userDetails.confirmedEmailAddress.value
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(registrationEditTextEmailConfirmation);
            // localize variables for thread safety
            // userDetails != null
            boolean userDetailsJavaLangObjectNull = false;
            // userDetails.confirmedEmailAddress != null
            boolean userDetailsConfirmedEmailAddressJavaLangObjectNull = false;
            // userDetails.confirmedEmailAddress
            androidx.lifecycle.MutableLiveData<java.lang.String> userDetailsConfirmedEmailAddress = null;
            // userDetails
            fi.welvofen.android.ekirja.registration.NewUserDetails userDetails = mUserDetails;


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
     * Same pattern for the first-name field, writing into userDetails.firstName; the write comes
     * back through bit 0x8.
     */
    private androidx.databinding.InverseBindingListener registrationEditTextFirstNameandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of userDetails.firstName.value
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(registrationEditTextFirstName);
            // localize variables for thread safety
            // userDetails != null
            boolean userDetailsJavaLangObjectNull = false;
            // userDetails.firstName != null
            boolean userDetailsFirstNameJavaLangObjectNull = false;
            // userDetails.firstName
            androidx.lifecycle.MutableLiveData<java.lang.String> userDetailsFirstName = null;
            // userDetails
            fi.welvofen.android.ekirja.registration.NewUserDetails userDetails = mUserDetails;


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
     * Same pattern for the last-name field, writing into userDetails.lastName; the write comes
     * back through bit 0x80.
     */
    private androidx.databinding.InverseBindingListener registrationEditTextLastNameandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of userDetails.lastName.value
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(registrationEditTextLastName);
            // localize variables for thread safety
            // userDetails != null
            boolean userDetailsJavaLangObjectNull = false;
            // userDetails.lastName != null
            boolean userDetailsLastNameJavaLangObjectNull = false;
            // userDetails.lastName
            androidx.lifecycle.MutableLiveData<java.lang.String> userDetailsLastName = null;
            // userDetails
            fi.welvofen.android.ekirja.registration.NewUserDetails userDetails = mUserDetails;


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
     * Same pattern for the password field, writing into userDetails.newPassword; the write comes
     * back through bit 0x2.
     */
    private androidx.databinding.InverseBindingListener registrationEditTextPasswordandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of userDetails.newPassword.value
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(registrationEditTextPassword);
            // localize variables for thread safety
            // userDetails != null
            boolean userDetailsJavaLangObjectNull = false;
            // userDetails
            fi.welvofen.android.ekirja.registration.NewUserDetails userDetails = mUserDetails;
            // userDetails.newPassword != null
            boolean userDetailsNewPasswordJavaLangObjectNull = false;
            // userDetails.newPassword
            androidx.lifecycle.MutableLiveData<java.lang.String> userDetailsNewPassword = null;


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
     * Same pattern for the password confirmation field, writing into
     * userDetails.confirmedPassword; the write comes back through bit 0x10.
     */
    private androidx.databinding.InverseBindingListener registrationEditTextPasswordConfirmationandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of userDetails.confirmedPassword.value
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(registrationEditTextPasswordConfirmation);
            // localize variables for thread safety
            // userDetails.confirmedPassword
            androidx.lifecycle.MutableLiveData<java.lang.String> userDetailsConfirmedPassword = null;
            // userDetails.confirmedPassword != null
            boolean userDetailsConfirmedPasswordJavaLangObjectNull = false;
            // userDetails
            fi.welvofen.android.ekirja.registration.NewUserDetails userDetails = mUserDetails;
            // userDetails != null
            boolean userDetailsJavaLangObjectNull = false;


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
     * Same pattern for the phone field, writing into userDetails.phoneNumber; the write comes back
     * through bit 0x4.
     */
    private androidx.databinding.InverseBindingListener registrationEditTextPhoneandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of userDetails.phoneNumber.value
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(registrationEditTextPhone);
            // localize variables for thread safety
            // userDetails.phoneNumber
            androidx.lifecycle.MutableLiveData<java.lang.String> userDetailsPhoneNumber = null;
            // userDetails.phoneNumber != null
            boolean userDetailsPhoneNumberJavaLangObjectNull = false;
            // userDetails
            fi.welvofen.android.ekirja.registration.NewUserDetails userDetails = mUserDetails;
            // userDetails != null
            boolean userDetailsJavaLangObjectNull = false;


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

    /**
     * mapBindings walks the view tree under root and fills an 18-slot array with the tagged views,
     * the id-only views listed in sViewsWithIds and the included binding described by sIncludes.
     */
    public FragRegistrationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each slot into the superclass's field order, and some positions receive null. The 8
     * passed to super is the number of observable local fields, matching the ids 0 to 7 that
     * onFieldChange dispatches on.
     */
    private FragRegistrationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 8
            , (fi.welvofen.android.ekirja.databinding.TemplateRegistrationAuthorizationBinding) bindings[9]
            , (com.google.android.material.textfield.TextInputEditText) bindings[5]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            , (com.google.android.material.textfield.TextInputEditText) bindings[7]
            , (com.google.android.material.textfield.TextInputEditText) bindings[8]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[15]
            , (com.google.android.material.textfield.TextInputLayout) bindings[14]
            , null
            , (com.google.android.material.textfield.TextInputLayout) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (com.google.android.material.textfield.TextInputLayout) bindings[12]
            , null
            , (androidx.core.widget.NestedScrollView) bindings[0]
            , (com.google.android.material.textfield.TextInputLayout) bindings[17]
            , (com.google.android.material.textfield.TextInputLayout) bindings[16]
            , null
            , (com.google.android.material.textfield.TextInputLayout) bindings[13]
            , null
            );
        // Links the included binding to this one, so a rebind that the include requests is routed
        // through this binding.
        setContainedBinding(this.registrationAuthorizationsContainer);
        // Clears the binding tags that the layout put on these views, now that mapBindings has
        // used them to find each view.
        this.registrationEditTextEmail.setTag(null);
        this.registrationEditTextEmailConfirmation.setTag(null);
        this.registrationEditTextFirstName.setTag(null);
        this.registrationEditTextLastName.setTag(null);
        this.registrationEditTextPassword.setTag(null);
        this.registrationEditTextPasswordConfirmation.setTag(null);
        this.registrationEditTextPhone.setTag(null);
        // The ConstraintLayout at slot 1 hosts the include and has no superclass field, so it is
        // kept here only so that its tag can be cleared.
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.registrationNestedScrollView.setTag(null);
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // Sets only the full-refresh bit and schedules the first pass, which attaches the text
        // watchers and fills every field.
        invalidateAll();
    }

    /**
     * Replaces the flags with 0x400 rather than ORing it in. 0x400 is part of every mask tested in
     * executeBindings, so all values, the consents and the text watchers are redone on the next
     * pass. Example: 0x400 & 0x601 = 0x400, which is non-zero, so the confirmation email is
     * re-read even though bit 0x1 is clear.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x400L;
        }
        // The include keeps its own dirty flags, so it has to be invalidated separately for a full
        // refresh to reach it.
        registrationAuthorizationsContainer.invalidateAll();
        requestRebind();
    }

    /**
     * Reads its own flags under the same lock the setters use, then asks the include; it returns
     * true if either has work pending.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (registrationAuthorizationsContainer.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Routes a variable given by numeric id: 19 goes to setConsents and 33 goes to setUserDetails,
     * the same ids those setters pass to notifyPropertyChanged. Any other id returns false and
     * changes nothing; a value of the wrong type fails at the cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            if (19 == variableId) {
                setConsents((fi.welvofen.android.ekirja.registration.RegistrationConsents) variable);
            }
            else if (33 == variableId) {
                setUserDetails((fi.welvofen.android.ekirja.registration.NewUserDetails) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    /**
     * Sets bit 0x100, which executeBindings tests only in mask 0x500, so a new consents object is
     * only forwarded to the include and causes no re-read of the text fields. The field is
     * assigned before the bit is set, so the pass that sees the bit reads the new object.
     */
    @Override
    public void setConsents(@Nullable fi.welvofen.android.ekirja.registration.RegistrationConsents Consents) {
        this.mConsents = Consents;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    /**
     * Sets bit 0x200, which is in the mask of every userDetails field, so the next pass re-reads
     * all seven LiveData references from the new object and moves the observers off the old ones.
     * Passing null unregisters all seven, and that pass writes null text, which empties the
     * EditTexts.
     */
    @Override
    public void setUserDetails(@Nullable fi.welvofen.android.ekirja.registration.NewUserDetails UserDetails) {
        this.mUserDetails = UserDetails;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    /**
     * Both this binding and the include need a lifecycle owner for their LiveData registrations to
     * observe changes, so the owner is passed down as well.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        registrationAuthorizationsContainer.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Called when an observed object changes. localFieldId is the id given to
     * updateLiveDataRegistration and selects the handler. A true result makes the base class
     * schedule a rebind; unknown ids return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
    /**
     * Each LiveData handler below reacts only to fieldId 0, the id with which a LiveData change is
     * reported. It ORs in that field's single bit and returns true; any other fieldId returns
     * false and no rebind follows.
     */
    private boolean onChangeUserDetailsConfirmedEmailAddress(androidx.lifecycle.MutableLiveData<java.lang.String> UserDetailsConfirmedEmailAddress, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
            return true;
        }
        return false;
    }
    private boolean onChangeUserDetailsNewPassword(androidx.lifecycle.MutableLiveData<java.lang.String> UserDetailsNewPassword, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
            return true;
        }
        return false;
    }
    private boolean onChangeUserDetailsPhoneNumber(androidx.lifecycle.MutableLiveData<java.lang.String> UserDetailsPhoneNumber, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
            return true;
        }
        return false;
    }
    private boolean onChangeUserDetailsFirstName(androidx.lifecycle.MutableLiveData<java.lang.String> UserDetailsFirstName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
            return true;
        }
        return false;
    }
    private boolean onChangeUserDetailsConfirmedPassword(androidx.lifecycle.MutableLiveData<java.lang.String> UserDetailsConfirmedPassword, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
            return true;
        }
        return false;
    }
    /**
     * Handles change notices from the included binding: fieldId 0 sets bit 0x20, and other ids are
     * ignored.
     */
    private boolean onChangeRegistrationAuthorizationsContainer(fi.welvofen.android.ekirja.databinding.TemplateRegistrationAuthorizationBinding RegistrationAuthorizationsContainer, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
            return true;
        }
        return false;
    }
    private boolean onChangeUserDetailsEmailAddress(androidx.lifecycle.MutableLiveData<java.lang.String> UserDetailsEmailAddress, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
            return true;
        }
        return false;
    }
    private boolean onChangeUserDetailsLastName(androidx.lifecycle.MutableLiveData<java.lang.String> UserDetailsLastName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
                }
            return true;
        }
        return false;
    }

    /**
     * Copies and zeroes mDirtyFlags under the lock, so a change that arrives during this pass sets
     * fresh bits for the next pass instead of being lost. Each userDetails field is then handled
     * the same way: its mask is its own bit plus 0x200 (userDetails replaced) plus 0x400 (full
     * refresh).
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String userDetailsConfirmedEmailAddressValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> userDetailsConfirmedEmailAddress = null;
        java.lang.String userDetailsNewPasswordValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> userDetailsNewPassword = null;
        // The variable is read once into a local, so the whole pass uses one object even if
        // setUserDetails runs meanwhile.
        fi.welvofen.android.ekirja.registration.NewUserDetails userDetails = mUserDetails;
        java.lang.String userDetailsPhoneNumberValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> userDetailsPhoneNumber = null;
        java.lang.String userDetailsFirstNameValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> userDetailsFirstName = null;
        java.lang.String userDetailsConfirmedPasswordValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> userDetailsConfirmedPassword = null;
        java.lang.String userDetailsEmailAddressValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> userDetailsEmailAddress = null;
        java.lang.String userDetailsLastNameValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> userDetailsLastName = null;
        // Consents is read into a local for the same reason, before any view is touched.
        fi.welvofen.android.ekirja.registration.RegistrationConsents consents = mConsents;

        // 0x6df is the OR of the seven field masks, so all LiveData reads are skipped when only
        // the consents bit or the include bit is set.
        if ((dirtyFlags & 0x6dfL) != 0) {


            // Example: a change to confirmedEmailAddress sets 0x1. 0x1 & 0x601 is non-zero, so
            // this block runs, while 0x1 & 0x602 = 0, so the password block is skipped.
            if ((dirtyFlags & 0x601L) != 0) {

                    if (userDetails != null) {
                        // read userDetails.confirmedEmailAddress
                        userDetailsConfirmedEmailAddress = userDetails.getConfirmedEmailAddress();
                    }
                    // Registering under local id 0 observes this LiveData and drops the observer
                    // from whatever LiveData held id 0 before; with null it only drops the old
                    // one. The id must match the case that handles it in onFieldChange.
                    updateLiveDataRegistration(0, userDetailsConfirmedEmailAddress);


                    // A null LiveData or a null value leaves the string null, and the text setter
                    // below then shows empty text.
                    if (userDetailsConfirmedEmailAddress != null) {
                        // read userDetails.confirmedEmailAddress.value
                        userDetailsConfirmedEmailAddressValue = userDetailsConfirmedEmailAddress.getValue();
                    }
            }
            // newPassword follows the same steps under local id 1 and bit 0x2.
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
            // phoneNumber follows the same steps under local id 2 and bit 0x4.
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
            // firstName follows the same steps under local id 3 and bit 0x8.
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
            // confirmedPassword follows the same steps under local id 4 and bit 0x10.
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
            // emailAddress uses local id 6, because id 5 belongs to the included binding; its bit
            // is 0x40.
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
            // lastName follows the same steps under local id 7 and bit 0x80.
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
        // batch finished
        if ((dirtyFlags & 0x500L) != 0) {

            // The include receives consents when they are replaced (0x100) or on a full refresh
            // (0x400); what it then redraws depends on its own flags.
            this.registrationAuthorizationsContainer.setConsents(consents);
        }
        if ((dirtyFlags & 0x640L) != 0) {

            // The adapter's setText leaves the view alone when its text already matches, so the
            // echo of the user's own typing does not reset the cursor or start a loop.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.registrationEditTextEmail, userDetailsEmailAddressValue);
        }
        // Text watchers are attached only on a full refresh, and each call replaces any watcher
        // attached by an earlier one. Only the last argument, the inverse listener, is non-null,
        // so each watcher does nothing but report text changes back into userDetails.
        if ((dirtyFlags & 0x400L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.registrationEditTextEmail, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, registrationEditTextEmailandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.registrationEditTextEmailConfirmation, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, registrationEditTextEmailConfirmationandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.registrationEditTextFirstName, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, registrationEditTextFirstNameandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.registrationEditTextLastName, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, registrationEditTextLastNameandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.registrationEditTextPassword, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, registrationEditTextPasswordandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.registrationEditTextPasswordConfirmation, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, registrationEditTextPasswordConfirmationandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.registrationEditTextPhone, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, registrationEditTextPhoneandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x601L) != 0) {

            // The view is updated only when its own bit, the userDetails bit or the full-refresh
            // bit is set, so editing one field never rewrites the others.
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
        if ((dirtyFlags & 0x604L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.registrationEditTextPhone, userDetailsPhoneNumberValue);
        }
        // Runs the include's pending bindings after this binding's own updates, so it sees the
        // consents that were just handed to it.
        executeBindingsOn(registrationAuthorizationsContainer);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): userDetails.confirmedEmailAddress
        flag 1 (0x2L): userDetails.newPassword
        flag 2 (0x4L): userDetails.phoneNumber
        flag 3 (0x8L): userDetails.firstName
        flag 4 (0x10L): userDetails.confirmedPassword
        flag 5 (0x20L): registrationAuthorizationsContainer
        flag 6 (0x40L): userDetails.emailAddress
        flag 7 (0x80L): userDetails.lastName
        flag 8 (0x100L): consents
        flag 9 (0x200L): userDetails
        flag 10 (0x400L): null
    flag mapping end*/
}
