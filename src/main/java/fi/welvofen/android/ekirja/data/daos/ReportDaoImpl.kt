/*
 * Room DAO for general reports: it saves them with REPLACE, reads a user's not-uploaded reports
 * blocking or as a Flow, and runs a delete that returns the removed row count.
 */
package fi.welvofen.android.ekirja.data.daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import fi.welvofen.android.reporting.ReportObject
import fi.welvofen.kirja.appinterfaces.reporting.ReportDao
import kotlinx.coroutines.flow.Flow

@Dao
interface ReportDaoImpl: ReportDao<ReportObject> {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    override fun saveReport(report: ReportObject)

    /**
     * The Flow carries one ReportObject per emission, not a list, although it uses the same query
     * as the list method below.
     */
    @Query(ProjectConstants.REPORTS_BY_USER_ID_QUERY)
    override fun getAllNotUploadedReportsAsFlow(userId: String): Flow<ReportObject>

    @Query(ProjectConstants.REPORTS_BY_USER_ID_QUERY)
    override fun getAllNotUploadedReports(userId: String): List<ReportObject>

    @Query(ProjectConstants.DELETE_REPORTS_BY_USER_ID_QUERY)
    override fun deleteUploadReports(): Int

}
