/*
 * Tracks reading of one open book at a time and turns consecutive page views into reading-range
 * reports. bookOpen validates and records the book id. pageShow either extends the report in
 * progress or saves it and starts a new one. bookClose saves the last report and resets state;
 * pageShow and bookClose throw if no book is open. Saving goes through the persistent storage,
 * while the upload side reads and updates stored reports via the DAO.
 */
package fi.welvofen.android.reporting

import fi.welvofen.android.ekirja.utils.KirjaLog
import fi.welvofen.kirja.appinterfaces.authorization.UidCache
import fi.welvofen.kirja.appinterfaces.reporting.EBookReport
import fi.welvofen.kirja.appinterfaces.reporting.EBookReportDao
import fi.welvofen.kirja.appinterfaces.reporting.EBookReporting
import fi.welvofen.kirja.appinterfaces.reporting.EBookReportingManagement
import java.util.Date
import kotlinx.coroutines.runBlocking

class EBookReportingManager(
    private val persistentStorage: EBookUsageReportPersistentStorage,
    private val uidCache: UidCache,
    private val dao: EBookReportDao<EBookReport>,
    private val dateFactory: () -> Date = DATE_FACTORY_DEFAULT,
) : EBookReporting, EBookReportingManagement {

    /**
     * Blank means no book is open; the verify helpers rely on this.
     */
    private var currentBookId: String = ""
    /**
     * Placeholder with isWorkInProgress false, so the first pageShow saves nothing before starting
     * a real report.
     */
    private var currentReport: CurrentReport = CurrentReport("", "", dateFactory)

    override fun bookOpen(bookId: Long) {
        verifyBookId(bookId)
        // Reopening the same id is allowed and keeps the current report; a different id while one
        // is open throws.
        verifyBookNotAlreadyOpen(bookId)

        val uid = getUid()
        verifyUidIsAvailable(uid)

        currentBookId = bookId.toString()
    }

    override fun pageShow(page: Int, totalPageNumber: Int) {
        KirjaLog.v(TAG, "pageShow($page/$totalPageNumber)")
        verifyBookIsOpened()

        // Convert the shown page into a relative read range (ReadHeatMap) of the book
        val location = page.toDouble() / totalPageNumber
        val endLocation = (page + 1).toDouble() / totalPageNumber

        // Continues only when the page starts where the last range ended: after page 4 of 10 (end
        // 0.5), page 5 starts at 0.5 and extends it; going back or skipping starts a new report.
        val reportCanBeContinued = currentReport.isWorkInProgress && currentReport.endLocation == location

        KirjaLog.i(
            TAG,
            "storePage() called with: page=$page, totalPageNumber=$totalPageNumber, ReadHeatMap=$location-$endLocation, bookId=$currentBookId, reportCanBeContinued=$reportCanBeContinued"
        )

        if (reportCanBeContinued) {
            // When user goes forward just 1 page, grant this page to the same report event.
            currentReport.reportEndLocation = endLocation
        } else {
            // Must run before createNextNewReport replaces currentReport, because the saved
            // instance is handed off and not modified afterwards.
            makeReportFromCurrent()
            // After reporting one event, starts a new event...
            createNextNewReport()
            currentReport.reportStartLocation = location
            currentReport.reportEndLocation = endLocation
            currentReport.isWorkInProgress = true
        }
    }

    override fun bookClose() {
        verifyBookIsOpened()
        makeReportFromCurrent()
        currentBookId = ""
        currentReport = CurrentReport("", "", dateFactory)
    }

    /**
     * Get all reports of the current user that haven't been uploaded.
     * @return a list containing the reports or an empty list.
     */
    override fun getNotUploadedReports(): List<EBookReport> {
        return dao.getAllNotUploadedReports(getUid())
    }

    /**
     * Mark given reports as uploaded and delete uploaded reports.
     * @param reports reports that have been successfully uploaded
     */
    override fun markAsUploaded(reports: List<EBookReport>) {
        // Flags are written report by report first; deleteUploadReports then runs once after all
        // saves.
        reports.forEach {
            it.uploaded = true
            dao.saveReport(it)
        }
        dao.deleteUploadReports()
    }

    private fun verifyBookIsOpened() {
        if (currentBookId.isBlank()) {
            throw IllegalStateException("book not opened")
        }
    }

    private fun verifyUidIsAvailable(uid: String) {
        if (uid.isBlank()) {
            throw IllegalStateException("no uid")
        }
    }

    private fun verifyBookNotAlreadyOpen(bookId: Long) {
        if (!currentBookId.isBlank() && currentBookId != bookId.toString()) {
            throw IllegalStateException("book already open")
        }
    }

    private fun verifyBookId(bookId: Long) {
        if (bookId == 0L) {
            throw IllegalArgumentException("invalid book id")
        }
    }

    private fun makeReportFromCurrent() {
        // Skips placeholders and reports for negative book ids, whose string form starts with a
        // minus sign.
        if (currentReport.isWorkInProgress && bookIsNotSideLoaded(currentReport.bookId)) {
            persistentStorage.save(currentReport)
        }
    }

    private fun bookIsNotSideLoaded(bookId: String) = !bookId.startsWith("-")

    private fun createNextNewReport() {
        currentReport = CurrentReport(currentBookId, getUid(), dateFactory).apply {
            this.setReportTimestamp()
        }
    }

    /**
     * Blocks the calling thread until the uid cache returns a value.
     */
    private fun getUid(): String = runBlocking { uidCache.getCachedValue() }

    /**
     * Live report whose start and end timestamps come from dateFactory whenever the matching
     * location is set; it implements EBookReport so it can be passed straight to storage.
     */
    private data class CurrentReport(
        override val bookId: String,
        override val userId: String,
        private val dateFactory: () -> Date
    ) : EBookReport {
        private var _timestamp: Date = dateFactory()
        private var _startTimestamp: Date = dateFactory()
        private var _endTimestamp: Date = dateFactory()

        var reportEndLocation: Double = 0.0
            set(value) {
                _endTimestamp = dateFactory()
                field = value
            }
        var reportStartLocation: Double = 0.0
            set(value) {
                _startTimestamp = dateFactory()
                field = value
            }
        override val timestamp: Long
            get() = _timestamp.time

        override val startLocation: Double
            get() = reportStartLocation

        override val startTimestamp: Long
            get() = _startTimestamp.time
        override var endLocation: Double
            get() = reportEndLocation
            set(value) {
                reportEndLocation = value
            }
        override var endTimestamp: Long
            get() = _endTimestamp.time
            set(value) {
                // Mutates the existing Date instance in place rather than replacing it.
                _endTimestamp.time = value
            }
        override var uploaded: Boolean
            get() = false
            set(value) {}
        var isWorkInProgress = false

        /**
         * Called once when a new report is created, recording its creation time.
         */
        fun setReportTimestamp() {
            _timestamp = dateFactory()
        }
    }

    companion object {

        val DATE_FACTORY_DEFAULT: () -> Date = { Date() }

        private const val TAG ="EBookReportingManager"
    }
}
