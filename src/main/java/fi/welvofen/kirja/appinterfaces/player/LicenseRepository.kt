/*
 * Looks up a license by URI once or as a nullable flow, triggers a license update, and exposes a
 * book's license status as LiveData.
 */
package fi.welvofen.kirja.appinterfaces.player

import androidx.lifecycle.LiveData
import kotlinx.coroutines.flow.Flow

interface LicenseRepository {
    suspend fun licenseForUri(url: String): License?

    suspend fun licenseForUriCache(url: String): Flow<License?>

    suspend fun updateLicenses()

    fun getObservableBookLicense(bookId: Long): LiveData<BookLicense.BookLicenseStatus>
}
