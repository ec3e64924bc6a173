/*
 * Binds one bookcase cell to a ServiceBook and a BookAdapterPresenter. Setters and book property
 * changes only set bits in mDirtyFlags under this object's lock and request a rebind.
 * executeBindings later takes and clears those bits and refreshes only the views whose mask
 * matches: 0x1 book replaced, 0x2 presenter set, 0x4 and 0x8 book fields 20 and 16, 0x10 full
 * invalidation. The included triangle binding is invalidated, given the lifecycle owner and
 * executed together with this one. Clicks on the cover and the cancel button reach
 * _internalCallbackOnClick through numbered callbacks, which read the presenter and book at click
 * time.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.utils.ImageBindingAdaptersKt;

/**
 * Implements the callback Listener so the two OnClickListener objects created in the constructor
 * can route clicks back here by source id.
 */
public class TemplateBookcaseCellNewBindingImpl extends TemplateBookcaseCellNewBinding implements fi.welvofen.android.ekirja.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized 15, the number of binding slots; the root in slot 0 includes the book_triangle
        // layout, whose binding is placed in slot 10.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(15);
        sIncludes.setIncludes(0, 
            new String[] {"book_triangle"},
            new int[] {10},
            new int[] {R.layout.book_triangle});
        // Views found by resource id rather than by tag, with their slots 11 to 14; the
        // constructor passes these slots to the superclass as the guidelines and
        // half_of_book_type.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.half_of_book_type, 11);
        sViewsWithIds.put(R.id.guideline_width_ten_pros, 12);
        sViewsWithIds.put(R.id.guideline_width_twenty_pros, 13);
        sViewsWithIds.put(R.id.guideline_width_sixty_pros, 14);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Child binding for the included triangle; hasPendingBindings checks it and executeBindings
     * runs it at the end of each pass.
     */
    @NonNull
    private final fi.welvofen.android.ekirja.databinding.BookTriangleBinding mboundView10;
    @NonNull
    private final android.widget.ImageView ownedIcon;
    @NonNull
    private final android.widget.ImageView bookTypeIcon;
    @NonNull
    private final android.widget.LinearLayout colorLayout;
    @NonNull
    private final com.wang.avi.AVLoadingIndicatorView loadingIndicator;
    @NonNull
    private final android.widget.ImageView audioBookIcon;
    @NonNull
    private final android.widget.TextView downloadingProgressText;
    @NonNull
    private final android.widget.ImageView cancelDownloadButton;
    // listeners
    private final android.view.View.OnClickListener mCallback14;
    /**
     * mCallback13 carries source id 1 and is attached to the cover; mCallback14 carries id 2 and
     * is attached to the cancel button.
     */
    private final android.view.View.OnClickListener mCallback13;

    public TemplateBookcaseCellNewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree and fills a 15-entry array, which the private
        // constructor unpacks by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private TemplateBookcaseCellNewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable local fields; only the book, at local id 0, is
        // observed.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ProgressBar) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[14]
            , (androidx.constraintlayout.widget.Guideline) bindings[12]
            , (androidx.constraintlayout.widget.Guideline) bindings[13]
            , (android.view.View) bindings[11]
            );
        // Each view located through a tag has that tag cleared once the view is stored.
        this.bookcaseCellCover.setTag(null);
        this.bookcaseReadingProgress.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.mboundView10 = (fi.welvofen.android.ekirja.databinding.BookTriangleBinding) bindings[10];
        // Registers the included binding as a child of this one.
        setContainedBinding(this.mboundView10);
        this.ownedIcon = (android.widget.ImageView) bindings[2];
        this.ownedIcon.setTag(null);
        this.bookTypeIcon = (android.widget.ImageView) bindings[4];
        this.bookTypeIcon.setTag(null);
        this.colorLayout = (android.widget.LinearLayout) bindings[5];
        this.colorLayout.setTag(null);
        this.loadingIndicator = (com.wang.avi.AVLoadingIndicatorView) bindings[6];
        this.loadingIndicator.setTag(null);
        this.audioBookIcon = (android.widget.ImageView) bindings[7];
        this.audioBookIcon.setTag(null);
        this.downloadingProgressText = (android.widget.TextView) bindings[8];
        this.downloadingProgressText.setTag(null);
        this.cancelDownloadButton = (android.widget.ImageView) bindings[9];
        this.cancelDownloadButton.setTag(null);
        // Attaches this binding to its root view.
        setRootTag(root);
        // listeners
        mCallback14 = new fi.welvofen.android.ekirja.generated.callback.OnClickListener(this, 2);
        // The callbacks must exist before invalidateAll, because the first pass sees bit 0x10 and
        // attaches them.
        mCallback13 = new fi.welvofen.android.ekirja.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x10 lies inside every mask executeBindings tests
                // (0x11, 0x15, 0x19 and the listener check), so the next pass refreshes every
                // view. With no book set, every visibility int stays 0 (View.VISIBLE), except the
                // color layout, audio icon and owned icon, which get GONE.
                mDirtyFlags = 0x10L;
        }
        // The child binding keeps its own dirty state, so it needs a separate invalidation.
        mboundView10.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending work exists if either this binding or the included triangle binding has
            // dirty bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView10.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 26 selects the presenter and 2 the book; any other id returns false to show
        // the variable is not part of this layout.
        if (26 == variableId) {
            setPresenter((fi.welvofen.android.ekirja.widget.adapter.BookAdapterPresenter) variable);
        }
        else if (2 == variableId) {
            setBook((fi.welvofen.android.ekirja.bindable.ServiceBook) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPresenter(@Nullable fi.welvofen.android.ekirja.widget.adapter.BookAdapterPresenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            // Bit 0x2 is in none of executeBindings' masks. The presenter is only read when a
            // click arrives, so setting it redraws nothing.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    @Override
    public void setBook(@Nullable fi.welvofen.android.ekirja.bindable.ServiceBook Book) {
        // Moves change listening to this book, so its property changes arrive in onFieldChange as
        // local field 0. This happens before mBook is replaced.
        updateRegistration(0, Book);
        this.mBook = Book;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView10.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only observed object; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeBook((fi.welvofen.android.ekirja.bindable.ServiceBook) object, fieldId);
        }
        return false;
    }
    /**
     * Returning true tells the framework a rebind is needed. Field 0 sets 0x1 and redraws
     * everything that depends on the book. Unlisted field ids return false and trigger nothing.
     */
    private boolean onChangeBook(fi.welvofen.android.ekirja.bindable.ServiceBook Book, int fieldId) {
        // whole book changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // owned state changed
        else if (fieldId == 20) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // reading progress changed
        else if (fieldId == 16) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshotting and clearing under the lock means a change that arrives during this pass
        // sets fresh bits for a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults stay in force when the book is null: ints 0, booleans false, strings and
        // drawables null.
        boolean presenterBookIsAudioBook = false;
        android.graphics.drawable.Drawable BookCoverPlaceholder = null;
        int BookReadingProgressBarVisibility = 0;
        android.graphics.drawable.Drawable BookBookTypeIconDrawable = null;
        java.lang.String BookCoverImagePath = null;
        int BookBookTypeIconVisibility = 0;
        int presenterBookLoadingIndicatorVisibility = 0;
        int BookReadingProgressBarColor = 0;
        int BookAudioBookIconVisibility = 0;
        fi.welvofen.android.ekirja.bindable.ServiceBook book = mBook;
        int BookBookReadingProgress = 0;
        int BookColorLayoutBackgroundColor = 0;
        java.lang.String BookDownloadingProgress = null;
        int BookColorLayoutVisibility = 0;
        fi.welvofen.android.ekirja.bindable.Triangle BookTriangle = null;
        java.lang.String BookTitle = null;
        int isOwnedBookBool = 0;

        // 0x1d is 0x1|0x4|0x8|0x10, so a presenter-only change (0x2) skips every book read.
        if ((dirtyFlags & 0x1dL) != 0) {

            // Runs when the book was replaced or everything was invalidated.
            if ((dirtyFlags & 0x11L) != 0) {
                boolean BookInProgress = false;
                boolean bookAudioBook = false;

                // With a null book both booleans stay false. The choices below then give the ebook
                // placeholder, the ebook symbol and blue, hide the color layout and the audio
                // icon, and show the loading indicator.
                if (book != null) {
                    // read Book.readingProgressBarVisibility
                    BookReadingProgressBarVisibility = book.getReadingProgressBarVisibility();
                    // read Book.bookTypeIconVisibility
                    BookBookTypeIconVisibility = book.getBookTypeIconVisibility();
                    // read Book.readingProgressBarColor
                    BookReadingProgressBarColor = book.getReadingProgressBarColor();
                    // read Book.downloadingProgress
                    BookDownloadingProgress = book.getDownloadingProgress();
                    // read Book.coverImagePath
                    BookCoverImagePath = book.getCoverImagePath();
                    // read Book.inProgress
                    BookInProgress = book.isInProgress();
                    // read Book.triangle
                    BookTriangle = book.getTriangle();
                    // read Book.audioBook
                    bookAudioBook = book.isAudioBook();
                    // read Book.title
                    BookTitle = book.getTitle();
                    // read Book.audioBook
                    presenterBookIsAudioBook = book.isAudioBook();
                }

                if((dirtyFlags & 0x11L) != 0) {
                    if(bookAudioBook) {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x1000L;
                            dirtyFlags |= 0x4000L;
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x2000L;
                            dirtyFlags |= 0x8000L;
                    }
                }
                if((dirtyFlags & 0x11L) != 0) {
                    if(BookInProgress) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }

                    // read Book.inProgress ? View.VISIBLE : View.GONE
                    BookColorLayoutVisibility = ((BookInProgress) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read Book.audioBook ? View.GONE : View.VISIBLE
                    presenterBookLoadingIndicatorVisibility = ((bookAudioBook) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read Book.audioBook ? audio book placeholder : book placeholder
                    BookCoverPlaceholder = ((bookAudioBook) ? (androidx.appcompat.content.res.AppCompatResources.getDrawable(bookcaseCellCover.getContext(), R.drawable.ic_audio_book_placeholder)) : (androidx.appcompat.content.res.AppCompatResources.getDrawable(bookcaseCellCover.getContext(), R.drawable.ic_book_placeholder)));
                    // read Book.audioBook ? View.VISIBLE : View.GONE
                    BookAudioBookIconVisibility = ((bookAudioBook) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read Book.audioBook ? audio book symbol : ebook symbol
                    BookBookTypeIconDrawable = ((bookAudioBook) ? (androidx.appcompat.content.res.AppCompatResources.getDrawable(bookTypeIcon.getContext(), R.drawable.ic_audio_book_symbol)) : (androidx.appcompat.content.res.AppCompatResources.getDrawable(bookTypeIcon.getContext(), R.drawable.ic_ebook_symbol)));
                    // read Book.audioBook ? green : blue
                    BookColorLayoutBackgroundColor = getColorFromResource(colorLayout, ((bookAudioBook) ? (R.color.bookshelf_green_with_opacity) : (R.color.bookshelf_blue_with_opacity)));
            }
            // 0x15 adds the field-20 bit. For example, field 20 alone sets 0x4: this block and the
            // owned-icon update run, while the 0x11 and 0x19 blocks are skipped.
            if ((dirtyFlags & 0x15L) != 0) {
                boolean BookIsOwnedBook = false;

                if (book != null) {
                    // read Book.isOwnedBook
                    BookIsOwnedBook = book.getIsOwnedBook();
                }

                if((dirtyFlags & 0x15L) != 0) {
                    if(BookIsOwnedBook) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }

                    // read Book.isOwnedBook ? View.VISIBLE : View.GONE
                    isOwnedBookBool = ((BookIsOwnedBook) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0x19 adds the field-16 bit, so a progress-only change (0x8) updates only the
            // progress bar.
            if ((dirtyFlags & 0x19L) != 0) {

                if (book != null) {
                    // read Book.bookReadingProgress
                    BookBookReadingProgress = book.getBookReadingProgress();
                }
            }
        }
        // Only full invalidation matches here, so the listeners are attached once, not on every
        // book change.
        if ((dirtyFlags & 0x10L) != 0) {

            this.bookcaseCellCover.setOnClickListener(mCallback13);
            this.cancelDownloadButton.setOnClickListener(mCallback14);
        }
        if ((dirtyFlags & 0x11L) != 0) {

            // The placeholder drawable is set before the cover loader is called with the image
            // path and the audio-book flag.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.bookcaseCellCover, BookCoverPlaceholder);
            ImageBindingAdaptersKt.loadBookOrAudioBookCover(this.bookcaseCellCover, BookCoverImagePath, presenterBookIsAudioBook);
            this.bookcaseReadingProgress.setVisibility(BookReadingProgressBarVisibility);
            // The triangle is handed to the included binding; its views update when
            // executeBindingsOn runs at the end of this method.
            this.mboundView10.setTriangle(BookTriangle);
            this.bookTypeIcon.setVisibility(BookBookTypeIconVisibility);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.bookTypeIcon, BookBookTypeIconDrawable);
            this.colorLayout.setVisibility(BookColorLayoutVisibility);
            // The color resource int becomes a drawable background for the in-progress strip.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.colorLayout, androidx.databinding.adapters.Converters.convertColorToDrawable(BookColorLayoutBackgroundColor));
            this.loadingIndicator.setVisibility(presenterBookLoadingIndicatorVisibility);
            this.audioBookIcon.setVisibility(BookAudioBookIconVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.downloadingProgressText, BookDownloadingProgress);
            // setProgressTintList is only called on API 21 and above; older builds keep the
            // default tint.
            if (getBuildSdkInt() >= 21) {
                this.bookcaseReadingProgress.setProgressTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(BookReadingProgressBarColor));
            }
            if (getBuildSdkInt() >= 4) {
                // The title becomes the cell's accessibility description; a null title clears it.
                this.rootLayout.setContentDescription(BookTitle);
            }
        }
        if ((dirtyFlags & 0x19L) != 0) {

            this.bookcaseReadingProgress.setProgress(BookBookReadingProgress);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            this.ownedIcon.setVisibility(isOwnedBookBool);
        }
        // Runs the included triangle binding's pending work in the same pass.
        executeBindingsOn(mboundView10);
    }
    /**
     * sourceId is the number given to each callback in the constructor. Presenter and book are
     * copied once, so a concurrent setter cannot change them partway through the dispatch.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // presenter != null
        boolean bookPresenterNonNull = false;
        // presenter
        fi.welvofen.android.ekirja.widget.adapter.BookAdapterPresenter presenter = mPresenter;
        // book
        fi.welvofen.android.ekirja.bindable.ServiceBook book = mBook;


        switch(sourceId) {
            case 1: {
                // presenter != null
                bookPresenterNonNull = (presenter) != (null);
                // Without a presenter the click is ignored. The book is passed as is, even when
                // null.
                if (bookPresenterNonNull) {


                    presenter.onItemClicked(callbackArg_0, book);
                }
                break;
            }
            case 2: {
                // presenter != null
                bookPresenterNonNull = (presenter) != (null);
                if (bookPresenterNonNull) {


                    // Source id 2 comes from the cancel-download button.
                    presenter.onCancelBookDownload(book);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
