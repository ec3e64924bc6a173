/*
 * Implements the news list binding. It maps the layout's views once at construction and then keeps
 * a dirty-flag bitmask that tells executeBindings what to refresh. setShowNewsList marks bit 0x1,
 * invalidateAll sets 0x2, and executeBindings updates the views when either bit of 0x3 is set. The
 * mask is read and cleared under the object's lock, so a setter racing with a pass leaves its bit
 * for the next pass.
 */
package fi.welvofen.android.ekirja.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import fi.welvofen.android.ekirja.R;

public class FragNewsListBindingImpl extends FragNewsListBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.news_list_view_header, 3);
  }

  @NonNull
  private final ConstraintLayout mboundView0;

  /**
   * Starts with every bit set; the constructor's invalidateAll then replaces it with 0x2, so the
   * first pass refreshes everything.
   */
  private long mDirtyFlags = -1L;

  public FragNewsListBindingImpl(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private FragNewsListBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[1]
        , (RecyclerView) bindings[2]
        , (TextView) bindings[3]
        );
    this.mboundView0 = (ConstraintLayout) bindings[0];
    // Clears the tags that mapBindings read, then setRootTag records this binding on the root
    // view.
    this.mboundView0.setTag(null);
    this.newsListOfflineNoteArea.setTag(null);
    this.newsListRecyclerView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns rather than ORs: 0x2 alone already passes the 0x3 test in executeBindings, so a
      // pending 0x1 adds nothing.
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
    // Accepts only id 28, the id setShowNewsList reports to notifyPropertyChanged; any other id
    // returns false, and a null value fails when unboxed to boolean.
    if (28 == variableId) {
      setShowNewsList((Boolean) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setShowNewsList(boolean ShowNewsList) {
    this.mShowNewsList = ShowNewsList;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(28);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Returns false because the constructor declared zero observable local fields.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Snapshot and reset happen together, so a bit set during this pass triggers another one
      // instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    boolean showNewsList = mShowNewsList;
    int androidxDatabindingViewDataBindingSafeUnboxShowNewsListViewGONEViewVISIBLE = 0;
    int androidxDatabindingViewDataBindingSafeUnboxShowNewsListViewVISIBLEViewGONE = 0;

    if ((dirtyFlags & 0x3L) != 0) {
      if((dirtyFlags & 0x3L) != 0) {
        if (showNewsList) {
          dirtyFlags |= 0x8L;
          dirtyFlags |= 0x20L;
        }
        else {
          dirtyFlags |= 0x4L;
          dirtyFlags |= 0x10L;
        }
      }

      // Example: showNewsList true gives GONE here and VISIBLE in the next value; false swaps
      // them, so only one of the two views shows.
      androidxDatabindingViewDataBindingSafeUnboxShowNewsListViewGONEViewVISIBLE = ((androidx.databinding.ViewDataBinding.safeUnbox(showNewsList)) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
      androidxDatabindingViewDataBindingSafeUnboxShowNewsListViewVISIBLEViewGONE = ((androidx.databinding.ViewDataBinding.safeUnbox(showNewsList)) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
    }
    if ((dirtyFlags & 0x3L) != 0) {
      // The offline note is shown only while the news list is hidden.
      this.newsListOfflineNoteArea.setVisibility(androidxDatabindingViewDataBindingSafeUnboxShowNewsListViewGONEViewVISIBLE);
      this.newsListRecyclerView.setVisibility(androidxDatabindingViewDataBindingSafeUnboxShowNewsListViewVISIBLEViewGONE);
    }
  }
}
