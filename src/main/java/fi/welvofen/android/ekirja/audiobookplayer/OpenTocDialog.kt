/*
 * Opens the audiobook's table-of-contents dialog with the player, book, current position and
 * snooze timer, plus an action that recalculates the snooze.
 */
package fi.welvofen.android.ekirja.audiobookplayer

import fi.welvofen.android.ekirja.dialog.showTableOfContentOfAudioBook

internal fun StreamPlayerActivity.openTocDialog() {
    showTableOfContentOfAudioBook(
        supportFragmentManager,
        this,
        player,
        bookId,
        viewModel.position.value,
        snoozeTimer,
        RecalculateSnoozeAction(this)
    )
}
