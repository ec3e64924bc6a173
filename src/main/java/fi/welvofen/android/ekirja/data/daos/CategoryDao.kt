/*
 * Room DAO that reads categories by id: one full category, blocking or as LiveData, and
 * CategorySimple rows for several ids at once as LiveData.
 */
package fi.welvofen.android.ekirja.data.daos

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import fi.welvofen.android.ekirja.data.entities.Category
import fi.welvofen.android.ekirja.data.entities.CategorySimple

@Dao
interface CategoryDao {
    @Query(CATEGORY_WITH_ID)
    fun getCategoryWithId(id: Int): Category

    @Query(CATEGORY_WITH_ID)
    fun getCategoryWithIdAsLiveData(id: Int): LiveData<Category>

    @Query(CATEGORIES_WITH_IDS)
    fun getCategoryWithIdsAsLiveData(vararg id: Int): LiveData<List<CategorySimple>>
}
