package fi.welvofen.android.ekirja.download

/**
 * Per-book download progress store; 0 is written after a failure or removal.
 */
interface DownloadProgressPersistentStorage {

    /**
     * @param bookId Id of the book that we want to update progress for.
     * @param progress Value between 0.0 - 1.0
     */
    suspend fun save(bookId: Long, progress: Float)

}
