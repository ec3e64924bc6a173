/*
 * Exposes the raw profile string from ProfileNetworkRepository as parsed Me values, and passes
 * refresh and cache-invalidation calls straight through.
 */
package fi.welvofen.android.ekirja.profile

import fi.welvofen.android.ekirja.profile.dataclass.Me
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import java.util.Date

class ProfileRepository(
    private val profileNetworkRepository: ProfileNetworkRepository,
    private val parser: ProfileParser
) {
    /**
     * A null string emits null without calling the parser. A string that fails to parse also emits
     * null.
     */
    val me: Flow<Me?> = profileNetworkRepository.profileString.map {
        it?.let { parser.parseProfile(it) }
    }

    val updateTime: Date get() = profileNetworkRepository.updateTime

    fun invalidateCacheValidity() {
        profileNetworkRepository.invalidateCacheValidity()
    }

    suspend fun updateMe(force: Boolean = false) {
        profileNetworkRepository.updateMe(force)
    }
}
