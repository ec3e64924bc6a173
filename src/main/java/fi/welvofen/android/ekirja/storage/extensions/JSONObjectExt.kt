/*
 * Null-tolerant JSONObject readers: a key that is missing or holds JSON null gives false or a
 * Kotlin null instead of an exception.
 */
package fi.welvofen.android.ekirja.storage.extensions

import org.json.JSONObject

fun JSONObject.hasValue(name: String): Boolean {
    return !this.isNull(name) && this.has(name)
}

fun JSONObject.safeGetString(name: String): String? {
    return if (hasValue(name)) getString(name) else null
}

fun JSONObject.safeGetLong(name: String): Long? {
    return if (hasValue(name)) getLong(name) else null
}
