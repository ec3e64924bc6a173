/*
 * Request body that ConsentChanger serializes to JSON and posts.
 */
package fi.welvofen.android.ekirja.consent.dataclass

data class ConsentPostBody(
    val consents: List<Consent> = listOf()
)
