/*
 * Deletes stored player licenses through the license DAO, either those tied to one book or those
 * that no longer belong to the current account. Both paths read the full license list, filter it
 * in memory, then delete matches one by one. Each DAO call is switched onto the IO dispatcher.
 */
package fi.welvofen.android.ekirja.audiobookplayer

import fi.welvofen.kirja.appinterfaces.authorization.UidCache
import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider
import fi.welvofen.kirja.appinterfaces.player.License
import fi.welvofen.kirja.appinterfaces.player.LicenseDao
import fi.welvofen.kirja.appinterfaces.player.LicenseRemover
import fi.welvofen.kirja.appinterfaces.repository.book.BookRepository

import kotlinx.coroutines.withContext

internal class LicenseRemoverImpl(
        private val bookRepository: BookRepository,
        private val uidCache: UidCache,
        private val licenseDB: LicenseDao<License>,
        private val dispatcherProvider: DispatcherProvider,
) : LicenseRemover {

    override suspend fun removeLicenseByBookId(bookId: Long) {
        getAllLicenses()
                .filter {
                    it.bookIdOrNull != null && it.bookIdOrNull == bookId
                }
                .forEach {
                    removeLicense(it)
                }
    }

    override suspend fun removeLicensesNotOnAccount() {
        val currentUser = uidCache.getCachedValue()
        getAllLicenses().filter {
            val uidMatch = it.uid == currentUser
            val bookIsPresentInLocalDb = it.bookIdOrNull?.let{
                bookId -> bookRepository.bookMetadataIsLocallyAvailable(bookId)
            } ?: false
            // A license is kept only if its uid equals the cached user and it has a book id whose
            // metadata is stored locally. A license with no book id is therefore always removed.
            !(uidMatch && bookIsPresentInLocalDb)
        }.forEach {
            removeLicense(it)
        }
    }

    private suspend fun getAllLicenses(): List<License> {
        return withContext(dispatcherProvider.io) {
            licenseDB.getAllLicenses()
        }
    }

    private suspend fun removeLicense(license: License) {
        withContext(dispatcherProvider.io) {
            licenseDB.deleteLicense(license)
        }
    }
}
