/*
 * Holds one bookshelf entry's data as an observable object for data binding and derives the values
 * its views show. Most setters notify bindings with a fixed property id; several do so only when
 * the base class's change check passes, and a few notify on every call. The id, list index,
 * subscription and ownership setters never notify. isListDataEqual compares books field by field
 * so a list can tell whether its content changed, and updateReadingStatus reads and writes the
 * stored reading status through EbookProvider.
 */
package fi.welvofen.android.ekirja.bindable;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.databinding.Bindable;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.app.storage.AbstractBaseObservable;
import fi.welvofen.android.ekirja.storage.BookmarkCursor;
import fi.welvofen.android.ekirja.storage.EbookProvider;
import fi.welvofen.android.ekirja.storage.model.BookReadingStatus;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Bindable class to hold book data.
 */
public class ServiceBook extends AbstractBaseObservable {

    // Private fields:
    private long                 mBookNodeId          = 0;
    private long                 mBookId              = 0;
    /**
     * Flat position in BookList, set by parseCursor; isBookDataEqual does not compare it, and
     * setting it sends no notification.
     */
    private int                  mListIndex           = 0;
    @Bindable
    private String               mBookTitle           = null;
    @Bindable
    private String               mBookAuthor          = null;
    @Bindable
    private String               mBookCoverImagePath  = null;
    @Bindable
    private boolean              mBookIsAudioBook     = false;
    @Bindable
    private boolean              mBookIsLocal         = false;
    @Bindable
    private boolean              mBookIsLoadedPartly  = false;
    @Bindable
    private boolean              mBookIsInProgress    = false;
    @Bindable
    private boolean              mBookHasMetadata     = false;
    @Bindable
    private boolean              mBookIsSyncGet       = false;
    @Bindable
    private String               mBookDownloadingProgress = null;
    @Bindable
    private boolean              mBookIsSample        = false;
    @Bindable
    private BookReadingStatus.ReadingStatus mReadingStatus = BookReadingStatus.ReadingStatus.UNREAD;
    @Bindable
    private boolean              mBookIsSideLoad = false;
    @Bindable
    private boolean              mBookIsWebReadAvailable = false;
    @Bindable
    private int                  mBookReadingProgress = 0;
    @Bindable
    private boolean              mIsSubscriptionBook = false;
    @Bindable
    private boolean              mIsOwnedBook = false;

    /**
     * Set by setAuthor when the raw author is the UNKNOWN marker; BookList uses it to give such
     * books their own sections.
     */
    private boolean              mIsAuthorUnknown     = false;

    /**
     * Static, so one value is shared by every book; getBookTypeIconVisibility reads it.
     */
    @Bindable
    public static boolean        UserOwnsMultipleBookTypes;

    private ContextWrapper mContext;

    public ServiceBook(Context context) {
        // String, color and provider lookups all go through this wrapped context.
        mContext = new ContextWrapper(context);
    }

    public long getBookNodeId() {
        return mBookNodeId;
    }
    
    public void setBookNodeId(long bookNodeId) {
        mBookNodeId = bookNodeId;
    }

    /**
     * Objects.hash yields an int, widened here to long, so distinct books can collide; changing
     * the author also changes the id.
     */
    public static long constructStableId(long bookId, long bookNodeId, String bookAuthor) {
        return Objects.hash(bookId, bookNodeId, bookAuthor);
    }

    public long getStableId() {
        return ServiceBook.constructStableId(mBookId, mBookNodeId, mBookAuthor);
    }

    public int getListIndex() {
        return mListIndex;
    }

    public void setListIndex(int listIndex) {
        mListIndex = listIndex;
    }

    public String getTitle() {
        return mBookTitle;
    }

    public void setTitle(String title) {
        if(isStringValueChanged(title, mBookTitle)) {
            mBookTitle = title;
            notifyPropertyChanged(17);
        }
    }

    public String getAuthor() {
        // A null author is replaced with an empty string and stored, so this never returns null.
        if (mBookAuthor == null) {
            mBookAuthor = "";
        }

        return mBookAuthor;
    }

    public String getReadAmountText() {
        int readingProgress = getBookReadingProgress();
        // Example: progress 45 gives the label, a space and 45%, all upper-cased.
        String readAmount = mContext.getString(R.string.home_progress_label) + " " + readingProgress + "%";

        return readAmount.toUpperCase();
    }

    public void setAuthor(String author) {
        // The raw marker is swapped for a localized label before it is stored.
        if ("UNKNOWN".equals(author)) {
            mIsAuthorUnknown = true;
            author = mContext.getString(R.string.bookshelf_sort_order_unknown_author_label);
        } else {
            mIsAuthorUnknown = false;
        }
        
        // Compared against getAuthor, which never returns null.
        if(isStringValueChanged(author, getAuthor())) {
            mBookAuthor = author;
            notifyPropertyChanged(3);
        }
    }
    
