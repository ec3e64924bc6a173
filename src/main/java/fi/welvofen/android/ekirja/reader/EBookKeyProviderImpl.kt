/*
 * Serves the e-book key through AbstractStringCache, built from a generator and a store, to
 * callers outside coroutines.
 */
package fi.welvofen.android.ekirja.reader

import fi.welvofen.kirja.appinterfaces.utils.AbstractStringCache
import fi.welvofen.kirja.appinterfaces.utils.DataCache

import kotlinx.coroutines.runBlocking

class EBookKeyProviderImpl(
    valueGenerator: DataCache.Generator<String>,
    valueStore: DataCache.Store<String>
) : AbstractStringCache(valueGenerator, valueStore), EBookKeyProvider {

    /**
     * Blocks the calling thread until the suspending getCachedValue returns.
     */
    override fun getKey(): String =
        runBlocking {
            getCachedValue()
        }
}
