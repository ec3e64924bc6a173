/*
 * EBookReporting plus a suspending page-show call taking the same page arguments.
 */
package fi.welvofen.kirja.appinterfaces.reporting

interface EBookReportingThresholdAdapter : EBookReporting {
    @Throws(InterruptedException::class)
    suspend fun pageShowJob(page: Int, totalPageNumber: Int)
}
