/*
 * Exposes the snooze state, slot and time left as flows. A PlayerControl, an end-of-chapter
 * position provider and a notification callback are supplied through setters. snoozeStart starts
 * the timer for a chosen SnoozeSlot, and recalculateSnooze suspends.
 */
package fi.welvofen.kirja.appinterfaces.player

import kotlinx.coroutines.flow.Flow

interface SnoozeTimer {
    val isSnoozeEnabled: Flow<Boolean>
    val snoozeSlot: Flow<SnoozeSlot>
    val snoozeTimeLeftMillis: Flow<Long>

    suspend fun recalculateSnooze()
    fun setPlayerControl(playerControl: PlayerControl)
    fun setEndChapterPositionProvider(provider: () -> Long)
    fun setContinueListeningNotification(notificationProvider: () -> Unit)
    fun snoozeStart(timeout: SnoozeSlot)
}
