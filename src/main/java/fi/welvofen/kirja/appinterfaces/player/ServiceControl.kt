/*
 * Connects to and disconnects from a service through two calls.
 */
package fi.welvofen.kirja.appinterfaces.player

interface ServiceControl {
    fun connect()
    fun disconnect()
}
