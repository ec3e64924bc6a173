/*
 * Binds a NewsItem to the vertical news layout by setting the title, category, publish time and
 * cover URL. It also derives two properties of the root view: the background colour from the read
 * state and the visibility from validity. Setters and invalidateAll mark bits in mDirtyFlags and
 * request a rebind, and executeBindings then snapshots the bits, evaluates the item once and
 * updates every view together. No views are located by id, so the five-slot bindings array holds
 * only the root and the four bound views. The item is not observed for changes.
 */
package fi.welvofen.android.ekirja.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import fi.welvofen.android.ekirja.R;

public class TemplateNewsItemVerticalBindingImpl extends TemplateNewsItemVerticalBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // A null map means every view this class keeps is found through its binding rather than
        // its id.
        sViewsWithIds = null;
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;

    public TemplateNewsItemVerticalBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root in 0, the cover image in 1 and the text views in 2 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private TemplateNewsItemVerticalBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, so onFieldChange has nothing to react to.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        // The tags of all captured views are reset to null.
        this.newsCoverImage2.setTag(null);
        setRootTag(root);
        // Sets 0x2 so the first pass binds everything, even before an item is given.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces all bits with 0x2; because executeBindings tests the 0x3 mask, this
                // also covers a pending item change.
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
        // Accepts only the id that setNewsItem uses with notifyPropertyChanged; any other id
        // returns false and the value is ignored.
        if (22 == variableId) {
            setNewsItem((fi.welvofen.android.ekirja.news.NewsItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setNewsItem(@Nullable fi.welvofen.android.ekirja.news.NewsItem NewsItem) {
        // The field is written before the dirty bit, so a pass that sees the bit reads the new
        // item.
        this.mNewsItem = NewsItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because no field is observed.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset under the lock keep a concurrent setNewsItem from being lost,
            // since its bit lands in the cleared field and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Defaults used when no item is set: both flags are false and all strings are null.
        boolean newsItemRead = false;
        boolean newsItemIsValid = false;
        fi.welvofen.android.ekirja.news.NewsItem newsItem = mNewsItem;
        java.lang.String newsItemCategory = null;
        java.lang.String newsItemTitle = null;
        java.lang.String newsItemPublishTime = null;
        java.lang.String newsItemCoverUrl = null;

        if ((dirtyFlags & 0x3L) != 0) {

                if (newsItem != null) {
                    // read newsItem.read
                    newsItemRead = newsItem.isRead();
                    // read newsItem.category
                    newsItemCategory = newsItem.getCategory();
                    // read newsItem.publishTime
                    newsItemPublishTime = newsItem.getPublishTime();
                    // read newsItem.valid
                    newsItemIsValid = newsItem.isValid();
                    // read newsItem.title
                    newsItemTitle = newsItem.getTitle();
                    // read newsItem.coverUrl
                    newsItemCoverUrl = newsItem.getCoverUrl();
                }
            // Records which colour branch applies, 0x8 for read and 0x4 for unread, as listed in
            // the flag mapping.
            if((dirtyFlags & 0x3L) != 0) {
                if(newsItemRead) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            // Likewise records 0x20 for a valid item and 0x10 for an invalid one.
            if((dirtyFlags & 0x3L) != 0) {
                if(newsItemIsValid) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
        }
        int mboundView0JavaLangObjectNullBooleanObjectNullBooleanNewsItemReadAndroidColorTransparentAndroidColorNewsItemBlue = 0;
        int newsItemIsValidInt0ViewGONE = 0;

        // Example: an unread, valid item gives news_item_blue and visibility 0, while a read,
        // invalid one gives transparent and GONE. With no item both booleans are false, so the row
        // is blue and GONE. The colours are resolved through mboundView0's resources.
        if ((dirtyFlags & 0x3L) != 0) {

                // read ((newsItem.read) ? (@color/transparent) : (@color/news_item_blue))
                mboundView0JavaLangObjectNullBooleanObjectNullBooleanNewsItemReadAndroidColorTransparentAndroidColorNewsItemBlue = ((newsItemRead) ? (getColorFromResource(mboundView0, R.color.transparent)) : (getColorFromResource(mboundView0, R.color.news_item_blue)));
            if ((dirtyFlags & 0x3L) != 0) {
                // read newsItem.valid ? 0 : View.GONE
                newsItemIsValidInt0ViewGONE = ((newsItemIsValid) ? (0) : (android.view.View.GONE));
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Visibility and background apply to the root, so an invalid item hides the whole
            // cell; the colour int is converted to a drawable before setBackground.
            this.mboundView0.setVisibility(newsItemIsValidInt0ViewGONE);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, androidx.databinding.adapters.Converters.convertColorToDrawable(mboundView0JavaLangObjectNullBooleanObjectNullBooleanNewsItemReadAndroidColorTransparentAndroidColorNewsItemBlue));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, newsItemTitle);
            // Category goes to mboundView3 and publish time to mboundView4, the reverse of the
            // assignment in the horizontal news item binding.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, newsItemCategory);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, newsItemPublishTime);
            fi.welvofen.android.ekirja.utils.ImageBindingAdaptersKt.loadNewsCoverImage(this.newsCoverImage2, newsItemCoverUrl);
        }
    }
    /**
     * The all-ones start value is replaced by invalidateAll in the constructor; this field only
     * ever holds bits 0 and 1, and bits 2 to 5 exist only in the local copy.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): newsItem
        flag 1 (0x2L): null
        flag 2 (0x4L): newsItem.read ? @color/transparent : @color/news_item_blue
        flag 3 (0x8L): newsItem.read ? @color/transparent : @color/news_item_blue
        flag 4 (0x10L): newsItem.valid ? 0 : View.GONE
        flag 5 (0x20L): newsItem.valid ? 0 : View.GONE
    flag mapping end*/
}
