/*
 * Emits the profile's uuid, or an empty string when the profile or uuid is missing. Updating
 * refreshes the shared profile.
 */
package fi.welvofen.android.ekirja.profile

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class UuidRepository(private val profileRepository: ProfileRepository) {
    var uuid: Flow<String> = profileRepository.me.map { it?.profile?.uuid ?: "" }

    suspend fun updateUuid(force: Boolean = false) {
        profileRepository.updateMe(force)
    }
}
