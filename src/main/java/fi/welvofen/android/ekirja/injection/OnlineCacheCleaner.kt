/*
 * Removes a URL's cached media from the Cache registered under the onlineCache qualifier. The
 * cache is fetched from the scope on each call, and the URL is used as the cache key.
 */
package fi.welvofen.android.ekirja.injection

import com.google.android.exoplayer2.upstream.cache.Cache

import fi.welvofen.kirja.appinterfaces.player.CacheCleaner

import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

class OnlineCacheCleaner(private val scope: Scope) : CacheCleaner {
    override fun removeDataOf(url: String) {
        scope.get<Cache>(named("onlineCache")).removeResource(url)
    }
}
