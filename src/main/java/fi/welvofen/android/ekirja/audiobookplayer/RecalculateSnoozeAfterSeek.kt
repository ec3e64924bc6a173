package fi.welvofen.android.ekirja.audiobookplayer

import kotlinx.coroutines.flow.first

internal suspend fun StreamPlayerActivity.recalculateSnoozeAfterSeek(
    startPositionOfChapterBeforeSeek: Long
) {
    runCatching {
        // Calculate new snooze end chapter end when player position jumps to another chapter
        player.positionAsFlow.first {
            // Suspends until the first position at or before the pre-seek chapter start, then
            // recalculates.
            it <= startPositionOfChapterBeforeSeek
        }
        snoozeTimer.recalculateSnooze()
    }
}
