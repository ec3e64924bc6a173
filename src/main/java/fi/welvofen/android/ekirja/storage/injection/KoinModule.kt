/*
 * Registers storage implementations with Koin: ImageManagerInterface as one shared ImageManager,
 * and ReadingStatusModifier as a new object per request that records a book as COMPLETE.
 */
package fi.welvofen.android.ekirja.storage.injection

import fi.welvofen.android.ekirja.storage.EbookProvider
import fi.welvofen.android.ekirja.storage.ImageManager
import fi.welvofen.android.ekirja.storage.model.BookReadingStatus
import fi.welvofen.kirja.appinterfaces.content.ReadingStatusModifier
import fi.welvofen.kirja.osinterfaces.ImageManagerInterface
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Koin Module that registers the interfaces and their implementations.
 */
fun storageModule(): Module = module {
    // single keeps the first instance it gets, so later lookups reuse it.
    single<ImageManagerInterface> { ImageManager.getInstance() }
    factory<ReadingStatusModifier> { object: ReadingStatusModifier {
        override fun setAudioBookAsListened(bookId: Long) {
            // androidContext() is resolved when this method runs, and throws if Koin was started
            // without an Android context.
            EbookProvider.updateBookReadingStatusToDatabase(androidContext(),
                bookId, BookReadingStatus.ReadingStatus.COMPLETE)
        }
    } }
}
