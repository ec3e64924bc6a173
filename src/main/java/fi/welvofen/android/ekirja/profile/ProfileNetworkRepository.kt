/*
 * Keeps a profile string in a state flow, filled first from a persistent cache and then from the
 * network when the flow is empty, the cache is stale or a refresh is forced. Network loads run
 * through a single-job wrapper that calls loadFromNetwork. A valid fetched profile is written to
 * the cache with the current time and then read back into the flow. Clearing resets the stored
 * string, the flow and the timestamp, so the next update fetches again.
 */
package fi.welvofen.android.ekirja.profile

import fi.welvofen.android.ekirja.utils.OnlyOneJob
import fi.welvofen.ekirja.audioplaybackservice.coroutine.CoroutineLauncher
import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider
import fi.welvofen.kirja.appinterfaces.network.Network
import fi.welvofen.kirja.appinterfaces.profile.ProfileCache
import fi.welvofen.kirja.appinterfaces.utils.ErrorReporter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.runBlocking
import java.util.Date

class ProfileNetworkRepository(
    dispatcherProvider: DispatcherProvider,
    private val network: Network,
    private val profileCache: ProfileCache,
    private val profileValidator: ProfileValidator,
    private val reporter: ErrorReporter,
    private val systemTime: () -> Long = { System.currentTimeMillis() },

    ) {
    private val coroutineLauncher = CoroutineLauncher(dispatcherProvider)
    val profileString = MutableStateFlow<String?>(null)
    private val loadFromNetworkJob = OnlyOneJob<Unit>(dispatcherProvider) { loadFromNetwork() }

    init {
        // The cache is read first so that updateMe sees any cached value in the flow and can skip
        // the network.
        coroutineLauncher.launch {
            loadFromCache()
            updateMe()
        }
    }

    suspend fun updateMe(force: Boolean = false) {
        // The fetch is skipped only when it is not forced, the flow already holds a profile and
        // the cache is still valid.
        if (!(force || profileString.firstOrNull() == null || !isCacheValid())) return
        loadFromNetworkJob.await()
    }

    val updateTime: Date
        get() = profileCache.profileCacheUpdateTime

    // The cache stays valid for INITIAL_VALIDITY_MS after the last successful update.
    fun isCacheValid(): Boolean {
        // Example: updated at T, checked at T plus 25 hours, gives -1 hour, so the cache is
        // invalid.
        return updateTime.time - systemTime() + INITIAL_VALIDITY_MS > 0L
    }

    suspend fun clearCache() {
        profileCache.profileCache = ""
        profileString.tryEmit(null)
        invalidateCacheValidity()
    }

    @Suppress("unused")
    fun clearCacheBlocking() = runBlocking {
        clearCache()
    }

    fun invalidateCacheValidity() {
        // Epoch time makes isCacheValid false for any current clock, so the next updateMe fetches.
        profileCache.profileCacheUpdateTime = Date(0L)
    }

    private fun loadFromCache() {
        // A null or blank cache leaves the flow's current value untouched.
        val cachedProfile = profileCache.profileCache.takeUnless { it.isNullOrBlank() }
        if (cachedProfile != null) {
            profileString.tryEmit(cachedProfile)
        }
    }

    internal suspend fun loadFromNetwork() {
        try {
            val profile = network.profile()
            val validProfile = if (profileValidator.validateProfile(profile)) profile else null
            if (validProfile != null) {
                profileCache.profileCache = validProfile
                profileCache.profileCacheUpdateTime = Date(systemTime())
            }
            // A rejected profile leaves the cache and its timestamp unchanged, so this only
            // re-emits the older cached value.
            loadFromCache()
        } catch (e: Throwable) {
            // Failures are logged and not rethrown, so updateMe returns normally even when the
            // fetch fails.
            reporter.log("Cannot fetch profile with exception: $e, ${e.message}")
        }
    }

    companion object {
        const val INITIAL_VALIDITY_MS = 24 * 60 * 60 * 1_000L
    }
}
