/*
 * Implements the permission group binding, copying a PermissionGroup's title and description into
 * the two text views. setPermissionGroup and invalidateAll raise bits in mDirtyFlags under the
 * object lock and request a rebind. executeBindings swaps the bits out, reads both strings from
 * the group when 0x1 or 0x2 is set, and writes them to the views.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class TemplatePrivacyItemPermissiongroupBindingImpl extends TemplatePrivacyItemPermissiongroupBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // mapBindings gets neither an include table nor an id lookup table for this layout.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public TemplatePrivacyItemPermissiongroupBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has three slots: 0 the root, 1 the title, 2 the description.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private TemplatePrivacyItemPermissiongroupBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 fills the description parameter and slot 1 the title, in the base constructor's
        // order; mixing them up would swap the two texts on screen.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.privacyItemPermissiongroupDescription.setTag(null);
        this.privacyItemPermissiongroupTitle.setTag(null);
        setRootTag(root);
        // Schedules a first pass so both views are set even before a group is assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs, since 0x2 alone already selects the whole update.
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
        // 24 is the only id taken; any other id returns false.
        if (24 == variableId) {
            setPermissionGroup((fi.welvofen.android.ekirja.consent.dataclass.PermissionGroup) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPermissionGroup(@Nullable fi.welvofen.android.ekirja.consent.dataclass.PermissionGroup PermissionGroup) {
        // The group is stored before the flag is raised, so the scheduled pass sees it.
        this.mPermissionGroup = PermissionGroup;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(24);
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
            // Taking and clearing the bits together under the lock keeps a concurrent
            // setPermissionGroup from being lost.
            mDirtyFlags = 0;
        }
        java.lang.String permissionGroupDescription = null;
        java.lang.String permissionGroupTitle = null;
        fi.welvofen.android.ekirja.consent.dataclass.PermissionGroup permissionGroup = mPermissionGroup;

        if ((dirtyFlags & 0x3L) != 0) {



                // For a null group both strings stay null, and both views are cleared.
                if (permissionGroup != null) {
                    // read permissionGroup.description
                    permissionGroupDescription = permissionGroup.getDescription();
                    // read permissionGroup.title
                    permissionGroupTitle = permissionGroup.getTitle();
                }
        }
        // The views are written only when 0x1 or 0x2 was pending, so a pass with nothing pending
        // changes nothing.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.privacyItemPermissiongroupDescription, permissionGroupDescription);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.privacyItemPermissiongroupTitle, permissionGroupTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): permissionGroup
        flag 1 (0x2L): null
    flag mapping end*/
}
