/*
 * Contract for an installation ID: call init() before reading id.
 */
package fi.welvofen.android.ekirja.reporting

interface InstanceId {
    val id: String
    fun init()
}
