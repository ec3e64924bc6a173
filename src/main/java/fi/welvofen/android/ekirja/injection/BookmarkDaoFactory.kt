/*
 * Supplies Koin with the bookmark DAO from the application database under its concrete class, so
 * no cast or suppression is needed.
 */
package fi.welvofen.android.ekirja.injection

import fi.welvofen.android.ekirja.BookApplication
import fi.welvofen.android.ekirja.data.daos.BookmarkDaoImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin factory
 * that provides the database's [BookmarkDaoImpl].
 */
internal object BookmarkDaoFactory : (Scope, DefinitionParameters) -> BookmarkDaoImpl {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): BookmarkDaoImpl {
        // Consumers must ask Koin for BookmarkDaoImpl itself, since no interface type is bound
        // here.
        return BookApplication.getDatabase().bookmarkDao()
    }
}
