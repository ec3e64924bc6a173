/*
 * Fetches EBookReports not yet uploaded and marks a given list as uploaded.
 */
package fi.welvofen.kirja.appinterfaces.reporting

interface EBookReportingManagement {
    @Throws(InterruptedException::class)
    fun getNotUploadedReports(): List<EBookReport>
    fun markAsUploaded(reports: List<EBookReport>)
}
