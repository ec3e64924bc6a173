/*
 * Reading events: open a book by id, show a page out of a total, close it.
 */
package fi.welvofen.kirja.appinterfaces.reporting

interface EBookReporting {
    @Throws(InterruptedException::class)
    fun bookOpen(bookId: Long)
    @Throws(InterruptedException::class)
    fun pageShow(page: Int, totalPageNumber: Int)
    fun bookClose()
}
