/*
 * Supplies Koin with the license DAO from the application database, typed as LicenseDao over
 * License so the player side depends only on those interfaces.
 */
package fi.welvofen.android.ekirja.injection

import fi.welvofen.android.ekirja.BookApplication
import fi.welvofen.kirja.appinterfaces.player.License
import fi.welvofen.kirja.appinterfaces.player.LicenseDao
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin factory
 * that provides the database's LicenseDaoImpl as a [LicenseDao].
 */
internal object LicenseDaoFactory : (Scope, DefinitionParameters) -> LicenseDao<License> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): LicenseDao<License> {
        // Erasure means only the raw LicenseDao type is checked here; a wrong element type would
        // fail later, where licenses are read.
        @Suppress("UNCHECKED_CAST")
        return BookApplication.getDatabase().licenseDao() as LicenseDao<License>
    }
}
