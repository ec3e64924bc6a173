/*
 * Implements the home binding. It maps the layout's views into a sixteen-slot array, hands
 * fourteen of them to the parent class and keeps two more, a ConstraintLayout and a Space, whose
 * visibility follows showNewsList. Changes are tracked as bits in mDirtyFlags under a lock:
 * setting the flag or invalidating everything marks a bit and requests a rebind. executeBindings
 * later takes and clears the bits and applies visibility, always leaving one of the two views
 * VISIBLE and the other GONE.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import fi.welvofen.android.ekirja.R;

public class FragBookHomeBindingImpl extends FragBookHomeBinding  {

    /**
     * No included layouts, so mapBindings has no includes to expand.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to their slot in the bindings array. Slots 0, 1 and 2 are absent; they hold
     * the root scroll view and the two views this class binds itself.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.home_recent_read_list, 3);
        sViewsWithIds.put(R.id.current_books_progress_bar, 4);
        sViewsWithIds.put(R.id.home_recent_read_placeholder, 5);
        sViewsWithIds.put(R.id.home_recent_read_placeholder_guideline, 6);
        sViewsWithIds.put(R.id.home_empty_book_cover_list, 7);
        sViewsWithIds.put(R.id.home_recent_read_placeholder_text, 8);
        sViewsWithIds.put(R.id.home_recent_bought, 9);
        sViewsWithIds.put(R.id.recent_books_progress_bar, 10);
        sViewsWithIds.put(R.id.home_recent_bought_placeholder, 11);
        sViewsWithIds.put(R.id.home_recent_bought_placeholder_text, 12);
        sViewsWithIds.put(R.id.home_news_list_more_area, 13);
        sViewsWithIds.put(R.id.home_news_list_more, 14);
        sViewsWithIds.put(R.id.home_news_list_view, 15);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    @NonNull
    private final android.widget.Space mboundView2;

    public FragBookHomeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 is the array length, one past 15, the largest slot used in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private FragBookHomeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable objects are watched, which is why
        // onFieldChange returns false. Each cast must match the view type the layout has in that
        // slot.
        super(bindingComponent, root, 0
            , (android.widget.ProgressBar) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (androidx.core.widget.NestedScrollView) bindings[0]
            , (android.widget.TextView) bindings[14]
            , (android.widget.LinearLayout) bindings[13]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ProgressBar) bindings[10]
            );
        this.homeMainScrollView.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.Space) bindings[2];
        this.mboundView2.setTag(null);
        // Stores this binding on the root view, so the view can be traced back to its binding.
        setRootTag(root);
        // Forces a first full bind, so the two views take their visibility from the default false
        // value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of OR-ing: 0x2 alone already makes executeBindings refresh
                // everything, because it tests the 0x3 mask.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A set bit, whether from the setter or from invalidateAll, means the views lag behind
            // the state.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 28 is the only id handled; any other id returns false, so the caller knows the variable
        // was not accepted. The cast unboxes, so a null or non-Boolean variable throws.
        if (28 == variableId) {
            setShowNewsList((boolean) variable);
            variableSet = true;
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setShowNewsList(boolean ShowNewsList) {
        // Stores the value first so the later bind pass reads it; bit 0x1 then marks it changed.
        this.mShowNewsList = ShowNewsList;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of property 28, the id setVariable routes here, then requests a
        // rebind. The views change later in executeBindings, not during this call.
        notifyPropertyChanged(28);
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
            // Takes the bits and clears them in one locked step. A change that arrives during this
            // pass sets a fresh bit and triggers another pass, so it is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean showNewsList = mShowNewsList;
        int androidxDatabindingViewDataBindingSafeUnboxShowNewsListViewVISIBLEViewGONE = 0;
        int showNewsListViewGONEViewVISIBLE = 0;

        // The mask 0x3 covers both the setter bit 0x1 and the invalidate bit 0x2.
        if ((dirtyFlags & 0x3L) != 0) {



                if (showNewsList) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x10L;
                }
            // read showNewsList ? View.GONE : View.VISIBLE
            androidxDatabindingViewDataBindingSafeUnboxShowNewsListViewVISIBLEViewGONE = ((showNewsList) ? (View.GONE) : (View.VISIBLE));
            // read showNewsList ? View.VISIBLE : View.GONE
            showNewsListViewGONEViewVISIBLE = ((showNewsList) ? (View.VISIBLE) : (View.GONE));
        }
        // Example: with showNewsList true, mboundView1 becomes VISIBLE and mboundView2 GONE; with
        // false, mboundView1 becomes GONE and mboundView2 VISIBLE.
        if ((dirtyFlags & 0x3L) != 0) {

            this.mboundView1.setVisibility(showNewsListViewGONEViewVISIBLE);
            this.mboundView2.setVisibility(androidxDatabindingViewDataBindingSafeUnboxShowNewsListViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
