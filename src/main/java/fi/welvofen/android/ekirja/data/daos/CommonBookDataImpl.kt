/*
 * Room DAO for CommonBookDataEntity that also fulfils the CommonBookDataDao contract. Its default
 * methods forward to the Room-generated query and insert methods and expose the results as the
 * CommonBookData interface type.
 */
package fi.welvofen.android.ekirja.data.daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import fi.welvofen.android.ekirja.data.entities.CommonBookDataEntity
import fi.welvofen.kirja.appinterfaces.repository.book.CommonBookData
import fi.welvofen.kirja.appinterfaces.repository.book.CommonBookDataDao
import kotlinx.coroutines.flow.Flow
import java.util.Date

@Dao
interface CommonBookDataImpl: CommonBookDataDao<CommonBookDataEntity> {
    @Query(ProjectConstants.COMMON_BOOK_DATA_QUERY)
    fun observeCommonData(): Flow<CommonBookDataEntity>

    @Query(ProjectConstants.COMMON_BOOK_DATA_QUERY)
    suspend fun queryAllCommonData(): List<CommonBookDataEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCommonData(data: CommonBookDataEntity)

    override fun observe(): Flow<CommonBookData> {
        return observeCommonData()
    }

    /**
     * Appends a where clause to the shared query, so COMMON_BOOK_DATA_QUERY must end at a point
     * where a where clause can follow.
     */
    @Query(ProjectConstants.COMMON_BOOK_DATA_QUERY + " where book_id = :bookId")
    override fun getCommonDataOf(bookId: Long): CommonBookDataEntity

    /**
     * Builds the entity positionally from the four arguments and inserts it with REPLACE, so a row
     * whose key conflicts is overwritten.
     */
    override fun insertData(bookId: Long, start: Date, end: Date, availability: Date) {
        insertCommonData(CommonBookDataEntity(bookId, start, end, availability))
    }

    override suspend fun getAllCommonData(): List<CommonBookData> {
        return queryAllCommonData()
    }
}
