/*
 * Room DAO that looks up a publisher by its database id, either blocking or as LiveData, both from
 * the same query constant.
 */
package fi.welvofen.android.ekirja.data.daos

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import fi.welvofen.android.ekirja.data.entities.Publisher

@Dao
interface PublisherDao {
    @Query(PUBLISHER_WITH_DATABASE_ID)
    fun getPublisherWithDatabaseId(id: Int): Publisher

    @Query(PUBLISHER_WITH_DATABASE_ID)
    fun getPublisherWithDatabaseIdAsLiveData(id: Int): LiveData<Publisher>
}
