/*
 * Storage for EBookReport subtype T: create from any EBookReport, save a T, list not-uploaded
 * reports per user, and delete uploaded ones.
 */
package fi.welvofen.kirja.appinterfaces.reporting

import kotlinx.coroutines.flow.Flow

interface EBookReportDao<T : EBookReport?> {
    fun createReport(report: EBookReport)
    fun saveReport(report: T)
    fun getAllNotUploadedReports(userId: String): List<T>
    fun getAllNotUploadedReportsAsFlow(userId: String): Flow<T>
    fun deleteUploadReports(): Int
}
