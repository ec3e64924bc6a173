/*
 * Supplies Koin with the database's common book data accessor, exposed as CommonBookDataDao over
 * CommonBookData so callers work against the shared repository interface.
 */
package fi.welvofen.android.ekirja.injection

import fi.welvofen.android.ekirja.BookApplication
import fi.welvofen.kirja.appinterfaces.repository.book.CommonBookData
import fi.welvofen.kirja.appinterfaces.repository.book.CommonBookDataDao
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin factory
 * that provides the database's CommonBookDataImpl as a [CommonBookDataDao].
 */
internal object CommonBookDataDaoFactory : (Scope, DefinitionParameters) -> CommonBookDataDao<CommonBookData> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CommonBookDataDao<CommonBookData> {
        // The database method is commonBookData rather than a Dao-named accessor; the cast
        // verifies only the raw CommonBookDataDao type, because generic arguments are erased.
        @Suppress("UNCHECKED_CAST")
        return BookApplication.getDatabase().commonBookData() as CommonBookDataDao<CommonBookData>
    }
}
