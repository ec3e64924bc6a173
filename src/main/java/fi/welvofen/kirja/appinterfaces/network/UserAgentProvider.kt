/*
 * Exposes the user-agent string as a read-only property.
 */
package fi.welvofen.kirja.appinterfaces.network

interface UserAgentProvider {
    val userAgent: String
}
