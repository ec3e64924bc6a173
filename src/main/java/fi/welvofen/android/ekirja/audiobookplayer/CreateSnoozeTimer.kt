/*
 * Fetches the Koin root-scope snooze timer and binds it to this player and its chapter-end
 * positions.
 */
package fi.welvofen.android.ekirja.audiobookplayer

import fi.welvofen.kirja.appinterfaces.player.SnoozeTimer
import org.koin.android.ext.android.getKoin

internal fun StreamPlayerActivity.createSnoozeTimer() =
    getKoin().rootScope.get<SnoozeTimer>().apply {
        setPlayerControl(player)
        setEndChapterPositionProvider {
            // The position is read each time the provider is called, not captured once.
            chapterPositions.endOfChapter(player.position)
        }
    }
