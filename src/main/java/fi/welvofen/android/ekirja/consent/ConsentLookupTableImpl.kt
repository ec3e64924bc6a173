/*
 * Keeps an in-memory map from template uid to permission flags, whose inner keys are category and
 * type joined by a slash. feed replaces each fed consent's whole inner map. isConsentGiven and
 * setConsent act only on uids already fed.
 */
package fi.welvofen.android.ekirja.consent

import fi.welvofen.android.ekirja.consent.dataclass.Consent

class ConsentLookupTableImpl : ConsentLookupTable {
    private val consentMap = mutableMapOf<String, MutableMap<String, Boolean>>() // Secondary key is category+"/"+type

    fun feed(consents: List<Consent>) {
        consents.forEach { consent ->
            val thisMap = mutableMapOf<String, Boolean>()

            consent.permissions.forEach { perm ->
                val isPerm = perm.permissionLevel == "ALLOWED_CONSENT" || perm.permissionLevel == "ALLOWED_CONTRACT"
                val key = constructKey(perm.category, perm.type)
                thisMap[key] = isPerm
            }

            consentMap[consent.templateUid] = thisMap
        }
    }

    /**
     * A null category becomes the text "null", so (null, "x") gives the key "null/x".
     */
    private fun constructKey(category: String?, permissionType: String) = "$category/$permissionType"

    override fun isConsentGiven(uid: String, category: String?, type: String): Boolean {
        consentMap[uid]?.let { consentTemplate ->
            val key = constructKey(category, type)
            if (consentTemplate.containsKey(key)) {
                return consentTemplate[key] ?: false
            }
        }

        return false
    }

    override fun setConsent(uid: String, category: String?, type: String, newValue: Boolean) {
        // An unknown uid is ignored, so no entry can be added before feed has seen its template.
        consentMap[uid]?.let {
            val key = constructKey(category, type)
            it[key] = newValue
        }
    }
}
