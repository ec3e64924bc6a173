/*
 * Loads consent templates through a ConsentFetcher and exposes them read-only as LiveData. The
 * user's choices live in each template's userSelection flag. getAgreedConsents turns the selected
 * templates into RegistrationConsent entries and serializes them to a JSON array with Moshi. Until
 * initialize has run and its posted list has been delivered, that array is empty.
 */
package fi.welvofen.android.ekirja.registration

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import fi.welvofen.android.ekirja.consent.ConsentFetcher
import fi.welvofen.android.ekirja.consent.dataclass.RegistrationConsent
import fi.welvofen.android.ekirja.consent.dataclass.RegistrationConsentTemplate

class RegistrationConsents: ViewModel() {

    private var consentsAreFetched = false
    private val templates = MutableLiveData<List<RegistrationConsentTemplate>>()

    init {
        templates.value = listOf()
    }

    val consentTemplates: LiveData<List<RegistrationConsentTemplate>> get() = templates

    /**
     * Fetch the consent templates.
     */
    fun initialize(consentFetcher: ConsentFetcher) {

        // Later calls return here, so templates are fetched at most once per ViewModel instance;
        // the flag is set only after fetchTemplates returns.
        if(consentsAreFetched) return

        val registrationTemplates = consentFetcher.fetchTemplates()
        // postValue delivers on the main thread later, so templates.value can still be the old
        // empty list right after this call.
        templates.postValue(registrationTemplates)

        consentsAreFetched = true

    }

    /**
     * Converts template type to Consent type.
     */
    fun convertTypeToConsent(type: String): String =
        if(type == "mandatoryBundle") "ALLOWED_CONTRACT"
        else "ALLOWED_CONSENT"

    /**
     * Returns the consents selected by the user as a JSON list.
     */
    fun getAgreedConsents(): String {

        // For example, a selected template of type "mandatoryBundle" becomes ALLOWED_CONTRACT, and
        // any other type becomes ALLOWED_CONSENT; unselected templates are dropped.
        return templates.value
            ?.filter { it.userSelection }
            ?.map { RegistrationConsent(
                it.uid,
                convertTypeToConsent(it.type)
            ) }
            ?.let { agreedConsents ->
                Moshi.Builder()
                    .add(KotlinJsonAdapterFactory())
                    .build()
                    .adapter<Any>(Types.newParameterizedType(List::class.java, RegistrationConsent::class.java))
                    .toJson(agreedConsents)
            } ?: "[]" //Empty JSON list when there are no templates

    }
}
