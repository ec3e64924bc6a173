/*
 * A Room entity that describes a kind of stored content by its protection scheme, file type and
 * MIME type, and can tell whether that content is audio.
 */
package fi.welvofen.android.ekirja.data.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = ContentType.TABLE_NAME
)
data class ContentType(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = DB_ID)
    var id: Int?,
    @ColumnInfo(name = PROTECTION)
    var protection: String?,
    @ColumnInfo(name = FILE_TYPE)
    var fileType: String?,
    @ColumnInfo(name = MIME_TYPE)
    var mimeType: String?
) {
    /**
     * The file type must equal the text exactly, so "mp3" counts as audio, but "MP3" and null do
     * not.
     */
    fun isAudioType() =
        fileType in listOf("mp3")

    companion object {
        const val TABLE_NAME = "contentType"
        const val DB_ID = "_id"
        const val PROTECTION = "protection"
        const val FILE_TYPE = "file_type"
        const val MIME_TYPE = "mime_type"
    }
}
