package fi.welvofen.android.ekirja.bookinfo

import fi.welvofen.android.ekirja.reporting.InstanceId
import fi.welvofen.android.ekirja.utils.AudioBookUrlGenerator
import fi.welvofen.kirja.appinterfaces.download.MediaDownload
import fi.welvofen.kirja.appinterfaces.network.BaseUrl
import fi.welvofen.kirja.appinterfaces.player.LicenseRepository
import fi.welvofen.kirja.appinterfaces.repository.book.BookRepository
import fi.welvofen.kirja.appinterfaces.repository.chapter.ChapterRepository
import fi.welvofen.kirja.appinterfaces.utils.ErrorReporter
import kotlinx.coroutines.flow.first

/**
 * Deletes, download or upgrades audio book.
 * @param mediaDownload: is responsible for downloading audio book episodes & upgrading them.
 */
class AudioBookUpdater(
        baseUrl: BaseUrl,
        instanceId: InstanceId,
        private val mediaDownload: MediaDownload,
        private val bookRepository: BookRepository,
        private val chapterRepository: ChapterRepository,
        private val licenseRepository: LicenseRepository,
        private val errorReporter: ErrorReporter
) {
    private val urlGenerator = AudioBookUrlGenerator(baseUrl, instanceId, bookRepository)

    /**
     * This service call the response for download a selected audio book from the media
     * service using the bookId as a download Id.
     *
     * @param bookId the book to be downloaded (also used as a download Id)
     */
    suspend fun downloadAudioBook(bookId: Long) = runCatching {
        val isElibBook = bookRepository.isElibBook(bookId)
        val url = urlGenerator.generateUrl(bookId)

        // a license is fetched only for books that are not Elib books
        if (!isElibBook)
            licenseRepository.licenseForUri(url)
        chapterRepository.loadChaptersOf(bookId)
        // Runs only after the license and chapter steps succeed. Any earlier exception skips the
        // download, and the call returns false.
        mediaDownload.addDownload(bookId.toString(), url)
    }.onFailure {//  we can't continue download here
        // The book is looked up only to name it in the log message.
        val bookName = bookRepository.bookById(bookId).first()
        errorReporter.log("Cannot download the book %s with id %s".format(bookName, bookId))
        errorReporter.logException(it)
    }.isSuccess

    /**
     *  Upgrades the audio book that its content is not the latest version
     *  to the latest version.
     *
     *  @param bookId the id of the book that needs upgrading.
     */
    suspend fun upgradeBook(bookId: Long) = runCatching {
        val origin = bookRepository.bookOrigin(bookId)
        // The URL is built before anything is removed, so if building it fails the old content
        // stays in place and upgradeBook returns false.
        val newAudioBookUrl: String = urlGenerator.generateUrl(bookId, origin)

        //  first getting rid of old content
        getRidOfOldContent(bookId)

        //  loading the content from scratch
        loadNewContentOf(bookId, newAudioBookUrl)
    }.isSuccess

    /**
     * Removes the audio book content
     * from the device.
     *
     * @param bookId the id of the book that needs to be deleted.
     */
    private suspend fun getRidOfOldContent(
            bookId: Long
    ) {
        errorReporter.log("audiobook updater: getRidOfOldContent")
        // The download id is the book id as a string, the same id addDownload uses, so this
        // removes the entry the new download replaces. If a later step fails, the old content is
        // already gone and upgradeBook returns false.
        mediaDownload.removeDownload(bookId.toString())
        errorReporter.log("audiobook updater: getRidOfOldContent done")
    }

    /**
     * Downloads the upgraded version of the audio book
     *
     * @param bookId the id of the book to be downloaded.
     */
    private suspend fun loadNewContentOf(
            bookId: Long,
            url: String
    ) {
        errorReporter.log("audiobook updater: loadNewContentOf")
        // The license is fetched here without the isElibBook check that downloadAudioBook makes.
        licenseRepository.licenseForUri(url)
        chapterRepository.updateChaptersOf(bookId)
        mediaDownload.addDownload(bookId.toString(), url)
        errorReporter.log("audiobook updater: loadNewContentOf done")
    }
}
