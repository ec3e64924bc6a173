/*
 * Implements the heading binding by tracking pending work in the mDirtyFlags bitmask and pushing
 * ConsentTemplate values into the views. The constructor locates the views, clears their tags and
 * calls invalidateAll. setConsentTemplate, and setVariable through it, end in requestRebind, which
 * schedules executeBindings. That method takes and clears the flags under the object lock, reads
 * header, formatted heading, isHeaderPresent and isFirst from the template, and sets the texts and
 * visibilities. Each method here touches mDirtyFlags only inside synchronized(this).
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class TemplatePrivacyItemHeadingBindingImpl extends TemplatePrivacyItemHeadingBinding  {

    /**
     * Both tables stay null, so mapBindings gets neither an include table nor an id lookup table
     * for this layout.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public TemplatePrivacyItemHeadingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has four slots: index 0 is the root ConstraintLayout, 1 the spacer, 2 the
        // heading text and 3 the header text, as the casts below read them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private TemplatePrivacyItemHeadingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the base constructor, so slot 3 becomes privacyItemHeader and
        // slot 2 becomes privacyItemHeading; swapping them would put the header text in the
        // heading view. The local field count is 0 because nothing here is observed, which is also
        // why onFieldChange returns false.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.headingSpacer.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.privacyItemHeader.setTag(null);
        this.privacyItemHeading.setTag(null);
        // Stores this binding on the root view so DataBindingUtil can find it from that view
        // later.
        setRootTag(root);
        // Forces a first pass: even with no template set, executeBindings runs the 0x3 branch and
        // puts the views into their null-template state.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment is enough, because 0x1 and 0x2 both pass the same 0x3 mask and
                // the higher bits are recomputed from the template on every pass.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 18 is the only id this binding accepts; any other id returns false so the caller can
        // tell the variable was not taken. The same id is sent by notifyPropertyChanged below.
        if (18 == variableId) {
            setConsentTemplate((fi.welvofen.android.ekirja.consent.dataclass.ConsentTemplate) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setConsentTemplate(@Nullable fi.welvofen.android.ekirja.consent.dataclass.ConsentTemplate ConsentTemplate) {
        // The field is written before the flag is raised, so the pass scheduled below reads the
        // new template.
        this.mConsentTemplate = ConsentTemplate;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under the lock means a setter that runs during this pass raises
            // a fresh flag and gets its own rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String consentTemplateHeader = null;
        java.lang.String consentTemplateFormattedHeading = null;
        fi.welvofen.android.ekirja.consent.dataclass.ConsentTemplate consentTemplate = mConsentTemplate;
        int consentTemplateFirstViewGONEViewVISIBLE = 0;
        int consentTemplateIsHeaderPresentViewVISIBLEViewGONE = 0;
        boolean consentTemplateFirst = false;
        boolean consentTemplateIsHeaderPresent = false;

        // This is true when the template changed (0x1) or everything was invalidated (0x2).
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null template the defaults stand: both texts stay null, the header is
                // GONE because isHeaderPresent stays false, and the spacer is VISIBLE because
                // isFirst stays false.
                if (consentTemplate != null) {
                    // read consentTemplate.header
                    consentTemplateHeader = consentTemplate.getHeader();
                    // read consentTemplate.formattedHeading
                    consentTemplateFormattedHeading = consentTemplate.getFormattedHeading();
                    // read consentTemplate.isHeaderPresent()
                    consentTemplateIsHeaderPresent = consentTemplate.isHeaderPresent();
                    // read consentTemplate.isFirst()
                    consentTemplateFirst = consentTemplate.isFirst();
                }
            // Bits 0x4 to 0x20 are set on the local copy only; mDirtyFlags itself is not changed.
            if((dirtyFlags & 0x3L) != 0) {
                if(consentTemplateIsHeaderPresent) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(consentTemplateFirst) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read consentTemplate.isHeaderPresent() ? View.VISIBLE : View.GONE
            consentTemplateIsHeaderPresentViewVISIBLEViewGONE = ((consentTemplateIsHeaderPresent) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read consentTemplate.isFirst() ? View.GONE : View.VISIBLE
            consentTemplateFirstViewGONEViewVISIBLE = ((consentTemplateFirst) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // For example, a template with isHeaderPresent true and isFirst true gives a VISIBLE
        // header and a GONE spacer. isHeaderPresent false hides the header instead.
        if ((dirtyFlags & 0x3L) != 0) {

            this.headingSpacer.setVisibility(consentTemplateFirstViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.privacyItemHeader, consentTemplateHeader);
            this.privacyItemHeader.setVisibility(consentTemplateIsHeaderPresentViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.privacyItemHeading, consentTemplateFormattedHeading);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): consentTemplate
        flag 1 (0x2L): null
        flag 2 (0x4L): consentTemplate.isHeaderPresent() ? View.VISIBLE : View.GONE
        flag 3 (0x8L): consentTemplate.isHeaderPresent() ? View.VISIBLE : View.GONE
        flag 4 (0x10L): consentTemplate.isFirst() ? View.GONE : View.VISIBLE
        flag 5 (0x20L): consentTemplate.isFirst() ? View.GONE : View.VISIBLE
    flag mapping end*/
}
