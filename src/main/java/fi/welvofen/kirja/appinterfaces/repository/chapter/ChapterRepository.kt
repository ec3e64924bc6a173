/*
 * Contract for per-book chapter data, where each chapter has a title, a start and a duration.
 */
package fi.welvofen.kirja.appinterfaces.repository.chapter

interface ChapterRepository {
    data class Chapter(val title: String, val start: Long, val duration: Long) {
        /**
         * Computed once at construction, so start 1000 and duration 500 give end 1500.
         */
        val end: Long = start + duration
    }

    fun deletePreviousUserData()

    suspend fun updateChaptersOf(bookId: Long)

    suspend fun loadChaptersOf(bookId: Long)

    suspend fun getChaptersOf(bookId:Long): List<Chapter>
}
