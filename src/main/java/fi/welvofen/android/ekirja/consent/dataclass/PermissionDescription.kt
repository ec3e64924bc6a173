/*
 * Holds one permission entry, in which only the type field is non-null.
 */
package fi.welvofen.android.ekirja.consent.dataclass

data class PermissionDescription(
    val category: String?,
    val type: String,
    val title: String?,
    val description: String?
)
