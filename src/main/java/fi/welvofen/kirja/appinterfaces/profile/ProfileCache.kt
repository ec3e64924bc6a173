package fi.welvofen.kirja.appinterfaces.profile

import java.util.Date

/**
 * Cached profile text with the time it was last updated.
 */
interface ProfileCache {
    var profileCache: String
    var profileCacheUpdateTime: Date
}
