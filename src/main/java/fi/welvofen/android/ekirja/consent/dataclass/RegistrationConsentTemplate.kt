/*
 * Holds a consent template's texts and its permission entries.
 */
package fi.welvofen.android.ekirja.consent.dataclass

data class RegistrationConsentTemplate(
    val uid: String,
    val type: String,
    val includeProductPermissions: Boolean,
    val heading: String,
    val header: String?,
    val label: String,
    val footer: String?,
    val permissions: List<PermissionDescription>

) {
    /**
     * Declared in the class body, so equals, hashCode and copy ignore it, and it starts false.
     */
    var userSelection = false
}
