/*
 * Holds a consent template parsed from JSON, with the JSON field "type" read into templateType.
 * The first-consent flag lies outside the constructor, so equals, hashCode and copy ignore it, and
 * it starts false.
 */
package fi.welvofen.android.ekirja.consent.dataclass

import com.squareup.moshi.Json
import java.util.Locale

data class ConsentTemplate (
    val uid: String,
    @Json(name = "type") val templateType: String,
    val includeProductPermissions: Boolean,
    val heading: String,
    val header: String?,
    val permissionGroups: List<PermissionGroup>
) {
    private var thisIsFirstConsent = false
    val formattedHeading: String get() = heading.toUpperCase(Locale.getDefault())

    fun isHeaderPresent(): Boolean { return header != null && header.isNotEmpty() }
    fun setThisIsFirst() { thisIsFirstConsent = true }
    fun isFirst(): Boolean { return thisIsFirstConsent }
}
