/*
 * Pairs a uid with a permitted value, which is held as text.
 */
package fi.welvofen.android.ekirja.consent.dataclass

data class RegistrationConsent(
    val uid: String,
    val permitted: String
)
