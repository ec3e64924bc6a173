/*
 * Bundles a book and its possibly null bookmark into one Pair value.
 */
package fi.welvofen.android.ekirja.audiobookplayer

import fi.welvofen.kirja.appinterfaces.repository.book.BookInterface
import fi.welvofen.kirja.appinterfaces.repository.book.BookmarkInterface

fun pairBookAndBookmark(a: BookInterface, bi: BookmarkInterface?) =
    Pair(a, bi)
