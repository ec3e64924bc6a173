/*
 * Error states of a book, saved by ordinal in the book rows, so reordering the constants would
 * change what stored rows mean.
 */
package fi.welvofen.android.ekirja.storage;

public enum BookError {
    /* DO NOT MODIFY ORDINALS. */
    NO_ERROR,
    GENERAL,
    NETWORK,
    STORAGE;

    /**
     * Linear scan; an ordinal with no match yields NO_ERROR rather than throwing.
     */
    public static BookError getBookError(final int ordinal) {
        BookError retval = NO_ERROR;
        for (BookError be : BookError.values()) {
            if (be.ordinal() == ordinal) {
                retval = be;
                break;
            }
        }
        return retval;
    }
}
