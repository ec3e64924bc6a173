/*
 * Pairs one book with its list of reader entities, as the data-layer form of the repository's
 * book-with-readers type.
 */
package fi.welvofen.android.ekirja.data.relations

import fi.welvofen.android.ekirja.data.entities.Book
import fi.welvofen.android.ekirja.data.entities.ReaderEntity
import fi.welvofen.kirja.appinterfaces.repository.book.BookWithReaders as IBookWithReaders

data class BookWithReaders(
    override val book: Book,
    override val readers: List<ReaderEntity>
) : IBookWithReaders
