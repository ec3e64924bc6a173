/*
 * Starts and completes a report for reportedBookId, with locations given in milliseconds.
 */
package fi.welvofen.kirja.appinterfaces.reporting

interface Reporting {
    var reportedBookId: String
    @Throws(InterruptedException::class)
    fun startNewReport(startLocationInMillis: Long)
    fun completeActiveReport(endLocationInMillis: Long)
}
