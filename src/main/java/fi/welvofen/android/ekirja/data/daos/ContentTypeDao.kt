/*
 * Room DAO that looks up a content type by its database id, either blocking or as LiveData that
 * re-emits when the table changes.
 */
package fi.welvofen.android.ekirja.data.daos

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import fi.welvofen.android.ekirja.data.entities.ContentType

@Dao
interface ContentTypeDao {

    @Query(CONTENT_TYPE_WITH_DATABASE_ID)
    fun getContentTypeWithDatabaseId(id: Int): ContentType

    @Query(CONTENT_TYPE_WITH_DATABASE_ID)
    fun getContentTypeWithDatabaseIdAsLiveData(id: Int): LiveData<ContentType>
}
