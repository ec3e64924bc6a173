/*
 * Room DAO that inserts book–reader link rows in one suspend call and replaces any row whose key
 * conflicts.
 */
package fi.welvofen.android.ekirja.data.daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import fi.welvofen.android.ekirja.data.entities.BookReaderEntity

@Dao
interface BookReaderDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertBookReaders(vararg bookReader: BookReaderEntity)
}
