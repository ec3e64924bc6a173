/*
 * Builds a new BookmarkFactory each time this function is invoked; neither the scope nor the
 * parameters are read, so the factory has no injected dependencies.
 */
package fi.welvofen.android.ekirja.injection

import fi.welvofen.android.ekirja.audiobookplayer.repository.BookmarkFactory
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object BookmarkFactoryDefinition : Function2<Scope, DefinitionParameters, BookmarkFactory> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): BookmarkFactory {
        return BookmarkFactory()
    }
}
