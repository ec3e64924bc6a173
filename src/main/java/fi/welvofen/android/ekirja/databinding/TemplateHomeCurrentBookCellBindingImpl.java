/*
 * Connects a ServiceBook and a HomeBooksAdapter presenter to the views of the home screen's
 * current-book cell. Setters and change events from the observed book only set dirty bits under a
 * lock and request a rebind. executeBindings later takes and clears those bits and pushes just the
 * affected values into the views. Two click listeners, attached on the first full refresh, read
 * the presenter and book at click time and forward the click by source id.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.utils.ImageBindingAdaptersKt;

/**
 * Binds a ServiceBook and its HomeBooksAdapter to the home screen's current book cell. Dirty bits:
 * 0x1 book, 0x2 presenter, 0x4 reading progress, 0x8 full refresh.
 */
public class TemplateHomeCurrentBookCellBindingImpl extends TemplateHomeCurrentBookCellBinding implements fi.welvofen.android.ekirja.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // These two views have ids but no bound expressions; they sit at indexes 7 and 8 of the
        // bindings array, after the seven bound views at 0 to 6.
        sViewsWithIds.put(R.id.guideline_type_mark, 7);
        sViewsWithIds.put(R.id.home_cell_content, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView6;
    // listeners
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback2;

    public TemplateHomeCurrentBookCellBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine is the number of views mapBindings collects, indexes 0 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private TemplateHomeCurrentBookCellBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the book, observed as field 0.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ProgressBar) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        // The tags only served mapBindings to find these views, so they are cleared once the views
        // are captured.
        this.homeCurrentBookAuthorName.setTag(null);
        this.homeCurrentBookBookName.setTag(null);
        this.homeCurrentBookCoverView.setTag(null);
        this.homeCurrentBookProgressBar.setTag(null);
        this.homeCurrentBookReadPercentage.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView6 = (android.widget.ImageView) bindings[6];
        this.mboundView6.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new fi.welvofen.android.ekirja.generated.callback.OnClickListener(this, 1);
        mCallback2 = new fi.welvofen.android.ekirja.generated.callback.OnClickListener(this, 2);
        // Starts with the full-refresh bit so the first executeBindings reads every value and
        // attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR is enough here, because every test in executeBindings
                // also matches 0x8, so this bit alone forces a complete rebind.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the presenter bit that changes no view.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // 26 is the presenter and 2 the book; any other id returns false.
        boolean variableSet = true;
        if (26 == variableId) {
            setPresenter((fi.welvofen.android.ekirja.widget.adapter.HomeBooksAdapter) variable);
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
    public void setPresenter(@Nullable fi.welvofen.android.ekirja.widget.adapter.HomeBooksAdapter Presenter) {
        // The presenter is read only when a click arrives.
        this.mPresenter = Presenter;
        synchronized(this) {
            // This bit still schedules a rebind, but executeBindings finds nothing to update for
            // 0x2 alone.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    @Override
    public void setBook(@Nullable fi.welvofen.android.ekirja.bindable.ServiceBook Book) {
        // Moves the field-0 observer from the previous book to this one, so a book no longer shown
        // stops marking the cell dirty; a null book just drops the observer.
        updateRegistration(0, Book);
        this.mBook = Book;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the book, exists; any other id returns false and requests no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeBook((fi.welvofen.android.ekirja.bindable.ServiceBook) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBook(fi.welvofen.android.ekirja.bindable.ServiceBook Book, int fieldId) {
        // whole book changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // reading progress changed
        else if (fieldId == 16) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // Changes of any other book property are ignored, so they refresh nothing until the whole
        // book is signalled with field 0 or set again.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are copied and cleared under the lock, so a change that arrives while views are
        // updated sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        fi.welvofen.android.ekirja.bindable.ServiceBook book = mBook;
        java.lang.String bookTitle = null;
        java.lang.String bookAuthor = null;
        java.lang.String bookCoverImagePath = null;
        boolean bookAudioBook = false;
        android.graphics.drawable.Drawable bookCoverPlaceholder = null;
        int bookBookReadingProgress = 0;
        java.lang.String bookReadAmountText = null;

        // 0xd is book 0x1 | progress 0x4 | full refresh 0x8; the presenter bit alone reads nothing.
        if ((dirtyFlags & 0xdL) != 0) {

            // Title, author and cover are re-read only for a new book or a full refresh. For
            // example, a progress event sets 0x4: 0x4 & 0xd is non-zero, so the progress values
            // are read, but 0x4 & 0x9 is zero, so the texts and cover stay as they are.
            if ((dirtyFlags & 0x9L) != 0) {

                // With a null book the strings stay null and bookAudioBook stays false, so the
                // texts are cleared and the plain book placeholder is chosen.
                if (book != null) {
                    // read book.title
                    bookTitle = book.getTitle();
                    // read book.author
                    bookAuthor = book.getAuthor();
                    // read book.coverImagePath
                    bookCoverImagePath = book.getCoverImagePath();
                    // read book.audioBook
                    bookAudioBook = book.isAudioBook();
                }

                    // read book.audioBook ? audio book placeholder : book placeholder
                    bookCoverPlaceholder = ((bookAudioBook) ? (androidx.appcompat.content.res.AppCompatResources.getDrawable(homeCurrentBookCoverView.getContext(), R.drawable.ic_audio_book_placeholder)) : (androidx.appcompat.content.res.AppCompatResources.getDrawable(homeCurrentBookCoverView.getContext(), R.drawable.ic_book_placeholder)));
            }

                // Without a book the bar falls back to 0 and the percentage text to null.
                if (book != null) {
                    // read book.bookReadingProgress
                    bookBookReadingProgress = book.getBookReadingProgress();
                    // read book.readAmountText
                    bookReadAmountText = book.getReadAmountText();
                }
        }
        // Listeners are set only on a full refresh; since they look up presenter and book at click
        // time, later setters need not reattach them.
        if ((dirtyFlags & 0x8L) != 0) {

            this.homeCurrentBookCoverView.setOnClickListener(mCallback1);
            this.mboundView6.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.homeCurrentBookAuthorName, bookAuthor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.homeCurrentBookBookName, bookTitle);
            // The placeholder drawable is set before the cover loader is called with the path and
            // the audio flag.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.homeCurrentBookCoverView, bookCoverPlaceholder);
            ImageBindingAdaptersKt.loadBookOrAudioBookCover(this.homeCurrentBookCoverView, bookCoverImagePath, bookAudioBook);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            this.homeCurrentBookProgressBar.setProgress(bookBookReadingProgress);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.homeCurrentBookReadPercentage, bookReadAmountText);
        }
    }
    /**
     * sourceId comes from the listeners built in the constructor; an id other than 1 or 2 does
     * nothing, and the book is passed on even when null.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        fi.welvofen.android.ekirja.widget.adapter.HomeBooksAdapter presenter = mPresenter;
        fi.welvofen.android.ekirja.bindable.ServiceBook book = mBook;

        // With a null presenter the click is ignored.
        if (presenter != null) {
            switch(sourceId) {
                case 1:
                    presenter.onItemClicked(callbackArg_0, book);
                    break;
                case 2:
                    presenter.onDotsClicked(callbackArg_0, book);
                    break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
