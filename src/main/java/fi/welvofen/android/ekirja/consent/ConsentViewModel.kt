package fi.welvofen.android.ekirja.consent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import fi.welvofen.android.ekirja.consent.dataclass.Consent
import fi.welvofen.android.ekirja.consent.dataclass.ConsentTemplate

class ConsentViewModel : ViewModel() {
    private var templates = MutableLiveData<List<ConsentTemplate>>()
    private var consents = MutableLiveData<List<Consent>>()
    private var lookupTable = ConsentLookupTableImpl()
    private var isInitialized = false

    init {
        templates.value = listOf()
    }

    /**
     * Fetches until a call brings templates. Later calls return at once.
     */
    fun fetchConsents(consentFetcher: ConsentFetcher) {
        if (isInitialized) {
            return
        }

        val fetchedConsents = consentFetcher.fetch()

        // postValue lets this run off the main thread, and observers receive the values later.
        templates.postValue(fetchedConsents.templates)
        consents.postValue(fetchedConsents.consents)
        // This is a new table, so lookups obtained earlier through getLookup keep the old, empty
        // one.
        lookupTable = ConsentLookupTableImpl()
        lookupTable.feed(fetchedConsents.consents)

        // Set last, and only when templates came: a fetcher that throws, or the parser's empty
        // response after a failure, leaves a retry for the next call.
        isInitialized = fetchedConsents.templates.isNotEmpty()
    }

    fun getConsentTemplates(): LiveData<List<ConsentTemplate>> {
        return templates
    }

    fun getLookup(): ConsentLookupTable {
        return lookupTable
    }
}
