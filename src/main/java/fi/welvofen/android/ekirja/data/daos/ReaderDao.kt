/*
 * Room DAO that inserts reader rows in one suspend call, overwriting any row whose key conflicts.
 */
package fi.welvofen.android.ekirja.data.daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import fi.welvofen.android.ekirja.data.entities.ReaderEntity

@Dao
interface ReaderDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertReaders(vararg readers: ReaderEntity)
}
