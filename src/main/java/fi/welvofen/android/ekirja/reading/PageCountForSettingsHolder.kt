/*
 * Holds one cached page CFI list with the book id and reader settings it was computed for.
 */
package fi.welvofen.android.ekirja.reading

import fi.welvofen.android.ekirja.readium.model.BookPageCfi
import fi.welvofen.android.ekirja.readium.model.ReaderConfiguration

class PageCountForSettingsHolder(
    val bookId: Long,
    val readerSettings: ReaderConfiguration,
    val bookPageCfiList : ArrayList<BookPageCfi>
)
