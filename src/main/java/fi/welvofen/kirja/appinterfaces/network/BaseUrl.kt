/*
 * Returns a base URL as a plain string through a single method.
 */
package fi.welvofen.kirja.appinterfaces.network

interface BaseUrl {
    fun url(): String
}
