package fi.welvofen.android.ekirja.consent

/**
 * Consent lookup table. Intended to allow quick checks whether specific consent is given or not
 */
interface ConsentLookupTable {
    /**
     * An unknown uid or an unknown category/type pair reads as not given.
     */
    fun isConsentGiven(uid: String, category: String?, type: String): Boolean
    fun setConsent(uid: String, category: String?, type: String, newValue: Boolean)
}
