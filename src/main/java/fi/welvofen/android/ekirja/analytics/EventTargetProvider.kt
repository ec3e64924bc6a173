/*
 * Converts an EventTarget into the string stored as event_target.
 */
package fi.welvofen.android.ekirja.analytics

interface EventTargetProvider {
    fun convertEventTarget(eventTarget: EventTarget): String
}
