/*
 * Stores a book's start, end and availability dates in a Room table keyed by book id, using the
 * table and column names declared on CommonBookData.
 */
package fi.welvofen.android.ekirja.data.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import fi.welvofen.kirja.appinterfaces.repository.book.CommonBookData

import java.util.Date

/**
 * Date columns need a Room type converter.
 */
@Entity(tableName = CommonBookData.TABLE_NAME)
data class CommonBookDataEntity(
    @PrimaryKey
    override val bookId: Long,
    @ColumnInfo(name = CommonBookData.START)
    override var start: Date,
    @ColumnInfo(name = CommonBookData.END)
    override var end: Date,
    @ColumnInfo(name = CommonBookData.AVAILABLE)
    override var available: Date,
): CommonBookData
