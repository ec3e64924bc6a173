/*
 * Holds one open book's state for the reader: identity, title, cover URL, file path, its own copy
 * of the reader configuration, the last reading position, and lists of bookmarks, highlights and
 * element CFIs. The lists are final and change only through the add, remove and clear methods.
 * Getters hand out unmodifiable snapshots of these lists. Bookmarks and highlights are copied on
 * add, and range queries filter them with EbookCfiCompare against a page's start and end CFI. The
 * whole state moves between components as a Parcel, read in the same order it is written.
 */
package fi.welvofen.android.ekirja.readium.model;

import android.os.Parcel;
import android.os.Parcelable;

import fi.welvofen.android.ekirja.readium.utils.EbookCfiCompare;
import fi.welvofen.android.ekirja.readium.utils.ParcelUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BookDocument implements Parcelable {

    public static final  String KEY             = "bookDocumentKey";
    public static final  Creator<BookDocument> CREATOR =
            new Creator<BookDocument>() {
                @Override
                public BookDocument createFromParcel(Parcel source) {
                    return new BookDocument(source);
                }

                @Override
                public BookDocument[] newArray(int size) {
                    return new BookDocument[size];
                }
            };

    private long                   mBookNodeId                 = 0;
    private String                 mTitle                      = null;
    private String                 mBookCoverUrl               = null;
    private ReaderConfiguration    mReaderConfiguration        = null;
    private boolean                mIsAudioBook                = false;
    private boolean                mIsRequestPageFixedLayout   = false;
    private String                 mLastReadingPosition        = null;
    private String                 mFilePath                   = null;
    private String                 mFirstPageRequestJsonString = null;
    private final List<Bookmark>   mBookmarkList;
    private final List<Highlight>  mHighlightList;
    private final List<ElementCfi> mElementCfiList;

    /**
     * The configuration is copied so later changes to the caller's object don't alter this book;
     * config must be non-null.
     */
    public BookDocument(long bookNodeId, String title, ReaderConfiguration config, boolean isAudioBook) {
        mBookNodeId = bookNodeId;
        mTitle = title;
        mBookmarkList = new ArrayList<>();
        mHighlightList = new ArrayList<>();
        mElementCfiList = new ArrayList<>();
        mReaderConfiguration = config.copy();
        mIsAudioBook = isAudioBook;
    }

    /**
     * Field order here must match writeToParcel exactly; changing one side without the other
     * shifts every later read.
     */
    private BookDocument(Parcel source) {
        mBookNodeId = source.readLong();
        mTitle = source.readString();
        mLastReadingPosition = source.readString();
        mReaderConfiguration = source.readParcelable(ReaderConfiguration.class.getClassLoader());
        mBookmarkList = new ArrayList<>();
        source.readTypedList(mBookmarkList, Bookmark.CREATOR);
        mHighlightList = new ArrayList<>();
        source.readTypedList(mHighlightList, Highlight.CREATOR);
        mElementCfiList = new ArrayList<>();
        source.readTypedList(mElementCfiList, ElementCfi.CREATOR);
        mIsAudioBook = ParcelUtil.readBoolean(source);
        mIsRequestPageFixedLayout = ParcelUtil.readBoolean(source);
        mFilePath = source.readString();
        mFirstPageRequestJsonString = source.readString();
        mBookCoverUrl = source.readString();
    }

    public BookDocument copy() {
        return new BookDocument(this);
    }

    /**
     * The lists are new ArrayLists over the same elements, so adding or removing in one document
     * doesn't affect the other, while the Bookmark and Highlight objects are shared. The reading
     * position, fixed-layout flag and first-page JSON are not taken from src and start at their
     * defaults.
     */
    public BookDocument(BookDocument src) {
        super();
        mBookNodeId = src.mBookNodeId;
        mTitle = src.mTitle;
        mBookmarkList = new ArrayList<>(src.mBookmarkList);
        mHighlightList = new ArrayList<>(src.mHighlightList);
        mElementCfiList = new ArrayList<>(src.mElementCfiList);
        mReaderConfiguration = src.mReaderConfiguration.copy();
        mIsAudioBook = src.mIsAudioBook;
        mFilePath = src.mFilePath;
        mBookCoverUrl = src.mBookCoverUrl;
    }

    public String getLatestReadingPosition() {
        return mLastReadingPosition;
    }

    public void setLatestReadingPosition(String position) {
        mLastReadingPosition = position;
    }

    public long getBookNodeId() {
        return mBookNodeId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getBookCoverUrl() {
        return mBookCoverUrl;
    }

    public void setBookCoverUrl(String sBookCoverUrl) {
        this.mBookCoverUrl = sBookCoverUrl;
    }

    public boolean isRequestPageFixedLayout() {
        return mIsRequestPageFixedLayout;
    }

    public void setRequestPageFixedLayout(boolean isRequestPageFixedLayout) {
        mIsRequestPageFixedLayout = isRequestPageFixedLayout;
    }

    public ReaderConfiguration getConfiguration() {
        return mReaderConfiguration;
    }

    public void setConfiguration(ReaderConfiguration config) {
        mReaderConfiguration = config.copy();
    }

    public String getBookFilePath() {
        return mFilePath;
    }

    public void setBookFilePath(String filePath) {
        mFilePath = filePath;
    }

    public String getFirstPageRequestJsonString() {
        return mFirstPageRequestJsonString;
    }

    public void setFirstPageRequestJsonString(String jsonString) {
        mFirstPageRequestJsonString = jsonString;
    }

    /**
     * Skips the add when the list already contains the bookmark by equals; otherwise it stores a
     * copy, so the stored entry is a separate object from the argument.
     */
    public void addBookmark(Bookmark bookmark) {
        if (!mBookmarkList.contains(bookmark)) {
            mBookmarkList.add(bookmark.copy());
        }
    }

    /**
     * Returns bookmarks in the given spine item whose CFI lies between startCfi and endCfi by
     * EbookCfiCompare. If either bound is null the result is an empty, modifiable list; otherwise
     * it is unmodifiable. The entries are the stored Bookmark objects, not copies.
     */
    public List<Bookmark> getBookmarksByVisibleCfi(String spineIdRef, String startCfi, String endCfi) {
        List<Bookmark> visibleBookmarkList = new ArrayList<>();
        if (startCfi != null && endCfi != null) {
            for (Bookmark bookmark : mBookmarkList) {
                if (bookmark.getIdRef().equals(spineIdRef)) {
                    if (EbookCfiCompare.isBetweenCfi(bookmark.getContentCfi(), startCfi, endCfi)) {
                        visibleBookmarkList.add(bookmark);
                    }
                }
            }
            return Collections.unmodifiableList(visibleBookmarkList);
        } else {
            return visibleBookmarkList;
        }
    }

    public List<Bookmark> getBookmarks() {
        return Collections.unmodifiableList(new ArrayList<>(mBookmarkList));
    }

    /**
     * Duplicates are detected by id only: a highlight whose getId matches a stored one is ignored,
     * even if its CFI differs.
     */
    public void addHighlight(Highlight highlight) {
        for (Highlight h : mHighlightList) {
            if (h.getId() == highlight.getId()) {
                return;
            }
        }

        mHighlightList.add(highlight.copy());
    }

    /**
     * Both bounds are parsed once before the loop, and each highlight's CFI is parsed inside it,
     * then compared as integer lists. Unlike the bookmark query, this one does not filter by spine
     * item.
     */
    public List<Highlight> getHighlights(String startCfi, String endCfi) {
        final ArrayList<Integer> cfiStart   = EbookCfiCompare.parseCfiToIntArr(startCfi);
        final ArrayList<Integer> cfiEnd     = EbookCfiCompare.parseCfiToIntArr(endCfi);
        // Iterates a snapshot copy rather than the live list.
        final List<Highlight>    highlights = getHighlights();
        final List<Highlight>    result     = new ArrayList<>();

        for (Highlight h : highlights) {
            final ArrayList<Integer> cfiHighlight = EbookCfiCompare.parseCfiToIntArr(h.getContentCfi());

            if (EbookCfiCompare.isBetweenCfi(cfiHighlight, cfiStart, cfiEnd)) {
                result.add(h);
            }
        }

        return Collections.unmodifiableList(result);
    }

    /**
     * A new list is wrapped, so later adds to this document don't show up in a list already
     * returned.
     */
    public List<Highlight> getHighlights() {
        return Collections.unmodifiableList(new ArrayList<>(mHighlightList));
    }

    /**
     * Removal uses the list's equals match and returns false when nothing matched.
     */
    public boolean removeHighlight(Highlight highlightToRemove) {
        return mHighlightList.remove(highlightToRemove);
    }

    public boolean hasElementCfiList() {
        return !mElementCfiList.isEmpty();
    }

    public List<ElementCfi> getElementCfiList() {
        return Collections.unmodifiableList(new ArrayList<>(mElementCfiList));
    }

    /**
     * Appends without checking for duplicates, so repeated calls grow the list.
     */
    public void addElementCfiList(List<ElementCfi> elementCfiList) {
        mElementCfiList.addAll(elementCfiList);
    }

    public boolean removeBookmark(Bookmark bookmarkToRemove) {
        return mBookmarkList.remove(bookmarkToRemove);
    }

    /**
     * Clears all bookmarks and highlights.
     */
    public void clearBookmarkAndHighlight() {
        mBookmarkList.clear();
        mHighlightList.clear();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order defines the parcel layout read by the private constructor. Bookmarks, highlights
     * and element CFIs go through their own writeToParcel, and the booleans written through
     * ParcelUtil must be read back with it.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(mBookNodeId);
        parcel.writeString(mTitle);
        parcel.writeString(mLastReadingPosition);
        parcel.writeParcelable(mReaderConfiguration, i);
        parcel.writeTypedList(mBookmarkList);
        parcel.writeTypedList(mHighlightList);
        parcel.writeTypedList(mElementCfiList);
        ParcelUtil.writeBoolean(parcel, mIsAudioBook);
        ParcelUtil.writeBoolean(parcel, mIsRequestPageFixedLayout);
        parcel.writeString(mFilePath);
        parcel.writeString(mFirstPageRequestJsonString);
        parcel.writeString(mBookCoverUrl);
    }
}
