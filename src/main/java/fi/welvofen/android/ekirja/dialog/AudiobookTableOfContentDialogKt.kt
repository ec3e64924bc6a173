/*
 * Collects an audiobook's bookmarks from the provider, packs them with the book id and playback
 * position into arguments, and shows the table-of-contents dialog. The player, snooze timer and
 * snooze recalculation are set on the dialog instance rather than put in the arguments.
 */
@file:JvmName("AudiobookTableOfContentDialogKt")

package fi.welvofen.android.ekirja.dialog

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import fi.welvofen.android.ekirja.readium.model.Bookmark
import fi.welvofen.android.ekirja.storage.EbookProvider
import fi.welvofen.kirja.appinterfaces.player.PlayerControl
import fi.welvofen.kirja.appinterfaces.player.SnoozeTimer

fun showTableOfContentOfAudioBook(
    fragmentManager: FragmentManager,
    context: Context,
    playerControl: PlayerControl,
    bookNodeId: Long,
    position: Int?,
    snoozeTimer: SnoozeTimer,
    recalculateSnooze: () -> Unit
) {
    val bookmarkList: ArrayList<Bookmark> = ArrayList()
    val bmCursor = EbookProvider.getBookmarkCursor(context, bookNodeId.toString())
    while (bmCursor.moveToNext()) {
        val audioBookmark = bmCursor.audioBookmark
        bookmarkList.add(audioBookmark)
    }
    // Closes the cursor after every bookmark has been read into the list.
    bmCursor.close()
    val args = Bundle()
    args.putLong("bookNodeId", bookNodeId)
    // The list key is left out when the list is empty, so the dialog sees null.
    if (bookmarkList.isNotEmpty()) {
        args.putParcelableArrayList(
            "bookmarkList",
            bookmarkList
        )
    }
    // A null position leaves the key out, so the dialog falls back to 0 and marks the first
    // chapter that ends after 0 as current.
    if (position != null) {
        args.putInt("position", position)
    }
    val dialog = AudiobookTableOfContentDialog()
    dialog.playerControl = playerControl
    dialog.snoozeTimer = snoozeTimer
    dialog.recalculateSnooze = recalculateSnooze
    dialog.arguments = args

    dialog.show(
        fragmentManager,
        "audiobook_table_of_content"
    )
}