    public boolean isAuthorUnknown() {
        return mIsAuthorUnknown;
    }
    
    public String getCoverImagePath() {
        return mBookCoverImagePath;
    }
    
    public void setCoverImagePath(String coverImagePath) {
        if(isStringValueChanged(coverImagePath, mBookCoverImagePath)) {
            mBookCoverImagePath = coverImagePath;
            notifyPropertyChanged(4);
        }
    }

    public boolean isAudioBook() {
        return mBookIsAudioBook;
    }

    public void setAudioBook(boolean bookIsAudioBook) {
        if(isBooleanValueChanged(bookIsAudioBook, mBookIsAudioBook)) {
            mBookIsAudioBook = bookIsAudioBook;
            notifyPropertyChanged(8);
        }
    }

    public boolean isBookLocal() {
        return mBookIsLocal;
    }

    public void setLocal(boolean bookIsLocal) {
        if (isBooleanValueChanged(bookIsLocal, mBookIsLocal)) {
            mBookIsLocal = bookIsLocal;
            notifyPropertyChanged(11);
        }
    }

    public boolean isLoadedPartly() {
        return mBookIsLoadedPartly;
    }

    public void setLoadedPartly(boolean bookIsLoadedPartly) {
        // Unlike most setters this notifies on every call, even when the value is unchanged.
        mBookIsLoadedPartly = bookIsLoadedPartly;
        notifyPropertyChanged(10);
    }

    public boolean isInProgress() {
        return mBookIsInProgress;
    }

    public void setInProgress(boolean bookIsInProgress) {
        // This also notifies on every call, even when the value is unchanged.
        mBookIsInProgress = bookIsInProgress;
        notifyPropertyChanged(9);
    }

    public void setBookDownloadingProgress(String downloadingProgress) {
        mBookDownloadingProgress = downloadingProgress;
        notifyPropertyChanged(5);
    }

    public String getDownloadingProgress() {
        return mBookDownloadingProgress;
    }

    public boolean hasMetadata() {
        return mBookHasMetadata;
    }

    public void setMetadata(boolean bookHasMetadata) {
        if (isBooleanValueChanged(bookHasMetadata, mBookHasMetadata)) {
            mBookHasMetadata = bookHasMetadata;
            notifyPropertyChanged(6);
        }
    }

    public boolean isSyncGet() {
        return mBookIsSyncGet;
    }

    public void setSyncGet(boolean bookIsSyncGet) {
        mBookIsSyncGet = bookIsSyncGet;
        notifyPropertyChanged(14);
    }
    
    public boolean isBookSample() {
        return mBookIsSample;
    }

    public void setBookIsSample(boolean bookIsSample) {
        if(isBooleanValueChanged(bookIsSample, mBookIsSample)) {
            mBookIsSample = bookIsSample;
            notifyPropertyChanged(12);
        }
    }

    public BookReadingStatus.ReadingStatus getReadingStatus() {
        return mReadingStatus;
    }

    public void setReadingStatus(BookReadingStatus.ReadingStatus readingStatus) {
        if(mReadingStatus != readingStatus) {
            mReadingStatus = readingStatus;
            notifyPropertyChanged(27);
        }
    }

    public void updateReadingStatus(boolean isRead) {
        BookReadingStatus status = null;
        // The cursor is closed right after reading its first row, if there is one.
        BookmarkCursor cursor = EbookProvider.getLocalBookReadingStatus(mContext, getBookNodeId());
        if(cursor.moveToFirst()) {
            status = cursor.getBookReadingStatusObject();
        }
        cursor.close();

        // With no stored record the status is created as COMPLETE or UNREAD. An existing record
        // becomes COMPLETE or READING, so clearing the read flag on a stored book yields READING,
        // not UNREAD.
        if(status == null) {
            status = BookReadingStatus.newInstance(
                    getBookNodeId(),
                    isRead ? BookReadingStatus.ReadingStatus.COMPLETE :
                             BookReadingStatus.ReadingStatus.UNREAD);
        } else {
            status.modifyReadingStatus(
                    isRead ? BookReadingStatus.ReadingStatus.COMPLETE :
                             BookReadingStatus.ReadingStatus.READING);
        }
        // The bindable field is updated from the resulting status before the status is written
        // back through EbookProvider.
        setReadingStatus(BookReadingStatus.ReadingStatus.getByValue(status.getReadingStatusOrdinal()));
        EbookProvider.setBookStatus(mContext, status);
    }

    public Triangle getTriangle() {
        return Triangle.parse(
                isBookSample(),
                isInProgress(),
                isBookSideLoad(),
                isBookWebReadAvailable(),
                getReadingStatus() );
    }

