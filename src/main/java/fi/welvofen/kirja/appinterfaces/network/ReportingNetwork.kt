/*
 * Sends batches of usage reports, with e-book reports and audiobook reports going through separate
 * calls and types.
 */
package fi.welvofen.kirja.appinterfaces.network

import fi.welvofen.kirja.appinterfaces.reporting.EBookReport
import fi.welvofen.kirja.appinterfaces.reporting.Report

interface ReportingNetwork {
    suspend fun sendEBookUsageReports(reports: List<EBookReport>)
    suspend fun sendAudioBookUsageReports(reports: List<Report>)
}
