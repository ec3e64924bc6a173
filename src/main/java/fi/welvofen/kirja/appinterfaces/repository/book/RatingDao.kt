/*
 * Observes a book's rating through LiveData by book id.
 */
package fi.welvofen.kirja.appinterfaces.repository.book

import androidx.lifecycle.LiveData

interface RatingDao<T : RatingInterface> {
    fun getRatingByBookId(bookId: Long): LiveData<T>
}
