/*
 * Source of consent data: the full response with templates and consents, or registration templates
 * alone.
 */
package fi.welvofen.android.ekirja.consent

import fi.welvofen.android.ekirja.consent.dataclass.ConsentGetResponse
import fi.welvofen.android.ekirja.consent.dataclass.RegistrationConsentTemplate

interface ConsentFetcher {
    fun fetch(): ConsentGetResponse
    fun fetchTemplates(): List<RegistrationConsentTemplate>
}
