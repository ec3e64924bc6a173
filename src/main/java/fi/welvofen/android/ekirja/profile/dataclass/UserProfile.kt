/*
 * Identifies a user by a required uid and an optional uuid, with shared default constants.
 */
package fi.welvofen.android.ekirja.profile.dataclass

data class UserProfile(
    val uid: String,
    val uuid: String?
) {
    companion object {
        const val DEFAULT_UID: String = ""
        const val DEFAULT_UUID: String = ""
    }
}
