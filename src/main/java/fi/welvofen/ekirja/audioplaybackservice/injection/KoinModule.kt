/*
 * Registers one ExoPlayer cache, qualified as onlineCache, in a streaming folder under the
 * external cache directory.
 */
package fi.welvofen.ekirja.audioplaybackservice.injection

import android.app.Application
import com.google.android.exoplayer2.database.DatabaseProvider
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import java.io.File
import org.koin.core.qualifier.named
import org.koin.dsl.module

fun audioPlaybackServiceModule(application: Application) = module {

        single<Cache>(named("onlineCache")) {
            // Read from the Koin properties, and Koin throws if this key is unset.
            val cacheSize: Long = getProperty("exoplayer_cache_size_in_bytes")
            // Once the cached bytes exceed cacheSize, the least recently used entries are evicted.
            SimpleCache(
                File(application.externalCacheDir, "streaming"),
                LeastRecentlyUsedCacheEvictor(cacheSize),
                get<DatabaseProvider>()
            )
        }
}
