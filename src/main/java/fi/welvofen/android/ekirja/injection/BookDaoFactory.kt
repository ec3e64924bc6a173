/*
 * Supplies Koin with the book DAO taken from the application database, typed as BookDao over
 * BookInterface so consumers depend only on the interface.
 */
package fi.welvofen.android.ekirja.injection

import fi.welvofen.android.ekirja.BookApplication
import fi.welvofen.kirja.appinterfaces.repository.book.BookDao
import fi.welvofen.kirja.appinterfaces.repository.book.BookInterface
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin factory
 * that provides the database's BookDaoImpl as a [BookDao].
 */
internal object BookDaoFactory : (Scope, DefinitionParameters) -> BookDao<BookInterface> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): BookDao<BookInterface> {
        // Generic arguments are erased at runtime, so this cast checks only the raw BookDao type;
        // element mismatches would appear later, at use.
        @Suppress("UNCHECKED_CAST")
        return BookApplication.getDatabase().bookDao() as BookDao<BookInterface>
    }
}
