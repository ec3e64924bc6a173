/*
 * Applies a Triangle and an optional visibility override to the four views of the book_triangle
 * layout: the root, a TriangleShapeView, an icon and a text. Each setter stores its value, sets a
 * bit in mDirtyFlags, notifies listeners and requests a rebind. executeBindings later copies and
 * clears the flags under the lock, then updates only the views whose inputs changed. Bit 0x1 marks
 * the override, 0x2 the triangle and 0x4 a full refresh. During a pass, 0x8 and 0x10 record
 * whether an override is present.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fi.welvofen.android.ekirja.app.widget.TriangleShapeView;

public class BookTriangleBindingImpl extends BookTriangleBinding  {

    /**
     * Both stay null, so mapBindings finds views only through their binding tags, with no included
     * layouts or extra id lookups.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout boundRoot;
    @NonNull
    private final fi.welvofen.android.ekirja.app.widget.TriangleShapeView boundShape;
    @NonNull
    private final android.widget.ImageView boundIcon;
    @NonNull
    private final android.widget.TextView boundText;

    public BookTriangleBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects four views into an array whose slots 0 to 3 the private constructor
        // unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private BookTriangleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means no observable objects are watched, which is why onFieldChange
        // returns false.
        super(bindingComponent, root, 0
            );
        this.boundRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Each setTag(null) clears the tag the layout used to locate the view, leaving that tag
        // free once the binding holds the reference.
        this.boundRoot.setTag(null);
        this.boundShape = (fi.welvofen.android.ekirja.app.widget.TriangleShapeView) bindings[1];
        this.boundShape.setTag(null);
        this.boundIcon = (android.widget.ImageView) bindings[2];
        this.boundIcon.setTag(null);
        this.boundText = (android.widget.TextView) bindings[3];
        this.boundText.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first binding pass fills all four views before any setter
        // runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, since 0x4 alone falls inside both the 0x7 and 0x6 masks
                // and so selects every branch in executeBindings.
                mDirtyFlags = 0x4L;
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
        // An unknown id leaves both variables untouched and returns false, so a caller can tell
        // this layout has no such variable. A value of the wrong type makes the cast throw
        // ClassCastException.
        boolean variableSet = true;
        // 31: triangleVisibilityOverride, 30: triangle
        if (31 == variableId) {
            setTriangleVisibilityOverride((Integer) variable);
        }
        else if (30 == variableId) {
            setTriangle((fi.welvofen.android.ekirja.bindable.Triangle) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTriangleVisibilityOverride(@Nullable Integer TriangleVisibilityOverride) {
        this.mTriangleVisibilityOverride = TriangleVisibilityOverride;
        synchronized(this) {
            // Only the override bit is set, so the next pass updates the root's visibility but
            // skips reading text, icon and color.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }
    public void setTriangle(@Nullable fi.welvofen.android.ekirja.bindable.Triangle Triangle) {
        this.mTriangle = Triangle;
        synchronized(this) {
            // Bit 0x2 lies inside both the 0x7 and 0x6 masks, so a new triangle refreshes
            // visibility as well as color, icon and text.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(30);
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
            // Copying and clearing under the lock means a setter that runs during this pass sets
            // fresh bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer triangleVisibilityOverride = mTriangleVisibilityOverride;
        fi.welvofen.android.ekirja.bindable.Triangle triangle = mTriangle;
        int triangleOverriddenVisibility = 0;
        int triangleVisibility = 0;
        android.graphics.drawable.Drawable triangleIcon = null;
        boolean triangleVisibilityOverrideNull = false;
        java.lang.String triangleText = null;
        int triangleColor = 0;

        // Example: after setTriangle alone, dirtyFlags is 0x2. Since 0x2 & 0x7 is nonzero, the
        // override is examined, and since 0x2 & 0x6 is nonzero, text, icon and color are read too.
        if ((dirtyFlags & 0x7L) != 0) {
                // read triangleVisibilityOverride == null
                triangleVisibilityOverrideNull = triangleVisibilityOverride == null;
                if ((dirtyFlags & 0x7L) != 0) {
                    if (triangleVisibilityOverrideNull) {
                        // 0x10 records a missing override, so the triangle's own visibility is
                        // read below.
                        dirtyFlags |= 0x10L;
                    }
                    else {
                        dirtyFlags |= 0x8L;
                    }
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {
                // With a null triangle the defaults stay: null text, null icon and color 0.
                if (triangle != null) {
                    // read Triangle.getText(getRoot().getContext())
                    triangleText = triangle.getText(getRoot().getContext());
                    // read Triangle.getIcon(getRoot().getContext())
                    triangleIcon = triangle.getIcon(getRoot().getContext());
                    // read Triangle.getColor(getRoot().getContext())
                    triangleColor = triangle.getColor(getRoot().getContext());
                }
        }
        // Without an override, the triangle's own visibility is used
        if ((dirtyFlags & 0x10L) != 0 && triangle != null) {
            triangleVisibility = triangle.getVisibility();
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Example: with a null override and a triangle visibility of 8, the result is 8. With
            // an override of 4, the result is 4 whatever the triangle says. With neither present,
            // it stays 0.
            triangleOverriddenVisibility = ((triangleVisibilityOverrideNull) ? (triangleVisibility) : (triangleVisibilityOverride.intValue()));
        }
        if ((dirtyFlags & 0x7L) != 0) {
            this.boundRoot.setVisibility(triangleOverriddenVisibility);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // Color, icon and text are pushed only when the triangle changed or a full refresh is
            // pending.
            TriangleShapeView.setShapeBackgroundColorDirect(this.boundShape, triangleColor);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.boundIcon, triangleIcon);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.boundText, triangleText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
