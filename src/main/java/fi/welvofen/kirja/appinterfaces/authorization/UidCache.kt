/*
 * Deprecated in favor of UidRepository. Specializes DataCache and its Store and Generator types to
 * String values.
 */
package fi.welvofen.kirja.appinterfaces.authorization

import fi.welvofen.kirja.appinterfaces.utils.DataCache

@Deprecated(
        replaceWith = ReplaceWith("fi.welvofen.android.ekirja.profile.UidRepository"),
        message = "Use UidRepository"
)
interface UidCache : DataCache<String> {

    interface Store : DataCache.Store<String>
    interface Generator : DataCache.Generator<String>
}
