/*
 * Adapts UidRepository to the UidCache interface by delegating every call to it and reading values
 * from its uid flow.
 */
package fi.welvofen.android.ekirja.utils

import fi.welvofen.android.ekirja.profile.UidRepository
import fi.welvofen.kirja.appinterfaces.authorization.UidCache
import kotlin.ReplaceWith
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@Deprecated("Use UidRepository", ReplaceWith("fi.welvofen.android.ekirja.profile.UidRepository"))
class UidCacheImpl(private val uidRepository: UidRepository) : UidCache {

    override fun refreshCache() {
        // The forced update runs in GlobalScope, so refreshCache returns without waiting for it.
        GlobalScope.launch {
            uidRepository.updateUid(true)
        }
    }

    override suspend fun getCachedValue(forceFetch: Boolean): String {
        uidRepository.updateUid(forceFetch)
        // Reached only after updateUid returns; takes the flow's first emission.
        return uidRepository.uid.first()
    }

    override fun valueAsFlow(): Flow<String?> = uidRepository.uid
}
