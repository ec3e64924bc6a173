/*
 * Declares one operation that marks an audiobook, given its Long id, as listened.
 */
package fi.welvofen.kirja.appinterfaces.content

interface ReadingStatusModifier {
    fun setAudioBookAsListened(bookId: Long)
}
