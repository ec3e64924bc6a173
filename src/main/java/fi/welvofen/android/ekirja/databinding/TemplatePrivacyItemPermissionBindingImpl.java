/*
 * Implements the permission row binding, which writes one value, the description title, into the
 * title text view. Setting the description or calling invalidateAll raises a bit in mDirtyFlags
 * and requests a rebind. executeBindings then takes and clears the bits under the lock and, when
 * 0x1 or 0x2 is set, copies getTitle into the view. The guideline and the switch are located, but
 * no value is bound to them here.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import fi.welvofen.android.ekirja.R;

public class TemplatePrivacyItemPermissionBindingImpl extends TemplatePrivacyItemPermissionBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The guideline and the switch are looked up by id and land in slots 2 and 3. Their tags
        // are not cleared below because no expression binds to them.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.guideline_switch, 2);
        sViewsWithIds.put(R.id.privacy_item_permission, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public TemplatePrivacyItemPermissionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has four slots: 0 the root, 1 the title, 2 the guideline, 3 the switch.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private TemplatePrivacyItemPermissionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Positions matter: slot 2 must hold the Guideline and slot 3 the SwitchCompat, or these
        // casts throw ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (androidx.appcompat.widget.SwitchCompat) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.privacyItemDescriptionTitle.setTag(null);
        setRootTag(root);
        // Queues an initial pass so the title is set, to null if no description has arrived yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Only id 23 is accepted; any other id returns false and leaves the binding unchanged.
        if (23 == variableId) {
            setPermissionDescription((fi.welvofen.android.ekirja.consent.dataclass.PermissionDescription) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPermissionDescription(@Nullable fi.welvofen.android.ekirja.consent.dataclass.PermissionDescription PermissionDescription) {
        this.mPermissionDescription = PermissionDescription;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners are told about property 23 before the rebind is requested.
        notifyPropertyChanged(23);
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
            dirtyFlags = mDirtyFlags;
            // Zeroing here, inside the same lock as the setter, keeps a description set during the
            // pass from being dropped.
            mDirtyFlags = 0;
        }
        fi.welvofen.android.ekirja.consent.dataclass.PermissionDescription permissionDescription = mPermissionDescription;
        java.lang.String permissionDescriptionTitle = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null description leaves permissionDescriptionTitle null, and the title view is
                // then cleared.
                if (permissionDescription != null) {
                    // read permissionDescription.title
                    permissionDescriptionTitle = permissionDescription.getTitle();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.privacyItemDescriptionTitle, permissionDescriptionTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): permissionDescription
        flag 1 (0x2L): null
    flag mapping end*/
}
