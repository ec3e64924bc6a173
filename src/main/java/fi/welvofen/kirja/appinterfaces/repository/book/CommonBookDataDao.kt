/*
 * Stores a book's start, end and availability dates and reads them back as a list, a Flow, or by
 * book id.
 */
package fi.welvofen.kirja.appinterfaces.repository.book

import java.util.Date

import kotlinx.coroutines.flow.Flow

interface CommonBookDataDao<out CommonBookDataDb : CommonBookData> {

    fun insertData(bookId: Long, start: Date, end: Date, availability: Date)

    suspend fun getAllCommonData(): List<CommonBookData>
    fun observe(): Flow<CommonBookData?>
    fun getCommonDataOf(bookId: Long): CommonBookData?
}
