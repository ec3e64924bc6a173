/*
 * Maps a link's first path segment to an action; only "book" calls back with the book id and
 * autoplay flag.
 */
package fi.welvofen.android.ekirja.dynamiclinks

class ActionSelector(private val callback: (Long, Boolean) -> Unit) {

    fun select(path: String, bookId: Long, autoPlay: String) {
        runCatching {
            when (path) {
                pathPrefix -> {
                    // True only for "true" in any case; other text, such as "1", gives false.
                    val play = autoPlay.toBoolean()
                    callback(bookId, play)
                }
            }
        }
    }

    companion object {
        const val pathPrefix = "book"
    }
}
