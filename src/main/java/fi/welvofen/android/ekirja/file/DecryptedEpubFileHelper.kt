package fi.welvofen.android.ekirja.file

import android.content.Context

import java.io.File

/**
 * NOTE: This class is intended for file paths that are only used in "private storage" and therefore
 * can be done without dealing directly with storage permissions.
 * Typically the cacheDir works well for this purpose.
 */

class DecryptedEpubFileHelper(
        private val context: Context,
        private val bookId: Long,
        private val version: Int
) {

    val rootDirName = "books"
    val filename = "book.epub"

    fun getRootDir() = context.cacheDir.absolutePath + File.separator + rootDirName

    /**
     * Each book id and version gets its own directory, e.g. cacheDir/books/42/3.
     */
    fun getBookDir() = getRootDir() + File.separator + bookId + File.separator + version

    fun getBookFilePath() = getBookDir() + File.separator + filename

    /**
     * Uses isFile, so a directory at that path counts as missing.
     */
    fun fileExists(): Boolean = File(getBookFilePath()).isFile

    fun makeDirs() {
        File(getBookDir()).mkdirs()
    }

    /**
     * Removes every book's files, not just this bookId and version.
     */
    fun deleteRootDir() {
        File(getRootDir()).deleteRecursively()
    }
}
