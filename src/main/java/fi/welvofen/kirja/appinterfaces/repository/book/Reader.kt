/*
 * Credited entry with id, path, sort name, title and role.
 */
package fi.welvofen.kirja.appinterfaces.repository.book

interface Reader {
    val id: Long
    val path: String
    val sortName: String
    val title: String
    val role: String
}
