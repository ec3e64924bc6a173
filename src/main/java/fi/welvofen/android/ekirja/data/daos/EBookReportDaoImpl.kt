/*
 * Room DAO for e-book reading reports. createReport turns any EBookReport into a storable
 * EBookReportObject and saves it. A user's not-uploaded reports can be read blocking or as a Flow,
 * and deleteUploadReports runs its delete query and returns how many rows it removed.
 */
package fi.welvofen.android.ekirja.data.daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import fi.welvofen.android.reporting.EBookReportObject
import fi.welvofen.kirja.appinterfaces.reporting.EBookReport
import fi.welvofen.kirja.appinterfaces.reporting.EBookReportDao
import kotlinx.coroutines.flow.Flow

@Dao
interface EBookReportDaoImpl: EBookReportDao<EBookReportObject> {

    /**
     * Copies the seven report fields positionally, so their order must match the EBookReportObject
     * constructor parameters.
     */
    override fun createReport(report: EBookReport) {
        saveReport(
            EBookReportObject(
                report.userId, report.bookId, report.timestamp,
                report.startLocation, report.startTimestamp, report.endLocation, report.endTimestamp)
        )
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    override fun saveReport(report: EBookReportObject)

    @Query(ProjectConstants.EBOOK_REPORTS_BY_USER_ID_QUERY)
    override fun getAllNotUploadedReportsAsFlow(userId: String): Flow<EBookReportObject>

    @Query(ProjectConstants.EBOOK_REPORTS_BY_USER_ID_QUERY)
    override fun getAllNotUploadedReports(userId: String): List<EBookReportObject>

    @Query(ProjectConstants.DELETE_EBOOK_REPORTS_QUERY)
    override fun deleteUploadReports(): Int
}
