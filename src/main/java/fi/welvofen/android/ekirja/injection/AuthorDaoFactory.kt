/*
 * Supplies Koin with the author DAO taken from the application database, typed as AuthorDao over
 * AuthorInterface so consumers never see the concrete class.
 */
package fi.welvofen.android.ekirja.injection

import fi.welvofen.android.ekirja.BookApplication
import fi.welvofen.kirja.appinterfaces.repository.book.AuthorDao
import fi.welvofen.kirja.appinterfaces.repository.book.AuthorInterface
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin factory
 * that provides the database's AuthorDaoImpl as an [AuthorDao].
 */
internal object AuthorDaoFactory : (Scope, DefinitionParameters) -> AuthorDao<AuthorInterface> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AuthorDao<AuthorInterface> {
        // Type arguments are erased at runtime, so only the raw AuthorDao type is checked here; a
        // wrong element type would surface later where elements are used.
        @Suppress("UNCHECKED_CAST")
        return BookApplication.getDatabase().authorDao() as AuthorDao<AuthorInterface>
    }
}
