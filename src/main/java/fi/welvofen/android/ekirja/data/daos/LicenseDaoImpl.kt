/*
 * Room DAO for the Licenses table: licenses are written with REPLACE and deleted by key. They can
 * be read by uri and uid (blocking or as a Flow), by uid alone, or all at once.
 */
package fi.welvofen.android.ekirja.data.daos

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import fi.welvofen.android.ekirja.data.entities.LicenseImpl
import fi.welvofen.kirja.appinterfaces.player.LicenseDao
import kotlinx.coroutines.flow.Flow

@Dao
interface LicenseDaoImpl: LicenseDao<LicenseImpl> {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    override fun updateLicense(license: LicenseImpl)

    @Delete
    override fun deleteLicense(license: LicenseImpl)

    /**
     * Emits null while no license matches the uri and uid, then emits the row once one is stored.
     */
    @Query(ProjectConstants.LICENSE_QUERY)
    override fun getLicenseFlow(uri: String, uid: String): Flow<LicenseImpl?>

    @Query(ProjectConstants.LICENSE_QUERY)
    override fun getLicense(uri: String, uid: String): LicenseImpl?

    @Query("SELECT * FROM Licenses WHERE uid = :uid ;")
    override fun getAllLicensesForUid(uid: String): List<LicenseImpl>

    @Query("SELECT * FROM Licenses;")
    override fun getAllLicenses(): List<LicenseImpl>
}
