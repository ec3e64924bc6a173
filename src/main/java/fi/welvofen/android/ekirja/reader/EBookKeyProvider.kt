/*
 * Supplies the e-book key string on demand; implementations decide where it comes from.
 */
package fi.welvofen.android.ekirja.reader

interface EBookKeyProvider {
    fun getKey(): String
}
