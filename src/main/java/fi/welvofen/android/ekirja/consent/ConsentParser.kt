/*
 * Fetches consent JSON from the web service and parses it with Moshi. Both methods swallow any
 * exception from fetching or parsing and fall back to an empty value, so callers cannot tell a
 * failure from an empty result.
 */
package fi.welvofen.android.ekirja.consent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import fi.welvofen.android.ekirja.consent.dataclass.ConsentGetResponse
import fi.welvofen.android.ekirja.consent.dataclass.RegistrationConsentTemplate
import fi.welvofen.android.ekirja.network.KirjaWebService

class ConsentParser(val network: KirjaWebService) : ConsentFetcher {
    override fun fetchTemplates(): List<RegistrationConsentTemplate> {
        var parsed: List<RegistrationConsentTemplate>? = null
        try {
            val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

            // Moshi needs the parameterized List<RegistrationConsentTemplate> type, since
            // List::class.java alone loses the element type.
            val type = Types.newParameterizedType(List::class.java, RegistrationConsentTemplate::class.java)
            val adapter: JsonAdapter<List<RegistrationConsentTemplate>> = moshi.adapter(type)
            val jsonData = network.fetchRegistrationConsentTemplates()
            parsed = adapter.fromJson(jsonData)
        } catch(e: Exception) {
        }

        return parsed ?: emptyList()
    }

    /**
     * Loads, parses and populates consents with ConsentGetResponse
     */
    override fun fetch(): ConsentGetResponse {
        var parsed: ConsentGetResponse? = null

        try {
            val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
            val jsonAdapter = moshi.adapter(ConsentGetResponse::class.java)
            val jsonData = network.fetchConsents()
            parsed = jsonAdapter.fromJson(jsonData)
        } catch (e: Exception) {
        }

        // A default ConsentGetResponse has empty templates and consents. A null result from
        // fromJson, such as for a JSON null, also ends here.
        return parsed ?: ConsentGetResponse()
    }
}
