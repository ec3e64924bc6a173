/*
 * Acts as the DataCache store for the e-book encryption key, keeping it in app preferences: save
 * writes it and getPersistentValue reads it back.
 */
package fi.welvofen.android.ekirja.reader

import android.content.Context

import fi.welvofen.android.ekirja.storage.preferences.AppPreferencesHelper
import fi.welvofen.kirja.appinterfaces.utils.DataCache

class EBookKeySaver(private val context: Context): DataCache.Store<String> {
    override fun save(value: String) {
        val pref = AppPreferencesHelper.getInstance(context)
        pref.setEBookEncryptionKey(value)
    }

    override fun getPersistentValue(): String {
        val pref = AppPreferencesHelper.getInstance(context)
        // A missing stored key becomes an empty string, so the result is never null.
        return pref.getEBookEncryptionKey() ?: ""
    }
}
