/*
 * Removes the data held for one URL string.
 */
package fi.welvofen.kirja.appinterfaces.player

interface CacheCleaner {
    fun removeDataOf(url: String)
}
