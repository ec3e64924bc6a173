/*
 * Tracks at most one active reading report and persists it through the DAO. Callers set
 * reportedBookId, call startNewReport, then completeActiveReport, which saves the report and
 * resets to the placeholder. Upload code fetches unsent reports, then calls markAsUploaded, which
 * resaves each one flagged and runs the DAO's uploaded-report delete.
 */
package fi.welvofen.android.reporting

import android.util.Log
import fi.welvofen.kirja.appinterfaces.authorization.UidCache
import fi.welvofen.kirja.appinterfaces.reporting.Report
import fi.welvofen.kirja.appinterfaces.reporting.ReportDao
import fi.welvofen.kirja.appinterfaces.reporting.Reporting
import fi.welvofen.kirja.appinterfaces.reporting.ReportingManagement
import fi.welvofen.kirja.appinterfaces.utils.ErrorReporter
import kotlinx.coroutines.runBlocking

open class ReportingManager(
    private val uidCache: UidCache,
    private val reportDao: ReportDao<Report>,
    private val errorReporter: ErrorReporter,
    private val getSystemTime: () -> Long = { System.currentTimeMillis() }
) : Reporting, ReportingManagement {

  private var currentBookId: String = ""
  private var currentReport: Report = createNullReport()

  companion object {
    private const val TAG = "ReportingManager"
  }

  override var reportedBookId: String
    get() = currentBookId
    set(value) {
      currentBookId = value
    }

  @Throws(InterruptedException::class)
  override fun startNewReport(startLocationInMillis: Long) {
    // A non-blank book id means the previous report was never completed.
    if (!currentReport.bookId.isBlank()) {
      throw IllegalStateException(
          "There is a active last report! You cannot start a new report without ending the previous one.")
    }
    if (currentBookId.isBlank()) {
      throw IllegalStateException("no book id")
    }
    // Positions arrive in milliseconds and are kept as seconds, e.g. 90500 becomes 90.5.
    currentReport = newReport(convertTimeToSeconds(startLocationInMillis))
  }

  override fun completeActiveReport(endLocationInMillis: Long) {
    if (!currentReport.bookId.isBlank()) {
      completeReport(currentReport, convertTimeToSeconds(endLocationInMillis))
    } else {
      Log.e(
          TAG,
          "There is no active report... Are you sure you did start a new report?")
    }
    // Resets even with no active report; if completeReport throws, this is skipped and the report
    // stays active.
    currentReport = createNullReport()
  }

  @Throws(InterruptedException::class)
  override fun getNotUploadedReports(): List<Report> {
    return reportDao.getAllNotUploadedReports(getUid())
  }

  override fun markAsUploaded(reports: List<Report>) {
    for (report in reports) {
      report.uploaded = true
      reportDao.saveReport(report)
    }
    // Runs once after the loop, even for an empty list.
    cleanUploadReports()
  }

  fun cleanUploadReports(): Int {
    return reportDao.deleteUploadReports()
  }

  private fun saveReport(report: Report) {
    reportDao.saveReport(report)
  }

  private fun completeReport(report: Report, endLocationInSeconds: Double) {
    // Both values are seconds; start 12.0 with end 10.5 throws IllegalArgumentException.
    require(endLocationInSeconds >= report.startLocation) { "End location cannot be less than startLocation!" }
    report.endLocation = endLocationInSeconds
    // Timestamps are clock milliseconds, unlike locations, which are seconds.
    report.endTimestamp = getSystemTime()
    saveReport(report)
  }

  @Throws(InterruptedException::class)
  private fun newReport(startLocationInSeconds: Double): Report {
    return ReportObject(
        getUid(), reportedBookId, getSystemTime(), startLocationInSeconds)
  }

  // A report with a blank book id stands for "no active report".
  private fun createNullReport(): ReportObject {
    return ReportObject("", "", 0, 0.0)
  }

  @Throws(InterruptedException::class)
  private fun getUid(): String = runBlocking { uidCache.getCachedValue() }

  private fun convertTimeToSeconds(timeInMillis: Long): Double {
    return timeInMillis / 1000.0
  }
}
