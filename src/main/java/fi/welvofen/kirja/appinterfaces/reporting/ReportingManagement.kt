/*
 * Fetches Reports not yet uploaded and marks a given list as uploaded.
 */
package fi.welvofen.kirja.appinterfaces.reporting

interface ReportingManagement {
    @Throws(InterruptedException::class)
    fun getNotUploadedReports(): List<Report>
    fun markAsUploaded(reports: List<Report>)
}
