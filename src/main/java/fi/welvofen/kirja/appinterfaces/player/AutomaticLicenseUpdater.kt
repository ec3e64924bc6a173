/*
 * Declares one call that starts license updating; it neither suspends nor returns a value.
 */
package fi.welvofen.kirja.appinterfaces.player

interface AutomaticLicenseUpdater {
    fun startUpdatingLicenses()
}
