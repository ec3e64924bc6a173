/*
 * Single-method contract that decides whether a raw profile string is acceptable.
 */
package fi.welvofen.android.ekirja.profile

interface ProfileValidator {
    fun validateProfile(profileString: String): Boolean
}
