/*
 * Builds ChapterRepositoryImpl from the resolved MetadataNetwork, an
 * AudioBookChapterStorageAdapter wrapping the resolved AudioBookChapterDao, and the
 * DispatcherProvider.
 */
package fi.welvofen.android.ekirja.injection

import fi.welvofen.android.ekirja.audiobookplayer.repository.chapterrepository.AudioBookChapterStorageAdapter
import fi.welvofen.android.ekirja.audiobookplayer.repository.chapterrepository.ChapterRepositoryImpl
import fi.welvofen.android.ekirja.data.daos.AudioBookChapterDao
import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider
import fi.welvofen.kirja.appinterfaces.network.MetadataNetwork
import fi.welvofen.kirja.appinterfaces.repository.chapter.ChapterRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ChapterRepositoryDefinition : Function2<Scope, DefinitionParameters, ChapterRepository> {
    /**
     * The adapter is created inline rather than resolved, so the DAO is the only storage
     * dependency Koin must provide, and every repository built here gets its own adapter instance.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ChapterRepository =
            ChapterRepositoryImpl(scope.get<MetadataNetwork>(),
                    AudioBookChapterStorageAdapter(scope.get<AudioBookChapterDao>()),
                    scope.get<DispatcherProvider>())
}
