/*
 * Snooze choices, each with a length in milliseconds, for example FIFTEEN_MINUTES is 15 × 60000 =
 * 900000.
 */
package fi.welvofen.kirja.appinterfaces.player

enum class SnoozeSlot(val millis: Long) {
    OFF(0L),
    /**
     * Holds 0 millis, the same as OFF.
     */
    END_OF_CHAPTER(0L),
    FIVE_MINUTES(300000L),
    FIFTEEN_MINUTES(900000L),
    THIRTY_MINUTES(1800000L),
    FORTY_FIVE_MINUTES(2700000L),
    SIXTY_MINUTES(3600000L),
    DEBUG_TIME(13000L)
}
