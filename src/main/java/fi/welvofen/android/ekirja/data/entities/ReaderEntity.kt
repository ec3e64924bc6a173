/*
 * Room entity for the reader table that also implements Reader, so a stored row can be handed out
 * where a Reader is expected.
 */
package fi.welvofen.android.ekirja.data.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import fi.welvofen.kirja.appinterfaces.repository.book.Reader

/**
 * Unlike Publisher and Rating, every field here is a non-null val, so a row needs every column
 * filled.
 */
@Entity(tableName = ReaderEntity.TABLE_NAME)
data class ReaderEntity
(
    @PrimaryKey
    @ColumnInfo(name = ReaderEntity.ID)
    override val id: Long,
    @ColumnInfo(name = ReaderEntity.TITLE)
    override val title: String,
    @ColumnInfo(name = ReaderEntity.SORT_NAME)
    override val sortName: String,
    @ColumnInfo(name = ReaderEntity.PATH)
    override val path: String,
    @ColumnInfo(name = ReaderEntity.ROLE)
    override val role: String
): Reader
{
    companion object
    {
        const val TABLE_NAME: String = "reader"
        // The primary key column is named readerId here, not the _id used by the other entities.
        const val ID: String = "readerId"
        const val PATH: String = "path"
        const val SORT_NAME = "sort_name"
        const val TITLE = "title"
        const val ROLE = "role"
    }
}
