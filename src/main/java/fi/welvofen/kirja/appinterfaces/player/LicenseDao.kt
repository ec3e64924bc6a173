package fi.welvofen.kirja.appinterfaces.player

import kotlinx.coroutines.flow.Flow

interface LicenseDao<T : License> {
    /**
     * getLicense returns a non-null T, while getLicenseFlow can emit null.
     */
    fun getLicense(uri: String, uid: String): T
    fun getAllLicenses(): List<T>
    fun getAllLicensesForUid(uid: String): List<T>
    fun getLicenseFlow(uri: String, uid: String): Flow<T?>
    fun updateLicense(license: T)
    fun deleteLicense(license: T)
}
