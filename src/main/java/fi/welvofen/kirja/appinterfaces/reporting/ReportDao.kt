/*
 * Storage for Report subtype T, like EBookReportDao but without createReport, so this interface
 * adds reports through saveReport.
 */
package fi.welvofen.kirja.appinterfaces.reporting

import kotlinx.coroutines.flow.Flow

interface ReportDao<T : Report?> {
    fun saveReport(report: T)
    fun getAllNotUploadedReports(userId: String): List<T>
    fun getAllNotUploadedReportsAsFlow(userId: String): Flow<T>
    fun deleteUploadReports(): Int
}
