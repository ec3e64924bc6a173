/*
 * Binds a book detail screen's views to the LiveData values of a BookInfoModel and sends six click
 * targets to a BookInfoFragment presenter. Setting the model or the presenter, or a change in any
 * observed LiveData, ORs a bit into mDirtyFlags and asks for a rebind. executeBindings then copies
 * and clears those bits, recomputes only the values whose bits are set, writes them to the views,
 * and finally runs the eight included child bindings. The flag word is only touched while
 * synchronized on this binding, so setters and change callbacks can mark work while a pass is
 * copying it. Click handlers read the presenter when the click happens, not during binding.
 */
package fi.welvofen.android.ekirja.databinding;

import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.bindable.Triangle;
import fi.welvofen.android.ekirja.bookinfo.BookInfoFragment;
import fi.welvofen.android.ekirja.bookinfo.BookInfoModel;
import fi.welvofen.android.ekirja.data.entities.Book;
import fi.welvofen.android.ekirja.data.entities.ContentType;
import fi.welvofen.android.ekirja.data.entities.Publisher;
import fi.welvofen.android.ekirja.storage.model.BookReadingStatus;
import fi.welvofen.android.ekirja.utils.ImageBindingAdaptersKt;

/**
 * Fills the view fields of the abstract FragBookInfoBinding and reads its mPresenter and
 * mBookInfoViewModel fields. Because it implements the Listener interface, each OnClickListener
 * created in the constructor calls back into _internalCallbackOnClick with its own source id, from
 * 1 to 6, and that id alone picks the presenter method.
 */
public class FragBookInfoBindingImpl extends FragBookInfoBinding implements fi.welvofen.android.ekirja.generated.callback.OnClickListener.Listener {

