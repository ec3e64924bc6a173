/*
 * One permission: an optional category, a type and a level string such as ALLOWED_CONSENT.
 */
package fi.welvofen.android.ekirja.consent.dataclass

data class Permission(
        val category: String?,
        val type: String,
        val permissionLevel: String
)
