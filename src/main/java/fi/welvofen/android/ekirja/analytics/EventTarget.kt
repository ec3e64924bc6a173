/*
 * Analytics event targets whose string form comes from remote config.
 */
package fi.welvofen.android.ekirja.analytics

import java.util.Locale

enum class EventTarget {
    EBOOK, APPLICATION, LOGIN, REGISTER, PROFILE, DOWNLOAD, SEARCH, BOOKSHELF, BOOK_DETAILS, BOOK_INFO, HOME, STORE, NEWS, BOOK_SYNC, AUDIOBOOK;

    override fun toString(): String {
        // Builds the config key from the lowercased name; for example BOOK_INFO gives
        // "eventTarget_book_info".
        return GoogleApiHelper.instance.getNameByRemoteConfig("eventTarget_" + this.name.lowercase(Locale.getDefault()))
    }
}
