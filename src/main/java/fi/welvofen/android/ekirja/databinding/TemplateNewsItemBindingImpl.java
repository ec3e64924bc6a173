/*
 * Applies a NewsItem's title, publish time, category and cover URL to the news item layout.
 * Setting the item or calling invalidateAll records a bit in mDirtyFlags and requests a rebind.
 * executeBindings later snapshots and clears those bits under the object's lock, reads the item
 * once and writes all four views. The views are located once in the constructor through
 * mapBindings and kept in final fields. The item itself is not observed, so later changes inside a
 * NewsItem appear only after it is set again or the binding is invalidated.
 */
package fi.welvofen.android.ekirja.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import fi.welvofen.android.ekirja.R;

public class TemplateNewsItemBindingImpl extends TemplateNewsItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // sViewsWithIds maps view ids to array slots 5 to 8 for the guidelines and space, which
        // have no expressions; slots 0 to 4 hold the root and the bound views.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.news_item_guideline_main, 5);
        sViewsWithIds.put(R.id.news_item_guideline_secondary, 6);
        sViewsWithIds.put(R.id.news_item_guideline_third, 7);
        sViewsWithIds.put(R.id.news_item_space, 8);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;

    public TemplateNewsItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks mapBindings for a nine-slot array, one slot per referenced view, and hands it to
        // the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private TemplateNewsItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passing zero local fields means nothing is observed, which matches onFieldChange
        // returning false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (android.widget.Space) bindings[8]
            );
        // Each bound view is cast from its slot and then has its tag reset to null.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.newsCoverImage.setTag(null);
        // Records this binding on the root view; invalidateAll then forces the first full bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs, so a pending newsItem bit is replaced by the
                // invalidate bit; both fall under the 0x3 mask in executeBindings, so no update is
                // skipped.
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
        // Accepts only the id that setNewsItem also passes to notifyPropertyChanged; any other id
        // returns false so a caller can tell the variable does not belong to this layout. A value
        // that is not a NewsItem fails at the cast.
        if (22 == variableId) {
            setNewsItem((fi.welvofen.android.ekirja.news.NewsItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setNewsItem(@Nullable fi.welvofen.android.ekirja.news.NewsItem NewsItem) {
        // Stores the item before marking it dirty, so a pass that sees the bit also sees the new
        // item.
        this.mNewsItem = NewsItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies property listeners, then requestRebind schedules executeBindings instead of
        // updating the views immediately.
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the bits under the lock, so a setter that runs during a pass marks a
        // fresh rebind instead of having its bit wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        fi.welvofen.android.ekirja.news.NewsItem newsItem = mNewsItem;
        java.lang.String newsItemCategory = null;
        java.lang.String newsItemTitle = null;
        java.lang.String newsItemPublishTime = null;
        java.lang.String newsItemCoverUrl = null;

        // Either bit, a new item (0x1) or a full invalidate (0x2), triggers reading all four
        // properties; with a null item they stay null.
        if ((dirtyFlags & 0x3L) != 0) {

                if (newsItem != null) {
                    // read newsItem.category
                    newsItemCategory = newsItem.getCategory();
                    // read newsItem.title
                    newsItemTitle = newsItem.getTitle();
                    // read newsItem.coverUrl
                    newsItemCoverUrl = newsItem.getCoverUrl();
                    // read newsItem.publishTime
                    newsItemPublishTime = newsItem.getPublishTime();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Example: after invalidateAll with no item set, dirtyFlags is 0x2, so all three texts
            // receive null and loadNewsCoverImage receives a null URL.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, newsItemTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, newsItemPublishTime);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, newsItemCategory);
            fi.welvofen.android.ekirja.utils.ImageBindingAdaptersKt.loadNewsCoverImage(this.newsCoverImage, newsItemCoverUrl);
        }
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces this with 0x2 before any
     * pass runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): newsItem
        flag 1 (0x2L): null
    flag mapping end*/
}
