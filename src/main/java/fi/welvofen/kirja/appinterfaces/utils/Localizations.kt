/*
 * Contract for looking up a localized string by its integer resource id.
 */
package fi.welvofen.kirja.appinterfaces.utils

interface Localizations {
    fun getLocalizedString(resourceId: Int):String
}
