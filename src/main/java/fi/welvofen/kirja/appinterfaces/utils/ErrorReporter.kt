/*
 * Contract for error reporting: it logs messages and throwables, attaches custom keys with typed
 * values to reports, and records a user identifier.
 */
package fi.welvofen.kirja.appinterfaces.utils

interface ErrorReporter {
    fun log(msg: String)

    fun logException(throwable: Throwable)

    fun setCustomKey(key: String, value: Double)

    fun setCustomKey(key: String, value: Float)

    fun setCustomKey(key: String, value: Int)

    fun setCustomKey(key: String, value: Long)

    fun setCustomKey(key: String, value: String)

    fun setCustomKey(key: String, value: Boolean)

    fun setUserIdentifier(identifier: String)
}
