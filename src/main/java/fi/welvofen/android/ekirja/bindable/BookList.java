/*
 * Builds and indexes the flat bookshelf list from a book cursor, either as one untitled section
 * or, when sorting by author, as one section per author. With two or more sections the flat
 * positions put a header before each section's books. headerPositions records where those headers
 * sit, and the position lookups map a flat position back to a section and book index through it.
 * parseCursor fills the sections, gives each ServiceBook its flat list index and then computes
 * header positions. The other methods assume headerPositions was recomputed after the sections
 * last changed.
 */
package fi.welvofen.android.ekirja.bindable;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import fi.welvofen.android.ekirja.reporting.ErrorReporterProvider;
import fi.welvofen.android.ekirja.storage.BookCursor;
import fi.welvofen.android.ekirja.storage.model.Constraint;
import fi.welvofen.android.ekirja.storage.preferences.AppPreferencesHelper;
import fi.welvofen.android.ekirja.utils.OrderIdValidator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BookList {
    /**
     * Subtracts one, so view position 1 becomes list index 0 and view position 0 becomes -1.
     */
    public static int convertViewPositionToListIndex(int position) {
        return (position - 1);
    }

    public BookList() {
        sections = new ArrayList<>();
        headerPositions = new ArrayList<>();
    }

    /**
     * In the flat list each section's books follow its header; with a single section no header is
     * shown.
     */
    private List<BookSection> sections;
    /**
     * Ascending flat positions of the headers, as computed by updateHeaderPositions.
     */
    private List<Integer> headerPositions;

    public enum ListType {
        FIRSTITEM,
        HEADER,
        BOOK;
    }

    /**
     * Each header takes one slot followed by its section's books, so sections of 2 and 3 books
     * give headers at 0 and 3. A single section still gets a header at 0, which getTypeForPosition
     * ignores.
     */
    public void updateHeaderPositions() {
        headerPositions.clear();
        int tempIndex = 0;
        for (int i = 0; i < sections.size(); i++) {
            headerPositions.add(tempIndex);
            tempIndex++;
            tempIndex += sections.get(i).books.size();
        }
    }

    public void clear() {
        sections.clear();
        headerPositions.clear();
    }

    /**
     * Adopts the other list's collections by reference instead of copying them, so later changes
     * to either list show in both.
     */
    public void updateValues(BookList bookList) {
        sections = bookList.sections;
        headerPositions = bookList.headerPositions;
    }

    /**
     * A single section has no header, so only its books count; otherwise each section adds one
     * header slot. For example, sections of 2 and 3 books give 7, and no sections give 0.
     */
    public int getItemCount() {
        int count = 0;
        if (sections != null) {
            if (sections.size() == 1) {
                count = sections.get(0).books.size();
            } else {
                for (int i = 0; i < sections.size(); i++) {
                    count += sections.get(i).books.size();
                    count += 1; // add one view for the header
                }
            }
        }

        return count;
    }

    public int getSectionCount() {
        return sections.size();
    }

    /**
     * The same node id can appear in several entries, so every match is returned.
     */
    public List<ServiceBook> getBooksWithId(final long bookNodeId) {
        final List<ServiceBook> books = new ArrayList<>();

        for (BookSection singleSection : sections) {
            for (int i = 0; i < singleSection.books.size(); i++) {
                if (singleSection.books.get(i).getBookNodeId() == bookNodeId) {
                    books.add(singleSection.books.get(i));
                }
            }
        }

        return books;
    }

    public ServiceBook getBookAtPosition(int position) {
        if (position < 0) {
            return null;
        }

        // Headers have no book data
        if (getTypeForPosition(position) == ListType.HEADER) {
            return null;
        }

        ServiceBook item;
        // Without headers the flat position is the book index directly.
        if (sections.size() == 1) {
            item = sections.get(0).books.get(position);
        } else {
            // Picks the last header at or before the position; with headers at 0 and 3, position 5
            // falls in section 1 at book index 5 - 3 - 1 = 1.
            int sectionIndex = 0;
            for (int i = 0; i < headerPositions.size(); i++) {
                if (position >= headerPositions.get(i)) {
                    sectionIndex = i;
                } else {
                    break;
                }
            }

            int bookIndex = position - headerPositions.get(sectionIndex) - 1;
            item = sections.get(sectionIndex).books.get(bookIndex);
        }

        return item;
    }

    public long getIdForPosition(int position) {
        // A header returns its section's id, taken from the title hash, while a book returns its
        // stable id.
        if (getTypeForPosition(position) == ListType.HEADER) {
            final BookSection section = getSectionAtPosition(position);

            return section.id;
        }

        ServiceBook item;
        if (sections.size() == 1) {
            item = sections.get(0).books.get(position);
        } else {
            int sectionIndex = 0;
            for (int i = 0; i < headerPositions.size(); i++) {
                if (position >= headerPositions.get(i)) {
                    sectionIndex = i;
                } else {
                    break;
                }
            }

            int bookIndex = position - headerPositions.get(sectionIndex) - 1;
            item = sections.get(sectionIndex).books.get(bookIndex);
        }

        return item.getStableId();
    }

    public String getTitleForHeaderAtPosition(int position) {
        // With only one section no headers exist, so this returns null for every position.
        if (getTypeForPosition(position) == ListType.BOOK) {
            return null;
        }

        return getSectionAtPosition(position).title;
    }

    public BookSection getSectionAtPosition(int position) {
        // Positions before the first header fall back to section 0.
        int sectionIndex = 0;
        for (int i = 0; i < headerPositions.size(); i++) {
            if (position >= headerPositions.get(i)) {
                sectionIndex = i;
            } else {
                break;
            }
        }

        return sections.get(sectionIndex);
    }

    public ListType getTypeForPosition(int position) {
        // Fewer than two sections means no headers, so every position is a book.
        if (sections.size() < 2) {
            return ListType.BOOK;
        }

        if (headerPositions.contains(position)) {
            return ListType.HEADER;
        } else {
            return ListType.BOOK;
        }
    }

    /**
     * Maps a flat position to a books-only index by removing the headers before it; a header
     * position maps to -1.
     */
    public int getPositionWithoutHeaders(int position) {
        int pos = position;
        if (headerPositions.size() < 2) {
            // do nothing. There are no headers
        } else {
            if (headerPositions.contains(position)) {
                pos = -1;
            } else {
                // we have n sections (headers), find out how many we have before this position and then subtract that value from the position
                int sectionIndex = 0;
                for (int i = 0; i < headerPositions.size(); i++) {
                    if (position >= headerPositions.get(i)) {
                        // Counts the headers at or before the position; with headers at 0 and 3,
                        // position 5 has two before it and maps to 3.
                        sectionIndex = i + 1;
                    } else {
                        break;
                    }
                }

                pos = position - sectionIndex;
            }
        }

        return pos;
    }
    
    /**
     * Books that share a node id count once, even across sections.
     */
    public int getDistinctBookCount() {
        final List<Long> ids = new ArrayList<>();
        int count = 0;

        for (final BookSection section : sections) {
            for (final ServiceBook book : section.books) {
                if (!ids.contains(book.getBookNodeId())) {
                    ++count;
                    ids.add(book.getBookNodeId());
                }
            }
        }

        return count;
    }

    public static boolean isListDataEqual(BookList newData, BookList oldData) {
        if ((oldData == null) != (newData == null)) {
            return false;
        }

        // Only the section count and each section's books, in order, are compared; section titles
        // and ids are not.
        if (newData.sections.size() != oldData.sections.size()) {
            return false;
        }

        int size = newData.sections.size();

        for (int i = 0; i < size; i++) {
            final ArrayList<ServiceBook> oldBooks = oldData.sections.get(i).books;
            final ArrayList<ServiceBook> newBooks = newData.sections.get(i).books;

            if (!ServiceBook.isListDataEqual(oldBooks, newBooks)) {
                return false;
            }
        }

        return true;
    }

    public static boolean userHasMultipleBookTypes(BookList newData) {
        int size = newData.sections.size();

        // The first book of the first section sets the reference type; if that section is empty
        // the result is false whatever the other sections hold.
        if (size > 0 && newData.sections.get(0).books.size() > 0) {
            // we take the first book and consider it correct type
            boolean desiredType = newData.sections.get(0).books.get(0).isAudioBook();
            for (int i = 0; i < size; i++) {
                for (ServiceBook book : newData.sections.get(i).books) {
                    if (desiredType != book.isAudioBook()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public static BookList parseCursor(Context context, Cursor cursor) {
        final AppPreferencesHelper appPrefs = AppPreferencesHelper.getInstance(context);
        final Constraint.BookSortingOption order = appPrefs.getSortingAllBooks();

        BookList list = new BookList();
        // Any ordering other than AUTHOR puts all books into one untitled section, so no headers
        // appear.
        if (order != Constraint.BookSortingOption.AUTHOR) {
            // we have a list, not many sections, so lets not use any section titles
            BookSection bookSection = new BookSection("");
            list.sections.add(bookSection);
        }

        // Books flagged as having an unknown author are held back here and appended after all
        // named-author sections.
        Set<ServiceBook> unknownAuthorBooks = new HashSet<>();

        int itemCount = 0;
        // Rewinds so every row is read even if the cursor was already moved, and the loop stops if
        // the cursor gets closed. Each row is read through BookCursor, so the cursor must be one.
        cursor.moveToPosition(-1);
        while (!cursor.isClosed() && cursor.moveToNext()) {
            final BookCursor bookCursor = (BookCursor)cursor;

            ServiceBook book = new ServiceBook(context);
            final String bookId = bookCursor.getBookOrderId();
            final boolean isOwnedBook = new OrderIdValidator().isOwnedBook(bookId);

            book.setBookId(bookCursor.getId());
            book.setBookNodeId(bookCursor.getNodeID());
            book.setTitle(bookCursor.getName());
            book.setAudioBook(bookCursor.isAudioBook(context));
            book.setAuthor(bookCursor.getAuthors());
            book.setCoverImagePath(bookCursor.getCoverUrl());
            book.setMetadata(!TextUtils.isEmpty(book.getTitle()));
            book.setInProgress(bookCursor.isInProgress());
            book.setSyncGet(bookCursor.isSyncGet());
            book.setLoadedPartly(bookCursor.isLoadedPartly());
            book.setLocal(bookCursor.isLocal());
            book.setBookDownloadingProgress(bookCursor.getProgressAsString());
            book.setBookIsSample(bookCursor.isSampleBook());
            book.setBookIsSideLoad(bookCursor.isSideLoadBook());
            book.setBookIsWebReadAvailable(bookCursor.isWebReadAvailable());
            // Multiplied by 100 and truncated to an int, so 0.456 becomes 45.
            book.setBookReadingProgress((int)(bookCursor.getReadingProgress() * 100.0));
            book.setIsSubscriptionBook(bookCursor.isSubscriptionBook());
            book.setIsOwnedBook(isOwnedBook);
            book.setReadingStatus(bookCursor.getReadingStatus());

            if (order != Constraint.BookSortingOption.AUTHOR) {
                // Without headers, the index is the book's position in the single section.
                book.setListIndex(list.sections.get(0).books.size());
                list.sections.get(0).books.add(book);
                ++itemCount;
            } else {
                final String authorName = book.getAuthor();
                
                if (book.isAuthorUnknown()) {
                    unknownAuthorBooks.add(book);
                } else {
                    boolean authorFound = false;
                    // Sections are matched by exact title, so differently spelled author names get
                    // separate sections, created in first-seen order.
                    for (int i = 0; i < list.sections.size(); i++) {
                        if (list.sections.get(i).title.equals(authorName)) {
                            authorFound = true;
                            book.setListIndex(list.getItemCount());
                            list.sections.get(i).books.add(book);
                            ++itemCount;
                            break;
                        }
                    }

                    // The new section goes at the end. Once more than one section exists,
                    // getItemCount includes headers, so with two one-book sections the second book
                    // gets 4 - 1 = 3 (header 0, book 1, header 2, book 3).
                    if (!authorFound) {
                        BookSection bookSection = new BookSection(authorName);
                        bookSection.books.add(book);
                        ++itemCount;

                        list.sections.add(bookSection);
                        // We have added this item
                        book.setListIndex(list.getItemCount() - 1);
                    }
                }
            }
        }

        // Setup list index & headers
        if(!unknownAuthorBooks.isEmpty()) {
            // Each unknown-author book gets its own section even when the labels match, and the
            // order follows HashSet iteration, which is unspecified.
            for (ServiceBook book : unknownAuthorBooks) {
                BookSection bookSection = new BookSection(book.getAuthor());
                bookSection.books.add(book);
                ++itemCount;

                list.sections.add(bookSection);
                // We have added this item
                book.setListIndex(list.getItemCount() - 1);
            }
        }
        
        // The first section's books were indexed while it had no header yet.
        if (list.sections.size() > 1) {
            // For example, the first author's book indexed 0 becomes 1, after the header at 0.
            for (ServiceBook book : list.sections.get(0).books) book.setListIndex(book.getListIndex() + 1);
        }

        // This must run after all sections exist, because the position lookups read
        // headerPositions.
        list.updateHeaderPositions();
        // Reports the number of books added, with headers excluded.
        ErrorReporterProvider.INSTANCE.getReporter().setCustomKey("books_booklist", itemCount);

        return list;
    }
}
