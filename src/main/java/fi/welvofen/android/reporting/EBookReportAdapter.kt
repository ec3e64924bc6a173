/*
 * Persists e-book usage reports without blocking the caller: save launches a GlobalScope coroutine
 * on the IO dispatcher, writes through the DAO, and routes any failure to the error reporter
 * instead of throwing.
 */
package fi.welvofen.android.reporting

import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider
import fi.welvofen.kirja.appinterfaces.reporting.EBookReport
import fi.welvofen.kirja.appinterfaces.reporting.EBookReportDao
import fi.welvofen.kirja.appinterfaces.utils.ErrorReporter
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class EBookReportAdapter(
    private val dispatcherProvider: DispatcherProvider,
    private val dao: EBookReportDao<EBookReport>,
    private val errorReporter: ErrorReporter,
) : EBookUsageReportPersistentStorage {

    override fun save(eBookReport: EBookReport) {
        // Returns immediately; the write finishes later, so callers cannot see whether it
        // succeeded.
        GlobalScope.launch(dispatcherProvider.io) {
            runCatching {
                dao.createReport(eBookReport)
            }.onFailure {
                errorReporter.log("failed to save e-book report")
                errorReporter.logException(it)
            }
        }
    }
}
