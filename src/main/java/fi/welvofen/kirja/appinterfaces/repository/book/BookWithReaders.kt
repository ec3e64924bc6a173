/*
 * A book paired with its list of Reader entries.
 */
package fi.welvofen.kirja.appinterfaces.repository.book

interface BookWithReaders {
    val book: BookInterface
    val readers: List<Reader>
}
