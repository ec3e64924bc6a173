/*
 * Assembles the bookmark repository from a bookmark DAO, a position converter, dispatchers, the
 * bookmark factory, a sync component and app preferences, all resolved from the scope except the
 * converter. The converter is constructed here around the resolved ChapterRepository, so each
 * repository built by this definition gets its own converter.
 */
package fi.welvofen.android.ekirja.injection

import fi.welvofen.android.ekirja.audiobookplayer.repository.BookmarkFactory
import fi.welvofen.android.ekirja.audiobookplayer.repository.BookmarkRepositoryImpl
import fi.welvofen.android.ekirja.audiobookplayer.uilogic.PositionConverter
import fi.welvofen.android.ekirja.data.daos.BookmarkDaoImpl
import fi.welvofen.android.ekirja.storage.preferences.AppPreferencesHelper
import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider
import fi.welvofen.kirja.appinterfaces.repository.book.BookmarkInterface
import fi.welvofen.kirja.appinterfaces.repository.book.BookmarkRepository
import fi.welvofen.kirja.appinterfaces.repository.book.BookmarkSync
import fi.welvofen.kirja.appinterfaces.repository.chapter.ChapterRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object BookmarkRepositoryDefinition : Function2<Scope, DefinitionParameters, BookmarkRepository<BookmarkInterface>> {
    /**
     * Each scope.get throws if its type has no definition in the Koin graph, so all six requested
     * types must be registered.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): BookmarkRepository<BookmarkInterface> {
        // Generic arguments are erased at runtime, so this unchecked cast cannot fail here; a
        // mismatch in the bookmark type would surface only where an element is later used as
        // BookmarkInterface.
        @Suppress("UNCHECKED_CAST")
        return BookmarkRepositoryImpl(
                scope.get<BookmarkDaoImpl>(),
                PositionConverter(scope.get<ChapterRepository>()),
                scope.get<DispatcherProvider>(),
                scope.get<BookmarkFactory>(),
                scope.get<BookmarkSync>(),
                scope.get<AppPreferencesHelper>()
        ) as BookmarkRepository<BookmarkInterface>
    }
}
