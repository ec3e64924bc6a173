/*
 * A book id with its average rating, both nullable.
 */
package fi.welvofen.kirja.appinterfaces.repository.book

interface RatingInterface {
    val bookId: Int?
    val average: Float?
}
