/*
 * One consent record: the permissions chosen for the template named by templateUid.
 */
package fi.welvofen.android.ekirja.consent.dataclass

data class Consent(
        val permissions: List<Permission>,
        val templateUid: String
)
