package fi.welvofen.kirja.appinterfaces.player

import kotlinx.coroutines.flow.Flow

interface LicenseDao<T : License> {
    /**
     * getLicense returns null, and getLicenseFlow emits null, when no license is stored.
     */
    fun getLicense(uri: String, uid: String): T?
    fun getAllLicenses(): List<T>
    fun getAllLicensesForUid(uid: String): List<T>
    fun getLicenseFlow(uri: String, uid: String): Flow<T?>
    fun updateLicense(license: T)
    fun deleteLicense(license: T)
}
