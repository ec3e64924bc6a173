/*
 * Room entity for the publisher table, mapping a publisher's own id, shop path and name to
 * columns, with the table and column names kept as constants on the companion.
 */
package fi.welvofen.android.ekirja.data.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = Publisher.TABLE_NAME)
data class Publisher
(
    @PrimaryKey
    @ColumnInfo(name = DB_ID)
    var id: Int?,
    @ColumnInfo(name = PUBLISHER_ID)
    var publisherId: Int?,
    @ColumnInfo(name = SHOP_PATH)
    var shopPath: String?,
    @ColumnInfo(name = NAME)
    var name: String?
)
{
    companion object
    {
        const val TABLE_NAME = "publisher"
        // The local primary key column, kept apart from publish_id, which holds the publisher's
        // own id.
        const val DB_ID = "_id"
        const val PUBLISHER_ID = "publish_id"
        const val SHOP_PATH = "path"
        const val NAME = "publish_name"
    }
}
