/*
 * Connects a registration consent layout to a RegistrationConsents variable. The first three
 * entries of its consentTemplates LiveData list fill five text views and two checkboxes, and taps
 * on the boxes are written back into the matching template's user selection. Every change source
 * (setConsents, invalidateAll and the LiveData observer in slot 0) only sets bits in mDirtyFlags
 * under a lock and asks for a rebind. executeBindings later snapshots and clears those bits, reads
 * the whole chain from consents to each template and pushes the values into the views. The
 * constructor must end with invalidateAll so that the first pass both fills the views and installs
 * the two inverse listeners.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;

import fi.welvofen.android.ekirja.R;

public class TemplateRegistrationAuthorizationBindingImpl extends TemplateRegistrationAuthorizationBinding  {

    /**
     * There are no included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps views that have ids but no binding expressions to the slots 8 to 12 they take in
        // the bindings array; these views are only handed to the superclass and never receive
        // values here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.registration_kirja_conditions, 8);
        sViewsWithIds.put(R.id.registration_general_conditions, 9);
        sViewsWithIds.put(R.id.registration_service_policy, 10);
        sViewsWithIds.put(R.id.registration_error_other_message, 11);
        sViewsWithIds.put(R.id.registration_button_register, 12);
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView7;

    /**
     * The count 13 sizes the bindings array to hold slots 0 to 12. Slots 8 to 12 come from
     * sViewsWithIds and the others from the layout's binding tags.
     */
    public TemplateRegistrationAuthorizationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private TemplateRegistrationAuthorizationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 tells the superclass to keep one local observer slot, used for the
        // consentTemplates LiveData at index 0. The cast order must match the superclass
        // constructor's parameter order, since the views are passed by position.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.Button) bindings[12]
            , (android.widget.CheckBox) bindings[3]
            , (android.widget.CheckBox) bindings[6]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[10]
            );
        // Views that carry expressions but have no public field are kept privately. Clearing each
        // tag removes the binding marker that mapBindings relied on.
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        // The container and the two checkboxes are superclass fields; their binding tags are
        // cleared the same way.
        this.registrationAuthorizations.setTag(null);
        this.registrationCheckboxCompanyOffer.setTag(null);
        this.registrationCheckboxMandatory.setTag(null);
        // Stores this binding on the root so it can be recovered from the view later.
        setRootTag(root);
        // Sets the dirty flags so that the first executeBindings pass fills every view and
        // installs the checkbox listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Replaces the all-ones start value with flag 0x4 alone. executeBindings tests mask 0x7
        // for the data reads and 0x4 for the listener setup, so this single bit drives both.
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the 0x4 left from construction until the
            // first pass runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 19 is the binding id of the consents variable
        if (19 == variableId) {
            setConsents((fi.welvofen.android.ekirja.registration.RegistrationConsents) variable);
        }
        else {
            // Any other id returns false so the caller can tell that the variable does not belong
            // to this layout.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setConsents(@Nullable fi.welvofen.android.ekirja.registration.RegistrationConsents Consents) {
        // Null is allowed. The next pass then shows null texts and unchecked boxes and drops the
        // LiveData observer.
        this.mConsents = Consents;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Id 19 announces the consents change to observers of this binding, and requestRebind
        // schedules the pass that applies it.
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the LiveData registered in executeBindings. No other slot is observed,
        // so any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeConsentsGetConsentTemplates((androidx.lifecycle.LiveData<java.util.List<fi.welvofen.android.ekirja.consent.dataclass.RegistrationConsentTemplate>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeConsentsGetConsentTemplates(androidx.lifecycle.LiveData<java.util.List<fi.welvofen.android.ekirja.consent.dataclass.RegistrationConsentTemplate>> ConsentsGetConsentTemplates, int fieldId) {
        // Only fieldId 0 sets flag 0x1. Returning true lets the superclass schedule a rebind,
        // while false leaves the views untouched.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags in one locked step means a change that arrives during the
        // pass sets fresh bits and causes another pass rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reading consents once into a local keeps every read in this pass on the same object,
        // even if setConsents runs meanwhile.
        fi.welvofen.android.ekirja.registration.RegistrationConsents consents = mConsents;
        androidx.lifecycle.LiveData<java.util.List<fi.welvofen.android.ekirja.consent.dataclass.RegistrationConsentTemplate>> consentsGetConsentTemplates = null;
        java.util.List<fi.welvofen.android.ekirja.consent.dataclass.RegistrationConsentTemplate> consentsGetConsentTemplatesGetValue = null;
        fi.welvofen.android.ekirja.consent.dataclass.RegistrationConsentTemplate consentsGetConsentTemplatesGetValueGetFromList0 = null;
        fi.welvofen.android.ekirja.consent.dataclass.RegistrationConsentTemplate consentsGetConsentTemplatesGetValueGetFromList1 = null;
        fi.welvofen.android.ekirja.consent.dataclass.RegistrationConsentTemplate consentsGetConsentTemplatesGetValueGetFromList2 = null;
        boolean consentsGetConsentTemplatesGetValueGetFromList0UserSelection = false;
        java.lang.String consentsGetConsentTemplatesGetValueGetFromList0Heading = null;
        java.lang.String consentsGetConsentTemplatesGetValueGetFromList0Label = null;
        boolean consentsGetConsentTemplatesGetValueGetFromList1UserSelection = false;
        java.lang.String consentsGetConsentTemplatesGetValueGetFromList1Heading = null;
        java.lang.String consentsGetConsentTemplatesGetValueGetFromList1Label = null;
        java.lang.String consentsGetConsentTemplatesGetValueGetFromList2Footer = null;

        // Flags 0x1, 0x2 and 0x4 all lead to the same full read, because each view depends on the
        // whole chain from consents down to one template.
        if ((dirtyFlags & 0x7L) != 0) {


                if (consents != null) {
                    // read Consents.consentTemplates
                    consentsGetConsentTemplates = consents.getConsentTemplates();
                }
                // This runs even when the LiveData is null: it points observer slot 0 at the
                // current LiveData and drops any earlier one, so a replaced consents object stops
                // driving this layout.
                updateLiveDataRegistration(0, consentsGetConsentTemplates);


                if (consentsGetConsentTemplates != null) {
                    // read Consents.consentTemplates.getValue()
                    consentsGetConsentTemplatesGetValue = consentsGetConsentTemplates.getValue();
                }


                // getFromList yields null for an index outside the list. For example, a list of
                // two templates leaves entry 2 null, and the footer view is then set to null text.
                if (consentsGetConsentTemplatesGetValue != null) {
                    // read Consents.consentTemplates.getValue().getFromList(0)
                    consentsGetConsentTemplatesGetValueGetFromList0 = getFromList(consentsGetConsentTemplatesGetValue, 0);
                    // read Consents.consentTemplates.getValue().getFromList(2)
                    consentsGetConsentTemplatesGetValueGetFromList2 = getFromList(consentsGetConsentTemplatesGetValue, 2);
                    // read Consents.consentTemplates.getValue().getFromList(1)
                    consentsGetConsentTemplatesGetValueGetFromList1 = getFromList(consentsGetConsentTemplatesGetValue, 1);
                }


                // A missing entry keeps the defaults, which are null text and an unchecked box.
                if (consentsGetConsentTemplatesGetValueGetFromList0 != null) {
                    // read Consents.consentTemplates.getValue().getFromList(0).userSelection
                    consentsGetConsentTemplatesGetValueGetFromList0UserSelection = consentsGetConsentTemplatesGetValueGetFromList0.getUserSelection();
                    // read Consents.consentTemplates.getValue().getFromList(0).heading
                    consentsGetConsentTemplatesGetValueGetFromList0Heading = consentsGetConsentTemplatesGetValueGetFromList0.getHeading();
                    // read Consents.consentTemplates.getValue().getFromList(0).label
                    consentsGetConsentTemplatesGetValueGetFromList0Label = consentsGetConsentTemplatesGetValueGetFromList0.getLabel();
                }
                if (consentsGetConsentTemplatesGetValueGetFromList2 != null) {
                    // read Consents.consentTemplates.getValue().getFromList(2).footer
                    consentsGetConsentTemplatesGetValueGetFromList2Footer = consentsGetConsentTemplatesGetValueGetFromList2.getFooter();
                }
                if (consentsGetConsentTemplatesGetValueGetFromList1 != null) {
                    // read Consents.consentTemplates.getValue().getFromList(1).userSelection
                    consentsGetConsentTemplatesGetValueGetFromList1UserSelection = consentsGetConsentTemplatesGetValueGetFromList1.getUserSelection();
                    // read Consents.consentTemplates.getValue().getFromList(1).heading
                    consentsGetConsentTemplatesGetValueGetFromList1Heading = consentsGetConsentTemplatesGetValueGetFromList1.getHeading();
                    // read Consents.consentTemplates.getValue().getFromList(1).label
                    consentsGetConsentTemplatesGetValueGetFromList1Label = consentsGetConsentTemplatesGetValueGetFromList1.getLabel();
                }
        }
        // Entry 0 gives its heading to mboundView1, its label to mboundView2 and its selection to
        // the mandatory box. Entry 1 does the same for mboundView4, mboundView5 and the company
        // offer box. Entry 2 supplies only its footer, to mboundView7.
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, consentsGetConsentTemplatesGetValueGetFromList0Heading);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, consentsGetConsentTemplatesGetValueGetFromList0Label);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, consentsGetConsentTemplatesGetValueGetFromList1Heading);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, consentsGetConsentTemplatesGetValueGetFromList1Label);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, consentsGetConsentTemplatesGetValueGetFromList2Footer);
            // CompoundButtonBindingAdapter.setChecked leaves a box alone when its state already
            // matches, so pushing back a value that a tap just wrote does not call the inverse
            // listener again.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.registrationCheckboxCompanyOffer, consentsGetConsentTemplatesGetValueGetFromList1UserSelection);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.registrationCheckboxMandatory, consentsGetConsentTemplatesGetValueGetFromList0UserSelection);
        }
        // The listeners do not depend on data, so they are installed only on the 0x4 pass. The
        // null argument means the boxes get no plain change listener, only the inverse one.
        if ((dirtyFlags & 0x4L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.registrationCheckboxCompanyOffer, (android.widget.CompoundButton.OnCheckedChangeListener)null, registrationCheckboxCompanyOfferandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.registrationCheckboxMandatory, (android.widget.CompoundButton.OnCheckedChangeListener)null, registrationCheckboxMandatoryandroidCheckedAttrChanged);
        }
    }
    /**
     * Writes the company offer box state into entry 1's user selection. Each link of the chain is
     * read afresh from mConsents and checked for null, so a tap is dropped without error while
     * consents, its LiveData, the list or entry 1 is absent.
     */
    private InverseBindingListener registrationCheckboxCompanyOfferandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of Consents.consentTemplates.getValue().getFromList(1).userSelection
            //         is Consents.consentTemplates.getValue().getFromList(1).setUserSelection(((boolean) callbackArg_0))
            boolean callbackArg_0 = registrationCheckboxCompanyOffer.isChecked();
            // localize variables for thread safety
            // Consents.consentTemplates.getValue().getFromList(1)
            fi.welvofen.android.ekirja.consent.dataclass.RegistrationConsentTemplate consentsGetConsentTemplatesGetValueGetFromList1 = null;
            // Consents.consentTemplates.getValue()
            java.util.List<fi.welvofen.android.ekirja.consent.dataclass.RegistrationConsentTemplate> consentsGetConsentTemplatesGetValue = null;
            // Consents.consentTemplates
            androidx.lifecycle.LiveData<java.util.List<fi.welvofen.android.ekirja.consent.dataclass.RegistrationConsentTemplate>> consentsGetConsentTemplates = null;
            // Consents
            fi.welvofen.android.ekirja.registration.RegistrationConsents consents = mConsents;
            // Consents != null
            boolean consentsJavaLangObjectNull = false;
            // Consents.consentTemplates != null
            boolean consentsGetConsentTemplatesJavaLangObjectNull = false;
            // Consents.consentTemplates.getValue() != null
            boolean consentsGetConsentTemplatesGetValueJavaLangObjectNull = false;
            // Consents.consentTemplates.getValue().getFromList(1) != null
            boolean consentsGetConsentTemplatesGetValueGetFromList1JavaLangObjectNull = false;



            consentsJavaLangObjectNull = (consents) != (null);
            if (consentsJavaLangObjectNull) {


                consentsGetConsentTemplates = consents.getConsentTemplates();

                consentsGetConsentTemplatesJavaLangObjectNull = (consentsGetConsentTemplates) != (null);
                if (consentsGetConsentTemplatesJavaLangObjectNull) {


                    consentsGetConsentTemplatesGetValue = consentsGetConsentTemplates.getValue();

                    consentsGetConsentTemplatesGetValueJavaLangObjectNull = (consentsGetConsentTemplatesGetValue) != (null);
                    if (consentsGetConsentTemplatesGetValueJavaLangObjectNull) {


                        consentsGetConsentTemplatesGetValueGetFromList1 = getFromList(consentsGetConsentTemplatesGetValue, 1);

                        consentsGetConsentTemplatesGetValueGetFromList1JavaLangObjectNull = (consentsGetConsentTemplatesGetValueGetFromList1) != (null);
                        if (consentsGetConsentTemplatesGetValueGetFromList1JavaLangObjectNull) {




                            // The template is changed in place. No dirty flag is set here, so the
                            // box keeps the state the user gave it until another source triggers a
                            // pass.
                            consentsGetConsentTemplatesGetValueGetFromList1.setUserSelection(callbackArg_0);
                        }
                    }
                }
            }
        }
    };
    /**
     * Works the same way as the company offer listener, but for the mandatory box and entry 0.
     */
    private InverseBindingListener registrationCheckboxMandatoryandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of Consents.consentTemplates.getValue().getFromList(0).userSelection
            //         is Consents.consentTemplates.getValue().getFromList(0).setUserSelection(((boolean) callbackArg_0))
            boolean callbackArg_0 = registrationCheckboxMandatory.isChecked();
            // localize variables for thread safety
            // Consents.consentTemplates.getValue().getFromList(0)
            fi.welvofen.android.ekirja.consent.dataclass.RegistrationConsentTemplate consentsGetConsentTemplatesGetValueGetFromList0 = null;
            // Consents != null
            boolean consentsJavaLangObjectNull = false;
            // Consents.consentTemplates != null
            boolean consentsGetConsentTemplatesJavaLangObjectNull = false;
            // Consents.consentTemplates.getValue().getFromList(0) != null
            boolean consentsGetConsentTemplatesGetValueGetFromList0JavaLangObjectNull = false;
            // Consents.consentTemplates
            androidx.lifecycle.LiveData<java.util.List<fi.welvofen.android.ekirja.consent.dataclass.RegistrationConsentTemplate>> consentsGetConsentTemplates = null;
            // Consents
            fi.welvofen.android.ekirja.registration.RegistrationConsents consents = mConsents;
            // Consents.consentTemplates.getValue()
            java.util.List<fi.welvofen.android.ekirja.consent.dataclass.RegistrationConsentTemplate> consentsGetConsentTemplatesGetValue = null;
            // Consents.consentTemplates.getValue() != null
            boolean consentsGetConsentTemplatesGetValueJavaLangObjectNull = false;



            consentsJavaLangObjectNull = (consents) != (null);
            if (consentsJavaLangObjectNull) {


                consentsGetConsentTemplates = consents.getConsentTemplates();

                consentsGetConsentTemplatesJavaLangObjectNull = (consentsGetConsentTemplates) != (null);
                if (consentsGetConsentTemplatesJavaLangObjectNull) {


                    consentsGetConsentTemplatesGetValue = consentsGetConsentTemplates.getValue();

                    consentsGetConsentTemplatesGetValueJavaLangObjectNull = (consentsGetConsentTemplatesGetValue) != (null);
                    if (consentsGetConsentTemplatesGetValueJavaLangObjectNull) {


                        consentsGetConsentTemplatesGetValueGetFromList0 = getFromList(consentsGetConsentTemplatesGetValue, 0);

                        consentsGetConsentTemplatesGetValueGetFromList0JavaLangObjectNull = (consentsGetConsentTemplatesGetValueGetFromList0) != (null);
                        if (consentsGetConsentTemplatesGetValueGetFromList0JavaLangObjectNull) {




                            consentsGetConsentTemplatesGetValueGetFromList0.setUserSelection(callbackArg_0);
                        }
                    }
                }
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Consents.consentTemplates
        flag 1 (0x2L): Consents
        flag 2 (0x4L): null
    flag mapping end*/
}
