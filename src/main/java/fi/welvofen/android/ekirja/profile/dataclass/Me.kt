/*
 * Pairs a user's optional information with their required profile.
 */
package fi.welvofen.android.ekirja.profile.dataclass

data class Me(
    val info: UserInformation?,
    val profile: UserProfile
)
