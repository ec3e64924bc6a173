/*
 * An author whose name is mutable and may be null.
 */
package fi.welvofen.kirja.appinterfaces.repository.book

interface AuthorInterface {
    var authorName: String?
}
