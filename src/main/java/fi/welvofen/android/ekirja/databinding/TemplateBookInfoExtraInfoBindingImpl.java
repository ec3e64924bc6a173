/*
 * Implements the extra-info row: it records title and value, marks which one changed in a bit
 * mask, and on the next binding pass writes them to the two TextViews. The row's root LinearLayout
 * is hidden whenever value is null. Setters and invalidateAll only set bits and call
 * requestRebind. executeBindings later reads and clears the mask under the same lock and updates
 * only the views whose inputs changed.
 */
package fi.welvofen.android.ekirja.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class TemplateBookInfoExtraInfoBindingImpl extends TemplateBookInfoExtraInfoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public TemplateBookInfoExtraInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 3-slot array for the private constructor: the root LinearLayout at
        // 0, the name TextView at 1 and the value TextView at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private TemplateBookInfoExtraInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0 means nothing observable is tracked, which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            );
        // Clears the tags on every bound view, root included, then setRootTag marks the root with
        // this binding.
        this.extraInfoName.setTag(null);
        this.extraInfoValue.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Forces the first pass to bind both fields even if no setter is ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than OR-ed because bit 0x4 overlaps both masks in
                // executeBindings (0x5 for title, 0x6 for value), so any bits already pending are
                // covered anyway.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any pending bit means a binding pass is still due.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Accepts the same ids the setters pass to notifyPropertyChanged: 29 for title and 34 for
        // value. Other ids return false, telling the caller this binding has no such variable. A
        // non-String value throws ClassCastException.
        if (29 == variableId) {
            setTitle((String) variable);
        }
        else if (34 == variableId) {
            setValue((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
        synchronized(this) {
            // Bit 0x1 marks only the title, so the next pass rewrites the name text and leaves the
            // value view alone.
            mDirtyFlags |= 0x1L;
        }
        // Notifies any property listeners first. requestRebind then schedules executeBindings
        // instead of running it immediately.
        notifyPropertyChanged(29);
        super.requestRebind();
    }
    @Override
    public void setValue(@Nullable String Value) {
        this.mValue = Value;
        synchronized(this) {
            // Bit 0x2 marks only the value; the next pass touches the value text and the root's
            // visibility, but not the name.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(34);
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
            // The mask is copied and reset under the lock, so a setter called during this pass
            // sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String title = mTitle;
        java.lang.String value = mValue;
        int valueVISIBLE = 0;

        // Example: after setValue(null), only 0x2 is set. 0x2 & 0x6 is non-zero and value is null,
        // so valueVISIBLE stays 0 and becomes GONE. 0x2 & 0x5 is 0, so the name text is left as it
        // was.
        if ((dirtyFlags & 0x6L) != 0) {
                if (value != null) {
                    valueVISIBLE = 1;
                }
            if((dirtyFlags & 0x6L) != 0) {
                if(valueVISIBLE != 0) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
                // shown only when a value is set
                valueVISIBLE = ((valueVISIBLE != 0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Runs after setTitle (0x1) or a full refresh (0x4).
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.extraInfoName, title);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.extraInfoValue, value);
            // Applies to the root, so the whole row, name included, disappears, and GONE also
            // gives its space back to the parent.
            this.mboundView0.setVisibility(valueVISIBLE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
