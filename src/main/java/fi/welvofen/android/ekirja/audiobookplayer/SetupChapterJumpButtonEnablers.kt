/*
 * Suspends while it collects player positions, updating the chapter-jump buttons on each emission
 * and enabling rewind and forward jumps once playback has started.
 */
package fi.welvofen.android.ekirja.audiobookplayer

import fi.welvofen.kirja.appinterfaces.player.PlayerControl
import kotlinx.coroutines.flow.collect

internal suspend fun StreamPlayerActivity.setupChapterJumpButtonEnablers() {
    var initialSetDone = false
    player.positionAsFlow.collect { positionMs ->
        enableJumpPreviousChapter(positionMs > 4000L)
        enableJumpNextChapter(!chapterPositions.isLastChapter(positionMs))
        // Rewind and forward jumps are enabled once, after playback has started
        if (initialSetDone.not() && player.playerState.value is PlayerControl.PlayerState.Started) {
            enableRewindAndForwardJumps()
            // The flag stops later emissions from enabling those jumps again.
            initialSetDone = true
        }
    }
}
