/*
 * Builds an update holding a single permission, serializes it to JSON with Moshi, posts it through
 * the web service, then reports through the callback. The callback's first argument is true only
 * when building, serializing and posting all return without an exception. Its second argument
 * echoes the requested permission value.
 */
package fi.welvofen.android.ekirja.consent

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import fi.welvofen.android.ekirja.consent.dataclass.Consent
import fi.welvofen.android.ekirja.consent.dataclass.ConsentPostBody
import fi.welvofen.android.ekirja.consent.dataclass.Permission
import fi.welvofen.android.ekirja.network.KirjaWebService

class ConsentChanger(val network: KirjaWebService) {
    private val permissionGiven = "ALLOWED_CONSENT"
    private val permissionDenied = "DENIED"

    fun changeConsent(permission: Boolean, uid: String, permissionCategory: String?, permissionType: String,
                      callback: (Boolean, Boolean) -> Unit) {
        try {
            // true maps to ALLOWED_CONSENT and false to DENIED. The lookup table also counts
            // ALLOWED_CONTRACT as given, but this class never sends that level.
            val permissionGranted = if (permission) permissionGiven else permissionDenied
            val permissionObject = Permission(permissionCategory, permissionType, permissionGranted)
            val consentObject = Consent(listOf(permissionObject), uid)
            val consentPostBody = ConsentPostBody(listOf(consentObject))

            val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
            val jsonBody = moshi.adapter(ConsentPostBody::class.java).toJson(consentPostBody)

            network.postConsent(jsonBody)
            callback.invoke(true, permission)
        } catch (e: java.lang.Exception) {
            callback.invoke(false, permission)
        }
    }
}
