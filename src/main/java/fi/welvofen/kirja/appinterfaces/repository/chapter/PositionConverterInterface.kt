/*
 * Contract for converting between an absolute position in a book and a bookmark made of a chapter
 * index and a position.
 */
package fi.welvofen.kirja.appinterfaces.repository.chapter

interface PositionConverterInterface
{
    suspend fun convertAbsolutePositionToBookmark(
        bookId: Long,
        position: Long
    ): Pair<Int, Long>

    // Callers must handle IndexOutOfBoundsException thrown by implementations.
    @Throws(IndexOutOfBoundsException::class)
    suspend fun convertBookmarkToAbsolutePosition(
        bookId: Long,
        chapterAndPosition: Pair<Int, Long>
    ): Long
}