    public int getBookTypeIconVisibility() {
        if (isInProgress()) {
            return View.GONE;
        } else {
            // Hidden while the book is in progress; otherwise shown only when the shared flag says
            // the user has more than one book type.
            return UserOwnsMultipleBookTypes ? View.VISIBLE : View.GONE;
        }
    }

    public boolean isBookSideLoad() {
        return mBookIsSideLoad;
    }

    public void setBookIsSideLoad(boolean bookIsSideLoad) {
        if(isBooleanValueChanged(bookIsSideLoad, mBookIsSideLoad)) {
            mBookIsSideLoad = bookIsSideLoad;
            notifyPropertyChanged(13);
        }
    }

    public int getBookReadingProgress() {
        return mBookReadingProgress;
    }

    public void setBookReadingProgress(int bookReadingProgress) {
        if (mBookReadingProgress != bookReadingProgress) {
            mBookReadingProgress = bookReadingProgress;
            notifyPropertyChanged(16);
        }
    }

    public int getReadingProgressBarVisibility() {
        // Progress is an int, so the 0.1 check hides the bar for 0 or negative values.
        if (isInProgress()
                || getReadingStatus() == BookReadingStatus.ReadingStatus.UNREAD
                || isBookWebReadAvailable()
                || getBookReadingProgress() < 0.1) {
            return View.GONE;
        }

        return View.VISIBLE;
    }

    public int getReadingProgressBarColor() {
        final BookReadingStatus.ReadingStatus bookReadingStatus = getReadingStatus();

        // READING and UNREAD share the blue color, while COMPLETE and any other status use green.
        switch (bookReadingStatus) {
            case READING:
                return ContextCompat.getColor(mContext, R.color.app_blue);
            case UNREAD:
                return ContextCompat.getColor(mContext, R.color.app_blue);
            case COMPLETE:
            default:
                return ContextCompat.getColor(mContext, R.color.bookshelf_triangle_shape_green);
        }
    }

    /**
     * Compares only ids, title, audio flag, author, cover, metadata, sample, side-load, reading
     * status and reading progress. A change limited to another field, such as in-progress, local,
     * download progress, web-read, subscription or ownership, is not detected.
     */
    private boolean isBookDataEqual(ServiceBook book) {
        if (getBookId() != book.getBookId()) {
            return false;
        } else if (getBookNodeId() != book.getBookNodeId()) {
            return false;
        } else if (TextUtils.equals(getTitle(), book.getTitle()) == false) {
            return false;
        } else if (isAudioBook() != book.isAudioBook()) {
            return false;
        } else if (TextUtils.equals(getAuthor(), book.getAuthor()) == false) {
            return false;
        } else if (TextUtils.equals(getCoverImagePath(), book.getCoverImagePath()) == false) {
            return false;
        } else if (hasMetadata() != book.hasMetadata()) {
            return false;
        } else if (isBookSample() != book.isBookSample()) {
            return false;
        } else if (isBookSideLoad() != book.isBookSideLoad()) {
            return false;
        } else if (getReadingStatus() != book.getReadingStatus()) {
            return false;
        } else if (getBookReadingProgress() != book.getBookReadingProgress()) {
            return false;
        }

        return true;
    }

    public static boolean isListDataEqual(ArrayList<ServiceBook> oldBooks, ArrayList<ServiceBook> newBooks) {
        // Books are compared pairwise by index, so the same books in another order count as
        // different.
        if ((oldBooks == null) != (newBooks == null)) {
            return false;
        }

        if (oldBooks.size() != newBooks.size()) {
            return false;
        }

        int size = oldBooks.size();

        for (int i = 0; i < size; i++) {
            final ServiceBook book = oldBooks.get(i);

            if (!book.isBookDataEqual(newBooks.get(i))) {
                return false;
            }
        }

        return true;
    }

    @Override
    public String toString() {
        return "Node id: " + mBookNodeId + ", name: " + mBookTitle;
    }

    public void setBookId(long bookId) {
        mBookId = bookId;
    }

    public long getBookId() {
        return mBookId;
    }

    public boolean isBookWebReadAvailable() {
        return mBookIsWebReadAvailable;
    }

    public void setBookIsWebReadAvailable(boolean isWebReadAvailable) {
        if (isBooleanValueChanged(isWebReadAvailable, mBookIsWebReadAvailable)) {
            mBookIsWebReadAvailable = isWebReadAvailable;
            notifyPropertyChanged(15);
        }
    }

    /**
     * Sends no change notification.
     */
    public void setIsSubscriptionBook(boolean isSubscriptionBook) {
        mIsSubscriptionBook = isSubscriptionBook;
    }
    
    public boolean getIsSubscriptionBook() {
        return mIsSubscriptionBook;
    }

    public void setIsOwnedBook(boolean isBookOwned) {
        mIsOwnedBook = isBookOwned;
    }
    
    public boolean getIsOwnedBook() {
        return mIsOwnedBook;
    }
}
