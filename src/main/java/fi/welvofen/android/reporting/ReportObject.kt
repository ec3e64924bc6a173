/*
 * Report record for one reading span: end fields start at zero, uploaded at false, and
 * startTimestamp copies timestamp.
 */
package fi.welvofen.android.reporting

import fi.welvofen.kirja.appinterfaces.reporting.Report

data class ReportObject(
  override val userId: String, override val bookId: String, override val timestamp: Long, override val startLocation: Double
) : Report {
  override var endLocation: Double = 0.0
  override var endTimestamp: Long = 0
  override var uploaded: Boolean = false
  override var startTimestamp: Long = timestamp
}
