/*
 * Emits the profile's uid, or an empty string when the profile or uid is missing. Updating
 * refreshes the shared profile.
 */
package fi.welvofen.android.ekirja.profile

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class UidRepository(private val profileRepository: ProfileRepository) {
    val uid: Flow<String> = profileRepository.me.map { it?.profile?.uid ?: "" }

    suspend fun updateUid(force: Boolean = false) {
        profileRepository.updateMe(force)
    }
}
