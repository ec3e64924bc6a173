/*
 * Converts an EventDescription into the string stored as event_description.
 */
package fi.welvofen.android.ekirja.analytics

interface EventDescriptionProvider {
    fun convertEventDescription(eventDescription: EventDescription): String
}
