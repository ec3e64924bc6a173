/*
 * Supplies the PositionConverterInterface as a PositionConverter built over the ChapterRepository
 * resolved from the scope. A ChapterRepository definition must be registered for this to succeed.
 */
package fi.welvofen.android.ekirja.injection

import fi.welvofen.android.ekirja.audiobookplayer.uilogic.PositionConverter
import fi.welvofen.kirja.appinterfaces.repository.chapter.ChapterRepository
import fi.welvofen.kirja.appinterfaces.repository.chapter.PositionConverterInterface

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PositionConverterDefinition : (Scope, DefinitionParameters) -> PositionConverterInterface {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PositionConverterInterface =
        PositionConverter(scope.get<ChapterRepository>())
}
