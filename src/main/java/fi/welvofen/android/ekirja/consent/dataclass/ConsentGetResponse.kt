/*
 * Parsed consent fetch; both lists default to empty when a field is absent.
 */
package fi.welvofen.android.ekirja.consent.dataclass

data class ConsentGetResponse(
    val templates: List<ConsentTemplate> = listOf(),
    val consents: List<Consent> = listOf()
)
