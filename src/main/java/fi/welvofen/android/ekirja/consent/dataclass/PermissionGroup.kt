/*
 * Groups permission entries under a required title and description.
 */
package fi.welvofen.android.ekirja.consent.dataclass

data class PermissionGroup(
    val title: String,
    val description: String,
    val permissions: List<PermissionDescription>
)
