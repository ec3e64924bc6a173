/*
 * Implements ReaderDB on top of Room by converting each incoming Reader to a ReaderEntity and
 * handing the whole batch to ReaderDao in one suspend insert.
 */
package fi.welvofen.android.ekirja.data.adapters

import fi.welvofen.android.ekirja.data.daos.ReaderDao
import fi.welvofen.android.ekirja.data.entities.ReaderEntity
import fi.welvofen.kirja.appinterfaces.repository.book.Reader
import fi.welvofen.kirja.appinterfaces.repository.book.ReaderDB

class ReaderDBAdapter(private val readerDao: ReaderDao): ReaderDB {
    override suspend fun insertReaders(readers: Array<Reader>) {
        val entities = toReaderEntities(readers)
        readerDao.insertReaders(*entities)
    }

    private fun toReaderEntities(readers: Array<Reader>): Array<ReaderEntity> {
        return readers.map { toReaderEntity(it) }.toTypedArray()
    }

    private fun toReaderEntity(reader: Reader): ReaderEntity {
        // Copies id, title, sortName, path and role field for field, so a Reader property not
        // listed here is not stored.
        return ReaderEntity(id = reader.id, title = reader.title, sortName = reader.sortName, path = reader.path, role = reader.role)
    }
}