    /**
     * Describes the layouts included in the bound layout. For each host slot it gives the
     * include's tag name, the slot that will hold the child binding, and the layout resource to
     * inflate.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps views that have a resource id but no bound expression to their slots, so mapBindings
     * can find them by id instead of by tag.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 54 is the total number of slots in the bindings array. It must match the count passed to
        // mapBindings in the public constructor, because slots 0 to 53 are all indexed below.
        sIncludes = new ViewDataBinding.IncludedLayouts(54);
        // The ConstraintLayout in slot 1 hosts one book_triangle include. Its binding is stored in
        // slot 34 and reaches the base class as the include field.
        sIncludes.setIncludes(1, 
            new String[] {"book_triangle"},
            new int[] {34},
            new int[] {fi.welvofen.android.ekirja.R.layout.book_triangle});
        // The LinearLayout in slot 33 hosts seven copies of the same extra-info template, stored
        // in slots 35 to 41. The copies differ only by slot, so each gets its own mboundView33…
        // field and, on full invalidation, its own title.
        sIncludes.setIncludes(33, 
            new String[] {"template_book_info_extra_info", "template_book_info_extra_info", "template_book_info_extra_info", "template_book_info_extra_info", "template_book_info_extra_info", "template_book_info_extra_info", "template_book_info_extra_info"},
            new int[] {35, 36, 37, 38, 39, 40, 41},
            new int[] {fi.welvofen.android.ekirja.R.layout.template_book_info_extra_info, fi.welvofen.android.ekirja.R.layout.template_book_info_extra_info, fi.welvofen.android.ekirja.R.layout.template_book_info_extra_info, fi.welvofen.android.ekirja.R.layout.template_book_info_extra_info, fi.welvofen.android.ekirja.R.layout.template_book_info_extra_info, fi.welvofen.android.ekirja.R.layout.template_book_info_extra_info, fi.welvofen.android.ekirja.R.layout.template_book_info_extra_info});
        // Slots 42 to 53 hold the four guidelines, the flow helper, a linear layout and the icon
        // and label pairs of three action rows. These views are passed to the base class, but
        // executeBindings never writes to them.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(fi.welvofen.android.ekirja.R.id.vertical_left_guideline_first, 42);
        sViewsWithIds.put(fi.welvofen.android.ekirja.R.id.vertical_right_guideline_second, 43);
        sViewsWithIds.put(fi.welvofen.android.ekirja.R.id.vertical_left_guideline_second, 44);
        sViewsWithIds.put(fi.welvofen.android.ekirja.R.id.vertical_right_guideline_first, 45);
        sViewsWithIds.put(fi.welvofen.android.ekirja.R.id.linearLayout, 46);
        sViewsWithIds.put(fi.welvofen.android.ekirja.R.id.remove_from_bookshelf_imageView, 47);
        sViewsWithIds.put(fi.welvofen.android.ekirja.R.id.remove_from_bookshelf_textView, 48);
        sViewsWithIds.put(fi.welvofen.android.ekirja.R.id.read_status_imageView, 49);
        sViewsWithIds.put(fi.welvofen.android.ekirja.R.id.read_status_textView, 50);
        sViewsWithIds.put(fi.welvofen.android.ekirja.R.id.download_status_imageView, 51);
        sViewsWithIds.put(fi.welvofen.android.ekirja.R.id.download_book_status_textView, 52);
        sViewsWithIds.put(fi.welvofen.android.ekirja.R.id.flow, 53);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;
    /**
     * The ConstraintLayout that hosts the triangle include. It only has its tag cleared and
     * receives no bound values.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    /**
     * Spinner for the decrypting state. Its visibility follows the model's decryptingEbook value.
     */
    @NonNull
    private final android.widget.ProgressBar mboundView10;
    /**
     * The row whose click runs source id 5, which calls the presenter's
     * modifyBookReadStatusHandler.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView16;
    /**
     * In slot order, the seven extra-info rows show file format, publisher, publish year, ebook
     * page count, ISBN, translator and categories. Titles are set once on full invalidation; each
     * value is set when its own flag is set.
     */
    @NonNull
    private final fi.welvofen.android.ekirja.databinding.TemplateBookInfoExtraInfoBinding mboundView33;
    @NonNull
    private final fi.welvofen.android.ekirja.databinding.TemplateBookInfoExtraInfoBinding mboundView331;
    @NonNull
    private final fi.welvofen.android.ekirja.databinding.TemplateBookInfoExtraInfoBinding mboundView332;
    @NonNull
    private final fi.welvofen.android.ekirja.databinding.TemplateBookInfoExtraInfoBinding mboundView333;
    @NonNull
    private final fi.welvofen.android.ekirja.databinding.TemplateBookInfoExtraInfoBinding mboundView334;
    @NonNull
    private final fi.welvofen.android.ekirja.databinding.TemplateBookInfoExtraInfoBinding mboundView335;
    @NonNull
    private final fi.welvofen.android.ekirja.databinding.TemplateBookInfoExtraInfoBinding mboundView336;
    /**
     * Label that shows reading progress as text, for example 42%. It is visible only while
     * progress is above zero.
     */
    @NonNull
    private final android.widget.TextView mboundView8;
    // listener Objects
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    /**
     * The number in each callback field name is its source id plus five: mCallback6 carries id 1
     * and mCallback11 carries id 6. Each listener is created once in the constructor and attached
     * only on full invalidation.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * mapBindings walks the inflated tree once and fills a 54-slot array, using view tags, the
     * include table and the id table. It then hands that array to the private constructor.
     */
    public FragBookInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 54, sIncludes, sViewsWithIds));
    }
    /**
     * The slot views are passed to the base class in the order of its constructor's parameters.
     * The 27 is the number of observable local fields, slots 0 to 26, which matches the cases
     * handled in onFieldChange.
     */
    private FragBookInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 27
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[18]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[32]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ProgressBar) bindings[5]
            , (android.widget.LinearLayout) bindings[33]
            , (android.view.View) bindings[30]
            , (android.widget.TextView) bindings[29]
            , (android.view.View) bindings[26]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[52]
            , (android.widget.ImageView) bindings[51]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.TextView) bindings[27]
            , (androidx.constraintlayout.helper.widget.Flow) bindings[53]
            , (fi.welvofen.android.ekirja.databinding.BookTriangleBinding) bindings[34]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[11]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[46]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[6]
            , (android.widget.TextView) bindings[31]
            , (android.view.View) bindings[28]
            , (android.view.View) bindings[24]
            , (android.widget.TextView) bindings[23]
            , (android.view.View) bindings[22]
            , (android.widget.TextView) bindings[21]
            , (androidx.appcompat.widget.AppCompatButton) bindings[9]
            , (android.widget.ImageView) bindings[49]
            , (android.widget.TextView) bindings[50]
            , (android.widget.ProgressBar) bindings[7]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.ImageView) bindings[47]
            , (android.widget.TextView) bindings[48]
            , (androidx.constraintlayout.widget.Guideline) bindings[42]
            , (androidx.constraintlayout.widget.Guideline) bindings[44]
            , (androidx.constraintlayout.widget.Guideline) bindings[45]
            , (androidx.constraintlayout.widget.Guideline) bindings[43]
            );
        // Bound views carry tags only so mapBindings can locate them; once a view is in its field,
        // its tag is cleared.
        this.audioBookLengthTextView.setTag(null);
        this.audiobookReaders.setTag(null);
        this.bookAuthorTextView.setTag(null);
        this.bookCoverImageView.setTag(null);
        this.bookDescriptionTextView.setTag(null);
        this.bookDimmingView.setTag(null);
        this.bookDownloadPercentageTextView.setTag(null);
        this.bookDownloadProgressBar.setTag(null);
        this.bookExtraInfoLayout.setTag(null);
        this.bookLanguageOwnedBookDivider.setTag(null);
        this.bookLanguageTextView.setTag(null);
        this.bookLengthPageCountDivider.setTag(null);
        this.bookTitleTextView.setTag(null);
        this.downloadStatusView.setTag(null);
        this.ebookPageCountTextView.setTag(null);
        // The triangle include has no tag to clear. setContainedBinding registers it as a child of
        // this binding instead.
        setContainedBinding(this.include);
        this.limitedAvailabilityContainer.setTag(null);
        this.limitedAvailabilityExpiredContainer.setTag(null);
        this.limitedAvailabilityExpiredInfo.setTag(null);
        this.limitedAvailabilityInfo.setTag(null);
        // Slot 0 is the root scroll view of the layout.
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.ProgressBar) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView16 = (android.widget.LinearLayout) bindings[16];
        this.mboundView16.setTag(null);
        // The seven template bindings are read from slots 35 to 41, not from slot 33. Slot 33 is
        // the LinearLayout that contains them.
        this.mboundView33 = (fi.welvofen.android.ekirja.databinding.TemplateBookInfoExtraInfoBinding) bindings[35];
        setContainedBinding(this.mboundView33);
        this.mboundView331 = (fi.welvofen.android.ekirja.databinding.TemplateBookInfoExtraInfoBinding) bindings[36];
        setContainedBinding(this.mboundView331);
        this.mboundView332 = (fi.welvofen.android.ekirja.databinding.TemplateBookInfoExtraInfoBinding) bindings[37];
        setContainedBinding(this.mboundView332);
        this.mboundView333 = (fi.welvofen.android.ekirja.databinding.TemplateBookInfoExtraInfoBinding) bindings[38];
        setContainedBinding(this.mboundView333);
        this.mboundView334 = (fi.welvofen.android.ekirja.databinding.TemplateBookInfoExtraInfoBinding) bindings[39];
        setContainedBinding(this.mboundView334);
        this.mboundView335 = (fi.welvofen.android.ekirja.databinding.TemplateBookInfoExtraInfoBinding) bindings[40];
        setContainedBinding(this.mboundView335);
        this.mboundView336 = (fi.welvofen.android.ekirja.databinding.TemplateBookInfoExtraInfoBinding) bindings[41];
        setContainedBinding(this.mboundView336);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.moreMenu.setTag(null);
        this.ownedBookTextView.setTag(null);
        this.pageCountLanguageDivider.setTag(null);
        this.publishedYearBookLengthDivider.setTag(null);
        this.publishedYearTextView.setTag(null);
        this.ratingPublishedYearDivider.setTag(null);
        this.ratingTextView.setTag(null);
        this.readBookButton.setTag(null);
        this.readingProgressBar.setTag(null);
        this.removeBookFromBookshelfView.setTag(null);
        // Stores this binding on the root view so code that holds only the view can look the
        // binding up again.
        setRootTag(root);
        // listeners
        mCallback9 = new fi.welvofen.android.ekirja.generated.callback.OnClickListener(this, 4);
        // Source ids: 1 is the cover image, 2 the more menu, 3 the read button, 4 the
        // remove-from-bookshelf row, 5 the row held in mboundView16, and 6 the download status
        // view. The same ids pick the presenter call in _internalCallbackOnClick.
        mCallback8 = new fi.welvofen.android.ekirja.generated.callback.OnClickListener(this, 3);
        mCallback7 = new fi.welvofen.android.ekirja.generated.callback.OnClickListener(this, 2);
        mCallback11 = new fi.welvofen.android.ekirja.generated.callback.OnClickListener(this, 6);
        mCallback6 = new fi.welvofen.android.ekirja.generated.callback.OnClickListener(this, 1);
        mCallback10 = new fi.welvofen.android.ekirja.generated.callback.OnClickListener(this, 5);
        // Replaces the all-ones starting value of mDirtyFlags with the single full-invalidation
        // bit and schedules the first binding pass. Every value is therefore computed and applied
        // once before any LiveData has changed.
        invalidateAll();
    }

    /**
     * Writing only bit 29 (0x20000000) is enough to redo everything, because every compute mask
     * and every apply mask in executeBindings includes that bit. Any bits set earlier are
     * overwritten, but bit 29 covers all of them.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20000000L;
        }
        // The children are invalidated as well. A full pass here pushes values into them, and
        // their own pending flags decide what they then redraw.
        include.invalidateAll();
        mboundView33.invalidateAll();
        mboundView331.invalidateAll();
        mboundView332.invalidateAll();
        mboundView333.invalidateAll();
        mboundView334.invalidateAll();
        mboundView335.invalidateAll();
        mboundView336.invalidateAll();
        // Schedules executeBindings instead of running it inline, so several invalidations in a
        // row lead to a single pass.
        requestRebind();
    }

    /**
     * Returns true when this binding or any of its eight children has unapplied changes. Its own
     * flags are read under the lock; the children are then asked in field order, stopping at the
     * first that answers true.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (include.hasPendingBindings()) {
            return true;
        }
        if (mboundView33.hasPendingBindings()) {
            return true;
        }
        if (mboundView331.hasPendingBindings()) {
            return true;
        }
        if (mboundView332.hasPendingBindings()) {
            return true;
        }
        if (mboundView333.hasPendingBindings()) {
            return true;
        }
        if (mboundView334.hasPendingBindings()) {
            return true;
        }
        if (mboundView335.hasPendingBindings()) {
            return true;
        }
        if (mboundView336.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The numeric ids are the variable ids the layout declares: 26 for the presenter and 7 for
        // bookInfoViewModel. Any other id returns false, so a caller can tell that the variable is
        // not used here.
        boolean variableSet = true;
        if (26 == variableId) {
            setPresenter((fi.welvofen.android.ekirja.bookinfo.BookInfoFragment) variable);
        }
        else if (7 == variableId) {
            setBookInfoViewModel((fi.welvofen.android.ekirja.bookinfo.BookInfoModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 27 (0x8000000), but no mask in executeBindings contains that bit, so the rebind it
     * requests updates no view. The click callbacks read mPresenter when a click happens, so a new
     * presenter takes effect on the next click.
     */
    @Override
    public void setPresenter(@Nullable fi.welvofen.android.ekirja.bookinfo.BookInfoFragment Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x8000000L;
        }
        // Notifies outside observers of this binding's presenter property, under variable id 26.
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    /**
     * Sets bit 28 (0x10000000), which is part of every compute mask. The next pass therefore
     * rereads every LiveData from the new model and moves each observer registration to it. With a
     * null model the registrations are dropped, and each value falls back to what a null, false or
     * 0 input gives. For example, removeBookFromBookshelfView becomes visible, because a missing
     * isSideLoaded unboxes to false.
     */
    @Override
    public void setBookInfoViewModel(@Nullable fi.welvofen.android.ekirja.bookinfo.BookInfoModel BookInfoViewModel) {
        this.mBookInfoViewModel = BookInfoViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10000000L;
        }
        // Notifies outside observers of the bookInfoViewModel property, under variable id 7.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    /**
     * Passes the lifecycle owner on to all eight children, so their LiveData observers follow the
     * same lifecycle as this binding.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        include.setLifecycleOwner(lifecycleOwner);
        mboundView33.setLifecycleOwner(lifecycleOwner);
        mboundView331.setLifecycleOwner(lifecycleOwner);
        mboundView332.setLifecycleOwner(lifecycleOwner);
        mboundView333.setLifecycleOwner(lifecycleOwner);
        mboundView334.setLifecycleOwner(lifecycleOwner);
        mboundView335.setLifecycleOwner(lifecycleOwner);
        mboundView336.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Called when an observed object changes. localFieldId is the slot used at registration: slots
     * 0 to 26, with 17 being the triangle include. Each case casts the object to the type held in
     * that slot and returns whether a dirty bit was set. Slots 8 and 13 are both filled from the
     * model's isAudiobook(): slot 8 feeds the cover placeholder and the cover loader, and slot 13
     * feeds the visibility of the audiobook-only views.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeBookInfoViewModelContentTypeLiveData((androidx.lifecycle.LiveData<fi.welvofen.android.ekirja.data.entities.ContentType>) object, fieldId);
            case 1 :
                return onChangeBookInfoViewModelIsSideLoaded((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeBookInfoViewModelAudioBookDurationString((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeBookInfoViewModelBookReadingProgress((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeBookInfoViewModelPublisherLiveData((androidx.lifecycle.LiveData<fi.welvofen.android.ekirja.data.entities.Publisher>) object, fieldId);
            case 5 :
                return onChangeBookInfoViewModelPageCountStringContext((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeBookInfoViewModelBookReadButtonTextStringContext((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeBookInfoViewModelLanguageStringContext((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeBookInfoViewModelIsAudiobook((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 9 :
                return onChangeBookInfoViewModelBookIntroTextLiveData((androidx.lifecycle.LiveData<android.text.Spanned>) object, fieldId);
            case 10 :
                return onChangeBookInfoViewModelAvailabilityInfo((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 11 :
                return onChangeBookInfoViewModelAvailabilityExpiredInfo((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 12 :
                return onChangeBookInfoViewModelIsDownloading((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 13 :
                return onChangeBookInfoViewModelIsAudiobook1((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 14 :
                return onChangeBookInfoViewModelReadersStringContext((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 15 :
                return onChangeBookInfoViewModelDecryptingEbook((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 16 :
                return onChangeBookInfoViewModelBookLiveData((androidx.lifecycle.LiveData<fi.welvofen.android.ekirja.data.entities.Book>) object, fieldId);
            case 17 :
                return onChangeInclude((fi.welvofen.android.ekirja.databinding.BookTriangleBinding) object, fieldId);
            case 18 :
                return onChangeBookInfoViewModelAuthorsString((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 19 :
                return onChangeBookInfoViewModelRatingVisibilityLiveData((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 20 :
                return onChangeBookInfoViewModelIsOutOfCollection((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 21 :
                return onChangeBookInfoViewModelBookReadingStatus((androidx.lifecycle.LiveData<fi.welvofen.android.ekirja.storage.model.BookReadingStatus.ReadingStatus>) object, fieldId);
            case 22 :
                return onChangeBookInfoViewModelDownloadProgressValue((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 23 :
                return onChangeBookInfoViewModelDownloadProgressText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 24 :
                return onChangeBookInfoViewModelCategoriesString((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 25 :
                return onChangeBookInfoViewModelRatingValueLiveData((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 26 :
                return onChangeBookInfoViewModelIsPublishedYearValid((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        // A slot id outside 0 to 26 reports no change, so no rebind follows.
        return false;
    }
    /**
     * Every onChange handler follows this pattern. Field id 0 means the observed value itself
     * changed; the handler then ORs in its slot's bit, which is 1 shifted left by the slot number,
     * and returns true. Any other field id is ignored. Slot 0, the content type, drives the
     * file-format row.
     */
    private boolean onChangeBookInfoViewModelContentTypeLiveData(androidx.lifecycle.LiveData<fi.welvofen.android.ekirja.data.entities.ContentType> BookInfoViewModelContentTypeLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1, bit 0x2: isSideLoaded, which drives only the visibility of
     * removeBookFromBookshelfView.
     */
    private boolean onChangeBookInfoViewModelIsSideLoaded(androidx.lifecycle.LiveData<java.lang.Boolean> BookInfoViewModelIsSideLoaded, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2, bit 0x4: the audiobook duration text in audioBookLengthTextView.
     */
    private boolean onChangeBookInfoViewModelAudioBookDurationString(androidx.lifecycle.LiveData<java.lang.String> BookInfoViewModelAudioBookDurationString, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3, bit 0x8: reading progress, which drives the progress label text and visibility and
     * the reading bar's value and visibility.
     */
    private boolean onChangeBookInfoViewModelBookReadingProgress(androidx.lifecycle.LiveData<java.lang.Integer> BookInfoViewModelBookReadingProgress, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4, bit 0x10: the publisher, whose name fills the second extra-info row.
     */
    private boolean onChangeBookInfoViewModelPublisherLiveData(androidx.lifecycle.LiveData<fi.welvofen.android.ekirja.data.entities.Publisher> BookInfoViewModelPublisherLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 5, bit 0x20: the page-count string shown in ebookPageCountTextView.
     */
    private boolean onChangeBookInfoViewModelPageCountStringContext(androidx.lifecycle.LiveData<java.lang.String> BookInfoViewModelPageCountStringContext, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 6, bit 0x40: the label of the read button.
     */
    private boolean onChangeBookInfoViewModelBookReadButtonTextStringContext(androidx.lifecycle.LiveData<java.lang.String> BookInfoViewModelBookReadButtonTextStringContext, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 7, bit 0x80: the language string shown in bookLanguageTextView.
     */
    private boolean onChangeBookInfoViewModelLanguageStringContext(androidx.lifecycle.LiveData<java.lang.String> BookInfoViewModelLanguageStringContext, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 8, bit 0x100: isAudiobook as used for the cover, meaning the placeholder drawable and
     * the audiobook flag given to the cover loader.
     */
    private boolean onChangeBookInfoViewModelIsAudiobook(androidx.lifecycle.LiveData<java.lang.Boolean> BookInfoViewModelIsAudiobook, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 9, bit 0x200: the intro text, kept as Spanned so its styling reaches
     * bookDescriptionTextView.
     */
    private boolean onChangeBookInfoViewModelBookIntroTextLiveData(androidx.lifecycle.LiveData<android.text.Spanned> BookInfoViewModelBookIntroTextLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 10, bit 0x400: the availability notice, whose presence also toggles
     * limitedAvailabilityContainer.
     */
    private boolean onChangeBookInfoViewModelAvailabilityInfo(androidx.lifecycle.MutableLiveData<java.lang.String> BookInfoViewModelAvailabilityInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 11, bit 0x800: the expired-availability notice, which also toggles
     * limitedAvailabilityExpiredContainer.
     */
    private boolean onChangeBookInfoViewModelAvailabilityExpiredInfo(androidx.lifecycle.MutableLiveData<java.lang.String> BookInfoViewModelAvailabilityExpiredInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 12, bit 0x1000: isDownloading, which shows or hides the dimming view, the percentage
     * text and the download bar together.
     */
    private boolean onChangeBookInfoViewModelIsDownloading(androidx.lifecycle.LiveData<java.lang.Boolean> BookInfoViewModelIsDownloading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 13, bit 0x2000: isAudiobook as used for visibility of the length text, the readers text
     * and the divider between length and page count.
     */
    private boolean onChangeBookInfoViewModelIsAudiobook1(androidx.lifecycle.LiveData<java.lang.Boolean> BookInfoViewModelIsAudiobook, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 14, bit 0x4000: the readers string shown in audiobookReaders.
     */
    private boolean onChangeBookInfoViewModelReadersStringContext(androidx.lifecycle.LiveData<java.lang.String> BookInfoViewModelReadersStringContext, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 15, bit 0x8000: decryptingEbook, which drives the spinner and whether the read button
     * is enabled.
     */
    private boolean onChangeBookInfoViewModelDecryptingEbook(androidx.lifecycle.MutableLiveData<java.lang.Boolean> BookInfoViewModelDecryptingEbook, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 16, bit 0x10000: the Book itself. Its change refreshes the title, year, ISBN,
     * translator, page count, owned-book views, cover URLs and the triangle.
     */
    private boolean onChangeBookInfoViewModelBookLiveData(androidx.lifecycle.LiveData<fi.welvofen.android.ekirja.data.entities.Book> BookInfoViewModelBookLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 17, bit 0x20000: the triangle include. This bit is in no mask of executeBindings, so a
     * change here triggers no recomputation in this binding.
     */
    private boolean onChangeInclude(fi.welvofen.android.ekirja.databinding.BookTriangleBinding Include, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 18, bit 0x40000: the authors string shown in bookAuthorTextView.
     */
    private boolean onChangeBookInfoViewModelAuthorsString(androidx.lifecycle.LiveData<java.lang.String> BookInfoViewModelAuthorsString, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 19, bit 0x80000: the rating flag, which shows or hides the rating text and its divider.
     */
    private boolean onChangeBookInfoViewModelRatingVisibilityLiveData(androidx.lifecycle.LiveData<java.lang.Boolean> BookInfoViewModelRatingVisibilityLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 20, bit 0x100000: isOutOfCollection, which hides the read button when true.
     */
    private boolean onChangeBookInfoViewModelIsOutOfCollection(androidx.lifecycle.MutableLiveData<java.lang.Boolean> BookInfoViewModelIsOutOfCollection, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 21, bit 0x200000: the reading status. It feeds the triangle, the triangle visibility
     * override and the reading bar tint.
     */
    private boolean onChangeBookInfoViewModelBookReadingStatus(androidx.lifecycle.LiveData<fi.welvofen.android.ekirja.storage.model.BookReadingStatus.ReadingStatus> BookInfoViewModelBookReadingStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 22, bit 0x400000: the numeric download progress, written as the download bar's
     * secondary progress.
     */
    private boolean onChangeBookInfoViewModelDownloadProgressValue(androidx.lifecycle.LiveData<java.lang.Integer> BookInfoViewModelDownloadProgressValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 23, bit 0x800000: the download percentage text.
     */
    private boolean onChangeBookInfoViewModelDownloadProgressText(androidx.lifecycle.LiveData<java.lang.String> BookInfoViewModelDownloadProgressText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 24, bit 0x1000000: the categories string for the last extra-info row.
     */
    private boolean onChangeBookInfoViewModelCategoriesString(androidx.lifecycle.LiveData<java.lang.String> BookInfoViewModelCategoriesString, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 25, bit 0x2000000: the rating text.
     */
    private boolean onChangeBookInfoViewModelRatingValueLiveData(androidx.lifecycle.LiveData<java.lang.String> BookInfoViewModelRatingValueLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 26, bit 0x4000000: whether the published year is valid, which shows or hides the year
     * text and its divider.
     */
    private boolean onChangeBookInfoViewModelIsPublishedYearValid(androidx.lifecycle.LiveData<java.lang.Boolean> BookInfoViewModelIsPublishedYearValid, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs in two phases. First, each group whose bits are set fetches its LiveData from the
     * model, re-registers it and derives display values into locals. Second, each view is written
     * under the same mask that computed its value. The pass then runs the child bindings.
     */
    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock. A change that arrives during this pass
        // sets fresh bits in mDirtyFlags and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read once into a local, so every block in this pass works on the same
        // object even if a new model is set while the pass runs.
        BookInfoModel bookInfoViewModel = mBookInfoViewModel;
        // Visibility locals start at 0, which equals View.VISIBLE, and strings start at null. Each
        // is only written to a view under the same mask that computed it, so these defaults never
        // reach a view on their own.
        String contentTypeFileType = null;
        int removeFromBookshelfVisibility = 0;
        String audioBookDuration = null;
        int readingProgress = 0;
        String readingProgressText = null;
        int readingProgressVisibility = 0;
        String publisherName = null;
        String pageCountString = null;
        String readButtonText = null;
        String languageString = null;
        boolean isAudiobook = false;
        Drawable coverPlaceholder = null;
        Spanned bookIntroText = null;
        String availabilityInfo = null;
        int availabilityVisibility = 0;
        int downloadProgressMax = 0;
        String availabilityExpiredInfo = null;
        int availabilityExpiredVisibility = 0;
        int downloadingVisibility = 0;
        int audiobookVisibility = 0;
        String readersString = null;
        int decryptingVisibility = 0;
        boolean readButtonEnabled = false;
        Book book = null;
        String coverUrl = null;
        String largestCoverImageUrl = null;
        String isbn = null;
        String bookName = null;
        String originalPageCountString = null;
        String translator = null;
        String publishedYear = null;
        int ownedBookVisibility = 0;
        String authorsString = null;
        int ratingVisibility = 0;
        int readButtonVisibility = 0;
        boolean readingComplete = false;
        Triangle triangle = null;
        int readingProgressTint = 0;
        int downloadProgressValue = 0;
        String downloadProgressText = null;
        String categoriesString = null;
        String ratingValue = null;
        int publishedYearVisibility = 0;

        // 0x37fdffff is the union of all compute masks: bits 0 to 26 except bit 17, plus bits 28
        // and 29. A pass marked only by the presenter bit 27 or the include bit 17 skips computing
        // entirely.
        if ((dirtyFlags & 0x37fdffffL) != 0) {
            // Every block follows the same shape. It runs when its slot bit, the model bit or the
            // full-invalidation bit is set, meaning 0x30000000 plus the slot bit. It re-registers
            // the LiveData so later changes call onFieldChange, then reads the current value.
            // Registration happens even with a null model, which drops the previous observer for
            // that slot.
            if ((dirtyFlags & 0x30000001L) != 0) {
                LiveData<ContentType> contentTypeLiveData = null;
                ContentType contentType = null;
                if (bookInfoViewModel != null) {
                    contentTypeLiveData = bookInfoViewModel.getContentTypeLiveData();
                }
                updateLiveDataRegistration(0, contentTypeLiveData);
                if (contentTypeLiveData != null) {
                    contentType = contentTypeLiveData.getValue();
                }
                // A missing content type leaves the file-format row's value null.
                if (contentType != null) {
                    contentTypeFileType = contentType.getFileType();
                }
            }
            if ((dirtyFlags & 0x30000002L) != 0) {
                LiveData<Boolean> isSideLoaded = null;
                if (bookInfoViewModel != null) {
                    isSideLoaded = bookInfoViewModel.isSideLoaded();
                }
                updateLiveDataRegistration(1, isSideLoaded);
                // read not(ViewModel.isSideLoaded.getValue())
                boolean notSideLoaded = !ViewDataBinding.safeUnbox(isSideLoaded != null ? isSideLoaded.getValue() : null);
                // Bits such as 0x80000000000000, which record which branch was taken, are ORed
                // only into the local copy and never reach mDirtyFlags. Of all these branch bits,
                // only 0x20000000000000, set when reading is complete, is read later, at the
                // triangle visibility step.
                if((dirtyFlags & 0x30000002L) != 0) {
                    if(notSideLoaded) {
                            dirtyFlags |= 0x80000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x40000000000000L;
                    }
                }
                // read not(ViewModel.isSideLoaded.getValue()) ? View.VISIBLE : View.GONE
                removeFromBookshelfVisibility = notSideLoaded ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x30000004L) != 0) {
                LiveData<String> audioBookDurationString = null;
                if (bookInfoViewModel != null) {
                    audioBookDurationString = bookInfoViewModel.getAudioBookDurationString();
                }
                updateLiveDataRegistration(2, audioBookDurationString);
                if (audioBookDurationString != null) {
                    audioBookDuration = audioBookDurationString.getValue();
                }
            }
            if ((dirtyFlags & 0x30000008L) != 0) {
                LiveData<Integer> bookReadingProgress = null;
                Integer bookReadingProgressValue = null;
                if (bookInfoViewModel != null) {
                    bookReadingProgress = bookInfoViewModel.getBookReadingProgress();
                }
                updateLiveDataRegistration(3, bookReadingProgress);
                if (bookReadingProgress != null) {
                    bookReadingProgressValue = bookReadingProgress.getValue();
                }
                // safeUnbox turns a missing progress into 0. A progress of 42 gives the bar the
                // value 42, the label "42%", and shows both views. A progress of 0 hides both
                // views.
                readingProgress = ViewDataBinding.safeUnbox(bookReadingProgressValue);
                // read (ViewModel.bookReadingProgress.getValue()) + ("%")
                readingProgressText = bookReadingProgressValue + "%";
                // read (ViewModel.bookReadingProgress.getValue()) > (0)
                boolean readingStarted = readingProgress > 0;
                if((dirtyFlags & 0x30000008L) != 0) {
                    if(readingStarted) {
                            dirtyFlags |= 0x2000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x1000000000000L;
                    }
                }
                // read (ViewModel.bookReadingProgress.getValue() gt 0) ? View.VISIBLE : View.GONE
                readingProgressVisibility = readingStarted ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x30000010L) != 0) {
                LiveData<Publisher> publisherLiveData = null;
                Publisher publisher = null;
                if (bookInfoViewModel != null) {
                    publisherLiveData = bookInfoViewModel.getPublisherLiveData();
                }
                updateLiveDataRegistration(4, publisherLiveData);
                if (publisherLiveData != null) {
                    publisher = publisherLiveData.getValue();
                }
                if (publisher != null) {
                    publisherName = publisher.getName();
                }
            }
            if ((dirtyFlags & 0x30000020L) != 0) {
                LiveData<String> pageCountStringLiveData = null;
                if (bookInfoViewModel != null) {
                    // The page-count, read-button, language and readers strings are requested with
                    // the root view's Context. Each pass that runs one of these blocks asks the
                    // model again and re-registers whatever LiveData comes back.
                    pageCountStringLiveData = bookInfoViewModel.pageCountString(getRoot().getContext());
                }
                updateLiveDataRegistration(5, pageCountStringLiveData);
                if (pageCountStringLiveData != null) {
                    pageCountString = pageCountStringLiveData.getValue();
                }
            }
            if ((dirtyFlags & 0x30000040L) != 0) {
                LiveData<String> readButtonTextLiveData = null;
                if (bookInfoViewModel != null) {
                    readButtonTextLiveData = bookInfoViewModel.bookReadButtonTextString(getRoot().getContext());
                }
                updateLiveDataRegistration(6, readButtonTextLiveData);
                if (readButtonTextLiveData != null) {
                    readButtonText = readButtonTextLiveData.getValue();
                }
            }
            if ((dirtyFlags & 0x30000080L) != 0) {
                LiveData<String> languageStringLiveData = null;
                if (bookInfoViewModel != null) {
                    languageStringLiveData = bookInfoViewModel.languageString(getRoot().getContext());
                }
                updateLiveDataRegistration(7, languageStringLiveData);
                if (languageStringLiveData != null) {
                    languageString = languageStringLiveData.getValue();
                }
            }
            // This mask also contains the book bit 0x10000, because the cover loader needs
            // isAudiobook together with the book's cover URLs. The placeholder below is only
            // rebuilt when bit 8 itself, the model bit or the full-invalidation bit is set.
            if ((dirtyFlags & 0x30010100L) != 0) {
                LiveData<Boolean> isAudiobookLiveData = null;
                if (bookInfoViewModel != null) {
                    isAudiobookLiveData = bookInfoViewModel.isAudiobook();
                }
                updateLiveDataRegistration(8, isAudiobookLiveData);
                isAudiobook = ViewDataBinding.safeUnbox(isAudiobookLiveData != null ? isAudiobookLiveData.getValue() : null);
                if((dirtyFlags & 0x30000100L) != 0) {
                    if(isAudiobook) {
                            dirtyFlags |= 0x80000000000L;
                    }
                    else {
                            dirtyFlags |= 0x40000000000L;
                    }
                }
                // The placeholder is loaded through AppCompatResources against the cover view's
                // Context, which resolves vector drawables on older platforms. An audiobook gets
                // the audio placeholder; any other book, or a missing flag, gets the book
                // placeholder.
                if((dirtyFlags & 0x30000100L) != 0) {
                    // read ViewModel.isAudiobook ? @drawable/ic_audio_book_placeholder : @drawable/ic_book_placeholder
                    coverPlaceholder = isAudiobook ? AppCompatResources.getDrawable(bookCoverImageView.getContext(), R.drawable.ic_audio_book_placeholder) : AppCompatResources.getDrawable(bookCoverImageView.getContext(), R.drawable.ic_book_placeholder);
                }
            }
            if ((dirtyFlags & 0x30000200L) != 0) {
                LiveData<Spanned> bookIntroTextLiveData = null;
                if (bookInfoViewModel != null) {
                    bookIntroTextLiveData = bookInfoViewModel.getBookIntroTextLiveData();
                }
                updateLiveDataRegistration(9, bookIntroTextLiveData);
                if (bookIntroTextLiveData != null) {
                    bookIntroText = bookIntroTextLiveData.getValue();
                }
            }
            if ((dirtyFlags & 0x30000400L) != 0) {
                MutableLiveData<String> availabilityInfoLiveData = null;
                if (bookInfoViewModel != null) {
                    availabilityInfoLiveData = bookInfoViewModel.getAvailabilityInfo();
                }
                updateLiveDataRegistration(10, availabilityInfoLiveData);
                if (availabilityInfoLiveData != null) {
                    availabilityInfo = availabilityInfoLiveData.getValue();
                }
                // read (ViewModel.availabilityInfo.getValue()) == (null)
                boolean availabilityInfoMissing = availabilityInfo == null;
                if((dirtyFlags & 0x30000400L) != 0) {
                    if(availabilityInfoMissing) {
                            dirtyFlags |= 0x800000000L;
                    }
                    else {
                            dirtyFlags |= 0x400000000L;
                    }
                }
                // read ((ViewModel.availabilityInfo.getValue()) == (null)) ? View.GONE : View.VISIBLE
                availabilityVisibility = availabilityInfoMissing ? View.GONE : View.VISIBLE;
            }
            // The download maximum comes from a plain getter, not from a LiveData. It is refreshed
            // only when a model is set or everything is invalidated, and no later change to it is
            // observed.
            if ((dirtyFlags & 0x30000000L) != 0) {
                if (bookInfoViewModel != null) {
                    downloadProgressMax = bookInfoViewModel.getDownloadProgressMax();
                }
            }
            if ((dirtyFlags & 0x30000800L) != 0) {
                MutableLiveData<String> availabilityExpiredInfoLiveData = null;
                if (bookInfoViewModel != null) {
                    availabilityExpiredInfoLiveData = bookInfoViewModel.getAvailabilityExpiredInfo();
                }
                updateLiveDataRegistration(11, availabilityExpiredInfoLiveData);
                if (availabilityExpiredInfoLiveData != null) {
                    availabilityExpiredInfo = availabilityExpiredInfoLiveData.getValue();
                }
                // read (ViewModel.availabilityExpiredInfo.getValue()) == (null)
                boolean availabilityExpiredInfoMissing = availabilityExpiredInfo == null;
                if((dirtyFlags & 0x30000800L) != 0) {
                    if(availabilityExpiredInfoMissing) {
                            dirtyFlags |= 0x2000000000L;
                    }
                    else {
                            dirtyFlags |= 0x1000000000L;
                    }
                }
                // read ((ViewModel.availabilityExpiredInfo.getValue()) == (null)) ? View.GONE : View.VISIBLE
                availabilityExpiredVisibility = availabilityExpiredInfoMissing ? View.GONE : View.VISIBLE;
            }
            // A missing isDownloading unboxes to false, which hides the dimming view, the
            // percentage text and the download bar.
            if ((dirtyFlags & 0x30001000L) != 0) {
                LiveData<Boolean> isDownloadingLiveData = null;
                if (bookInfoViewModel != null) {
                    isDownloadingLiveData = bookInfoViewModel.isDownloading();
                }
                updateLiveDataRegistration(12, isDownloadingLiveData);
                boolean isDownloading = ViewDataBinding.safeUnbox(isDownloadingLiveData != null ? isDownloadingLiveData.getValue() : null);
                if((dirtyFlags & 0x30001000L) != 0) {
                    if(isDownloading) {
                            dirtyFlags |= 0x8000000000L;
                    }
                    else {
                            dirtyFlags |= 0x4000000000L;
                    }
                }
                // read ViewModel.isDownloading.getValue() ? View.VISIBLE : View.GONE
                downloadingVisibility = isDownloading ? View.VISIBLE : View.GONE;
            }
            // Slot 13 reads the same isAudiobook() as slot 8 but only feeds visibility. False or
            // missing hides the length text, the readers text and their divider.
            if ((dirtyFlags & 0x30002000L) != 0) {
                LiveData<Boolean> isAudiobookLiveData = null;
                if (bookInfoViewModel != null) {
                    isAudiobookLiveData = bookInfoViewModel.isAudiobook();
                }
                updateLiveDataRegistration(13, isAudiobookLiveData);
                boolean audiobook = ViewDataBinding.safeUnbox(isAudiobookLiveData != null ? isAudiobookLiveData.getValue() : null);
                if((dirtyFlags & 0x30002000L) != 0) {
                    if(audiobook) {
                            dirtyFlags |= 0x80000000L;
                    }
                    else {
                            dirtyFlags |= 0x40000000L;
                    }
                }
                // read ViewModel.isAudiobook.getValue() ? View.VISIBLE : View.GONE
                audiobookVisibility = audiobook ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x30004000L) != 0) {
                LiveData<String> readersStringLiveData = null;
                if (bookInfoViewModel != null) {
                    readersStringLiveData = bookInfoViewModel.readersString(getRoot().getContext());
                }
                updateLiveDataRegistration(14, readersStringLiveData);
                if (readersStringLiveData != null) {
                    readersString = readersStringLiveData.getValue();
                }
            }
            // When decrypting is true, the spinner shows and the read button is disabled. When it
            // is false or missing, the spinner hides and the button is enabled. Both values come
            // from the same unboxed flag.
            if ((dirtyFlags & 0x30008000L) != 0) {
                MutableLiveData<Boolean> decryptingEbookLiveData = null;
                if (bookInfoViewModel != null) {
                    decryptingEbookLiveData = bookInfoViewModel.getDecryptingEbook();
                }
                updateLiveDataRegistration(15, decryptingEbookLiveData);
                boolean decryptingEbook = ViewDataBinding.safeUnbox(decryptingEbookLiveData != null ? decryptingEbookLiveData.getValue() : null);
                if((dirtyFlags & 0x30008000L) != 0) {
                    if(decryptingEbook) {
                            dirtyFlags |= 0x200000000000L;
                    }
                    else {
                            dirtyFlags |= 0x100000000000L;
                    }
                }
                // read ViewModel.decryptingEbook.getValue() ? View.VISIBLE : View.GONE
                decryptingVisibility = decryptingEbook ? View.VISIBLE : View.GONE;
                // read not(ViewModel.decryptingEbook.getValue())
                readButtonEnabled = !decryptingEbook;
            }
            // The Book is fetched when the book, the reading status bit 21 or isAudiobook bit 8
            // changed. The triangle needs the current book with the status, and the cover loader
            // needs it with the audiobook flag, even when the book itself has not changed.
            if ((dirtyFlags & 0x30210100L) != 0) {
                LiveData<Book> bookLiveData = null;
                if (bookInfoViewModel != null) {
                    bookLiveData = bookInfoViewModel.getBookLiveData();
                }
                updateLiveDataRegistration(16, bookLiveData);
                if (bookLiveData != null) {
                    book = bookLiveData.getValue();
                }
                // The cover URLs are only needed by the cover loader, so they are read under the
                // loader's mask.
                if ((dirtyFlags & 0x30010100L) != 0) {
                    if (book != null) {
                        coverUrl = book.getCoverUrl();
                        largestCoverImageUrl = book.getLargestCoverImageUrl();
                    }
                }
                // The text fields change only with the book, the model or a full invalidation. A
                // null book leaves every string null and subscriptionBook false, so the owned-book
                // label and its divider become visible.
                if ((dirtyFlags & 0x30010000L) != 0) {
                    boolean subscriptionBook = false;
                    if (book != null) {
                        isbn = book.getIsbn();
                        subscriptionBook = book.isSubscriptionBook();
                        bookName = book.getBookName();
                        originalPageCountString = book.getOriginalPageCountString();
                        translator = book.getTranslator();
                        publishedYear = book.getPublishedYear();
                    }
                    // read !(book?.isSubscriptionBook ?: false)
                    boolean notSubscriptionBook = !subscriptionBook;
                    if((dirtyFlags & 0x30010000L) != 0) {
                        if(notSubscriptionBook) {
                                dirtyFlags |= 0x200000000000000L;
                        }
                        else {
                                dirtyFlags |= 0x100000000000000L;
                        }
                    }
                    // read !(book?.isSubscriptionBook ?: false) ? View.VISIBLE : View.GONE
                    ownedBookVisibility = notSubscriptionBook ? View.VISIBLE : View.GONE;
                }
            }
            if ((dirtyFlags & 0x30040000L) != 0) {
                LiveData<String> authorsStringLiveData = null;
                if (bookInfoViewModel != null) {
                    authorsStringLiveData = bookInfoViewModel.getAuthorsString();
                }
                updateLiveDataRegistration(18, authorsStringLiveData);
                if (authorsStringLiveData != null) {
                    authorsString = authorsStringLiveData.getValue();
                }
            }
            // A missing rating flag unboxes to false and hides the rating text with its divider.
            if ((dirtyFlags & 0x30080000L) != 0) {
                LiveData<Boolean> ratingVisibilityLiveData = null;
                if (bookInfoViewModel != null) {
                    ratingVisibilityLiveData = bookInfoViewModel.getRatingVisibilityLiveData();
                }
                updateLiveDataRegistration(19, ratingVisibilityLiveData);
                boolean ratingVisible = ViewDataBinding.safeUnbox(ratingVisibilityLiveData != null ? ratingVisibilityLiveData.getValue() : null);
                if((dirtyFlags & 0x30080000L) != 0) {
                    if(ratingVisible) {
                            dirtyFlags |= 0x8000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x4000000000000L;
                    }
                }
                // read (ViewModel.ratingVisibilityLiveData.getValue()) ? View.VISIBLE : View.GONE
                ratingVisibility = ratingVisible ? View.VISIBLE : View.GONE;
            }
            // This flag is inverted compared with most others here: true hides the read button,
            // while false or missing shows it.
            if ((dirtyFlags & 0x30100000L) != 0) {
                MutableLiveData<Boolean> isOutOfCollectionLiveData = null;
                if (bookInfoViewModel != null) {
                    isOutOfCollectionLiveData = bookInfoViewModel.isOutOfCollection();
                }
                updateLiveDataRegistration(20, isOutOfCollectionLiveData);
                boolean outOfCollection = ViewDataBinding.safeUnbox(isOutOfCollectionLiveData != null ? isOutOfCollectionLiveData.getValue() : null);
                if((dirtyFlags & 0x30100000L) != 0) {
                    if(outOfCollection) {
                            dirtyFlags |= 0x800000000000L;
                    }
                    else {
                            dirtyFlags |= 0x400000000000L;
                    }
                }
                // read ViewModel.isOutOfCollection.getValue() ? View.GONE : View.VISIBLE
                readButtonVisibility = outOfCollection ? View.GONE : View.VISIBLE;
            }
            // This block also runs when only the book changed, because book.triangle needs both
            // the book and the current reading status.
            if ((dirtyFlags & 0x30210000L) != 0) {
                LiveData<BookReadingStatus.ReadingStatus> bookReadingStatusLiveData = null;
                BookReadingStatus.ReadingStatus bookReadingStatus = null;
                if (bookInfoViewModel != null) {
                    bookReadingStatusLiveData = bookInfoViewModel.getBookReadingStatus();
                }
                updateLiveDataRegistration(21, bookReadingStatusLiveData);
                if (bookReadingStatusLiveData != null) {
                    bookReadingStatus = bookReadingStatusLiveData.getValue();
                }
                // read (ViewModel.bookReadingStatus.getValue()) == (BookReadingStatus.ReadingStatus.COMPLETE)
                readingComplete = bookReadingStatus == BookReadingStatus.ReadingStatus.COMPLETE;
                // The tint depends on the status alone. The second branch bit, 0x20000000000000,
                // is set for a complete book under the wider mask, and it is what allows the
                // triangle's own visibility to be read later.
                if((dirtyFlags & 0x30200000L) != 0) {
                    if(readingComplete) {
                            dirtyFlags |= 0x20000000000L;
                    }
                    else {
                            dirtyFlags |= 0x10000000000L;
                    }
                }
                if((dirtyFlags & 0x30210000L) != 0) {
                    if(readingComplete) {
                            dirtyFlags |= 0x20000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x10000000000000L;
                    }
                }
                // With no book the triangle stays null, and the include receives null.
                if (book != null) {
                    // read book?.triangle(ViewModel.bookReadingStatus.getValue())
                    triangle = book.triangle(bookReadingStatus);
                }
                // The tint is green when reading is complete and app blue otherwise. The colors
                // are resolved against readingProgressBar's Context.
                if((dirtyFlags & 0x30200000L) != 0) {
                    // read readingComplete ? @color/bookshelf_triangle_shape_green : @color/app_blue
                    readingProgressTint = readingComplete ? getColorFromResource(readingProgressBar, R.color.bookshelf_triangle_shape_green) : getColorFromResource(readingProgressBar, R.color.app_blue);
                }
            }
            if ((dirtyFlags & 0x30400000L) != 0) {
                LiveData<Integer> downloadProgressValueLiveData = null;
                if (bookInfoViewModel != null) {
                    downloadProgressValueLiveData = bookInfoViewModel.getDownloadProgressValue();
                }
                updateLiveDataRegistration(22, downloadProgressValueLiveData);
                // A missing download progress unboxes to 0.
                downloadProgressValue = ViewDataBinding.safeUnbox(downloadProgressValueLiveData != null ? downloadProgressValueLiveData.getValue() : null);
            }
            if ((dirtyFlags & 0x30800000L) != 0) {
                LiveData<String> downloadProgressTextLiveData = null;
                if (bookInfoViewModel != null) {
                    downloadProgressTextLiveData = bookInfoViewModel.getDownloadProgressText();
                }
                updateLiveDataRegistration(23, downloadProgressTextLiveData);
                if (downloadProgressTextLiveData != null) {
                    downloadProgressText = downloadProgressTextLiveData.getValue();
                }
            }
            if ((dirtyFlags & 0x31000000L) != 0) {
                LiveData<String> categoriesStringLiveData = null;
                if (bookInfoViewModel != null) {
                    categoriesStringLiveData = bookInfoViewModel.getCategoriesString();
                }
                updateLiveDataRegistration(24, categoriesStringLiveData);
                if (categoriesStringLiveData != null) {
                    categoriesString = categoriesStringLiveData.getValue();
                }
            }
            if ((dirtyFlags & 0x32000000L) != 0) {
                LiveData<String> ratingValueLiveData = null;
                if (bookInfoViewModel != null) {
                    ratingValueLiveData = bookInfoViewModel.getRatingValueLiveData();
                }
                updateLiveDataRegistration(25, ratingValueLiveData);
                if (ratingValueLiveData != null) {
                    ratingValue = ratingValueLiveData.getValue();
                }
            }
            if ((dirtyFlags & 0x34000000L) != 0) {
                LiveData<Boolean> isPublishedYearValidLiveData = null;
                if (bookInfoViewModel != null) {
                    isPublishedYearValidLiveData = bookInfoViewModel.isPublishedYearValid();
                }
                updateLiveDataRegistration(26, isPublishedYearValidLiveData);
                // False or missing hides both the published year text and its divider.
                boolean publishedYearValid = ViewDataBinding.safeUnbox(isPublishedYearValidLiveData != null ? isPublishedYearValidLiveData.getValue() : null);
                if((dirtyFlags & 0x34000000L) != 0) {
                    if(publishedYearValid) {
                            dirtyFlags |= 0x200000000L;
                    }
                    else {
                            dirtyFlags |= 0x100000000L;
                    }
                }
                // read ViewModel.isPublishedYearValid.getValue() ? View.VISIBLE : View.GONE
                publishedYearVisibility = publishedYearValid ? View.VISIBLE : View.GONE;
            }
        }
        // the triangle keeps its own visibility only when the book is read completely
        int triangleVisibility = 0;
        // The triangle's visibility is read only when the book is complete and a triangle exists;
        // otherwise this stays 0. With a COMPLETE status and a triangle reporting GONE, the
        // override is GONE. With any other status the override is GONE no matter what the triangle
        // says. With COMPLETE and a visible triangle, View.VISIBLE is passed on.
        if ((dirtyFlags & 0x20000000000000L) != 0 && triangle != null) {
            triangleVisibility = triangle.getVisibility();
        }
        // The 0 default is never applied on its own, because the override is computed and applied
        // under the same mask 0x30210000.
        int triangleVisibilityOverride = 0;
        if ((dirtyFlags & 0x30210000L) != 0) {
            triangleVisibilityOverride = readingComplete ? triangleVisibility : View.GONE;
        }
        // batch finished
        if ((dirtyFlags & 0x30000004L) != 0) {
            // The apply phase starts here. Views whose inputs did not change are not touched,
            // since each write sits under its own mask.
            TextViewBindingAdapter.setText(this.audioBookLengthTextView, audioBookDuration);
        }
        if ((dirtyFlags & 0x30002000L) != 0) {
            this.audioBookLengthTextView.setVisibility(audiobookVisibility);
            this.audiobookReaders.setVisibility(audiobookVisibility);
            this.bookLengthPageCountDivider.setVisibility(audiobookVisibility);
        }
        if ((dirtyFlags & 0x30004000L) != 0) {
            TextViewBindingAdapter.setText(this.audiobookReaders, readersString);
        }
        if ((dirtyFlags & 0x30040000L) != 0) {
            TextViewBindingAdapter.setText(this.bookAuthorTextView, authorsString);
        }
        // Only the full-invalidation bit triggers this block. It attaches the six click listeners,
        // sets the seven row titles from string resources, and hides ebookPageCountTextView and
        // pageCountLanguageDivider. Setting a new model does not redo any of this.
        if ((dirtyFlags & 0x20000000L) != 0) {
            this.bookCoverImageView.setOnClickListener(mCallback6);
            this.downloadStatusView.setOnClickListener(mCallback11);
            this.ebookPageCountTextView.setVisibility(android.view.View.GONE);
            this.mboundView16.setOnClickListener(mCallback10);
            this.mboundView33.setTitle(getRoot().getResources().getString(R.string.book_info_fileformat_title));
            this.mboundView331.setTitle(getRoot().getResources().getString(R.string.book_info_publisher_title));
            this.mboundView332.setTitle(getRoot().getResources().getString(R.string.book_info_publish_year_title));
            this.mboundView333.setTitle(getRoot().getResources().getString(R.string.book_info_ebook_page_count_title));
            this.mboundView334.setTitle(getRoot().getResources().getString(R.string.book_info_isbn_title));
            this.mboundView335.setTitle(getRoot().getResources().getString(R.string.book_info_translator_title));
            this.mboundView336.setTitle(getRoot().getResources().getString(R.string.book_info_categories_title));
            this.moreMenu.setOnClickListener(mCallback7);
            this.pageCountLanguageDivider.setVisibility(android.view.View.GONE);
            this.readBookButton.setOnClickListener(mCallback8);
            this.removeBookFromBookshelfView.setOnClickListener(mCallback9);
        }
        // The placeholder is set just before the loader call that follows, so the cover view
        // already shows the drawable that matches the book type.
        if ((dirtyFlags & 0x30000100L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.bookCoverImageView, coverPlaceholder);
        }
        if ((dirtyFlags & 0x30010100L) != 0) {
            // The loader gets the largest cover URL, then the regular cover URL, then the
            // audiobook flag. With a null book, both URLs are null.
            ImageBindingAdaptersKt.loadBookOrAudioBookCoverWithFallback(this.bookCoverImageView, largestCoverImageUrl, coverUrl, isAudiobook);
        }
        if ((dirtyFlags & 0x30000200L) != 0) {
            TextViewBindingAdapter.setText(this.bookDescriptionTextView, bookIntroText);
        }
        if ((dirtyFlags & 0x30001000L) != 0) {
            this.bookDimmingView.setVisibility(downloadingVisibility);
            this.bookDownloadPercentageTextView.setVisibility(downloadingVisibility);
            this.bookDownloadProgressBar.setVisibility(downloadingVisibility);
        }
        if ((dirtyFlags & 0x30800000L) != 0) {
            TextViewBindingAdapter.setText(this.bookDownloadPercentageTextView, downloadProgressText);
        }
        if ((dirtyFlags & 0x30000000L) != 0) {
            // The primary progress is set equal to the maximum, so it spans the whole bar. The
            // live download value goes into the secondary progress.
            this.bookDownloadProgressBar.setMax(downloadProgressMax);
            this.bookDownloadProgressBar.setProgress(downloadProgressMax);
        }
        if ((dirtyFlags & 0x30400000L) != 0) {
            this.bookDownloadProgressBar.setSecondaryProgress(downloadProgressValue);
        }
        // One book change updates the title, the published year text, four extra-info rows and
        // both owned-book views together.
        if ((dirtyFlags & 0x30010000L) != 0) {
            this.bookLanguageOwnedBookDivider.setVisibility(ownedBookVisibility);
            TextViewBindingAdapter.setText(this.bookTitleTextView, bookName);
            this.mboundView332.setValue(publishedYear);
            this.mboundView333.setValue(originalPageCountString);
            this.mboundView334.setValue(isbn);
            this.mboundView335.setValue(translator);
            this.ownedBookTextView.setVisibility(ownedBookVisibility);
            TextViewBindingAdapter.setText(this.publishedYearTextView, publishedYear);
        }
        if ((dirtyFlags & 0x30000080L) != 0) {
            TextViewBindingAdapter.setText(this.bookLanguageTextView, languageString);
        }
        if ((dirtyFlags & 0x30000020L) != 0) {
            // ebookPageCountTextView receives its text here even though it was set GONE on full
            // invalidation; nothing in this pass makes it visible.
            TextViewBindingAdapter.setText(this.ebookPageCountTextView, pageCountString);
        }
        if ((dirtyFlags & 0x30210000L) != 0) {
            // The triangle and its visibility override are pushed into the include. The include's
            // own views change when its bindings run at the end of this pass.
            this.include.setTriangle(triangle);
            this.include.setTriangleVisibilityOverride(triangleVisibilityOverride);
        }
        if ((dirtyFlags & 0x30000400L) != 0) {
            this.limitedAvailabilityContainer.setVisibility(availabilityVisibility);
            TextViewBindingAdapter.setText(this.limitedAvailabilityInfo, availabilityInfo);
        }
        if ((dirtyFlags & 0x30000800L) != 0) {
            this.limitedAvailabilityExpiredContainer.setVisibility(availabilityExpiredVisibility);
            TextViewBindingAdapter.setText(this.limitedAvailabilityExpiredInfo, availabilityExpiredInfo);
        }
        if ((dirtyFlags & 0x30008000L) != 0) {
            // The same decrypting flag drives the spinner's visibility and the read button's
            // enabled state.
            this.mboundView10.setVisibility(decryptingVisibility);
            this.readBookButton.setEnabled(readButtonEnabled);
        }
        if ((dirtyFlags & 0x30000001L) != 0) {
            this.mboundView33.setValue(contentTypeFileType);
        }
        if ((dirtyFlags & 0x30000010L) != 0) {
            this.mboundView331.setValue(publisherName);
        }
        if ((dirtyFlags & 0x31000000L) != 0) {
            this.mboundView336.setValue(categoriesString);
        }
        if ((dirtyFlags & 0x30000008L) != 0) {
            // The progress label text, the label's visibility, the bar value and the bar's
            // visibility always change together.
            TextViewBindingAdapter.setText(this.mboundView8, readingProgressText);
            this.mboundView8.setVisibility(readingProgressVisibility);
            this.readingProgressBar.setProgress(readingProgress);
            this.readingProgressBar.setVisibility(readingProgressVisibility);
        }
        if ((dirtyFlags & 0x34000000L) != 0) {
            this.publishedYearBookLengthDivider.setVisibility(publishedYearVisibility);
            this.publishedYearTextView.setVisibility(publishedYearVisibility);
        }
        if ((dirtyFlags & 0x30080000L) != 0) {
            this.ratingPublishedYearDivider.setVisibility(ratingVisibility);
            this.ratingTextView.setVisibility(ratingVisibility);
        }
        if ((dirtyFlags & 0x32000000L) != 0) {
            TextViewBindingAdapter.setText(this.ratingTextView, ratingValue);
        }
        if ((dirtyFlags & 0x30000040L) != 0) {
            // The read button's label, visibility and enabled state are driven by three separate
            // bits, so each can change without the others.
            TextViewBindingAdapter.setText(this.readBookButton, readButtonText);
        }
        if ((dirtyFlags & 0x30100000L) != 0) {
            this.readBookButton.setVisibility(readButtonVisibility);
        }
        if ((dirtyFlags & 0x30200000L) != 0) {
            // api target 21
            if(getBuildSdkInt() >= 21) {
                // setProgressTintList exists only from API 21. On older platforms the bar keeps
                // its default tint.
                this.readingProgressBar.setProgressTintList(Converters.convertColorToColorStateList(readingProgressTint));
            }
        }
        if ((dirtyFlags & 0x30000002L) != 0) {
            this.removeBookFromBookshelfView.setVisibility(removeFromBookshelfVisibility);
        }
        // The children run last, so the values just pushed into them (triangle, titles and row
        // values) reach their views in this same pass.
        executeBindingsOn(include);
        executeBindingsOn(mboundView33);
        executeBindingsOn(mboundView331);
        executeBindingsOn(mboundView332);
        executeBindingsOn(mboundView333);
        executeBindingsOn(mboundView334);
        executeBindingsOn(mboundView335);
        executeBindingsOn(mboundView336);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // sourceId is the id given to the listener that fired. The presenter is read at click
        // time, and a null presenter makes the click do nothing. Ids 2 and 3 pass the clicked view
        // on; the other ids call methods that take no argument.
        switch(sourceId) {
            // Id 1 is the cover image.
            case 1: {
                // presenter != null ? presenter.onBookImageTapped()
                BookInfoFragment presenter = mPresenter;
                if (presenter != null) {
                    presenter.onBookImageTapped();
                }
                break;
            }
            // Id 2 is the more menu. The clicked view is passed so the menu can be opened against
            // it.
            case 2: {
                // presenter != null ? presenter.openBookMenu(callbackArg_0)
                BookInfoFragment presenter = mPresenter;
                if (presenter != null) {
                    presenter.openBookMenu(callbackArg_0);
                }
                break;
            }
            // Id 3 is the read button. It is disabled while decrypting, so this case does not fire
            // during that time.
            case 3: {
                // presenter != null ? presenter.onBookReadClicked(callbackArg_0)
                BookInfoFragment presenter = mPresenter;
                if (presenter != null) {
                    presenter.onBookReadClicked(callbackArg_0);
                }
                break;
            }
            // Id 4 is the remove-from-bookshelf row. That row is hidden for side-loaded books.
            case 4: {
                // presenter != null ? presenter.removeBookFromBookShelfHandler()
                BookInfoFragment presenter = mPresenter;
                if (presenter != null) {
                    presenter.removeBookFromBookShelfHandler();
                }
                break;
            }
            // Id 5 is the row held in mboundView16.
            case 5: {
                // presenter != null ? presenter.modifyBookReadStatusHandler()
                BookInfoFragment presenter = mPresenter;
                if (presenter != null) {
                    presenter.modifyBookReadStatusHandler();
                }
                break;
            }
            // Id 6 is the download status view.
            case 6: {
                // presenter != null ? presenter.bookDownloadStatusHandler()
                BookInfoFragment presenter = mPresenter;
                if (presenter != null) {
                    presenter.bookDownloadStatusHandler();
                }
                break;
            }
        }
    }
}
