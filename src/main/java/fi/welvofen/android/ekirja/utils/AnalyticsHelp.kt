/*
 * Builds a flat string map describing a book for analytics, filling its title, authors,
 * audiobook-or-ebook format and how it was acquired.
 */
package fi.welvofen.android.ekirja.utils

import fi.welvofen.android.ekirja.bindable.ServiceBook

fun mapFrom(book: ServiceBook): Map<String, String> {
    val bookMap = mutableMapOf<String, String>()

    bookMap["id"] = ""
    bookMap["name"] = book.title
    bookMap["format"] = if (book.isAudioBook) "audiobook" else "ebook"
    bookMap["file_format"] = ""
    bookMap["genres"] = ""
    bookMap["authors"] = book.author
    // A sample wins over a sideloaded book, and anything that is neither counts as bought.
    bookMap["type"] = if (book.isBookSample) "sample" else if (book.isBookSideLoad) "sideloaded" else "bought"
    bookMap["language"] = ""
    bookMap["publisher"] = ""

    return bookMap
}
