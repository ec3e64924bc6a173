/*
 * Supplies the playback notification's title, text, large icon and tap action for the current
 * book. setNewNodeId collects a flow of node ids in the background. For each non-null id it looks
 * up the book and caches the book's name, its authors string and a cover bitmap. The notification
 * getters only read these cached fields, so the notification shows whatever the latest collected
 * id produced. The tap action builds a back stack from the main screen through book info to the
 * stream player, using the cached nodeId.
 */
package fi.welvofen.ekirja.audioplaybackservice.service

import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.Player
import fi.welvofen.kirja.appinterfaces.repository.book.AuthorDao
import fi.welvofen.kirja.appinterfaces.repository.book.AuthorInterface
import fi.welvofen.kirja.appinterfaces.repository.book.BookDao
import fi.welvofen.kirja.appinterfaces.repository.book.BookInterface
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class DescriptionAdapter(
    private val context: Context,
    private val authorDao: AuthorDao<AuthorInterface>,
    private val bookDao: BookDao<BookInterface>
) : CustomizedPlayerNotificationManager.MediaDescriptionAdapter {
    /**
     * These fields are written by the collecting coroutine and read by the notification getters.
     */
    private var title: String? = null
    private var description: String? = null
    var largeIconBitmap: Bitmap? = null
        private set
    var nodeId: Long? = null
        private set

    /**
     * Each call starts a new collection that runs until the flow completes. Null ids are skipped
     * and keep the earlier values. If no book is found, nodeId still changes, but the title, text
     * and icon keep the previous book's values.
     */
    fun setNewNodeId(nodeFlow: Flow<Long?>) {
        GlobalScope.launch {
            nodeFlow.collect {
                if (it != null) {
                    nodeId = it

                    bookDao.getBookByNodeId(it)?.let {
                        title = it.bookName
                        description = it.getAuthorsString(authorDao)
                        val coverImageUrl = it.largestCoverImageUrl
                        largeIconBitmap = if (coverImageUrl != null) {
                            // The cover load blocks this coroutine until Glide finishes. Any
                            // failure gives a null icon rather than ending the collection.
                            runCatching {
                                Glide.with(context)
                                    .asBitmap()
                                    .load(coverImageUrl)
                                    .submit()
                                    .get()
                            }.getOrNull()
                        } else {
                            null
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns an empty string until a book has been loaded.
     */
    override fun getCurrentContentTitle(player: Player): String = title ?: ""

    override fun getCurrentContentText(player: Player): String? = description

    /**
     * Returns the cached bitmap at once, which may be null. The callback is never used.
     */
    override fun getCurrentLargeIcon(
        player: Player,
        callback: CustomizedPlayerNotificationManager.BitmapCallback
    ): Bitmap? {
        return largeIconBitmap
    }

    override fun createCurrentContentIntent(player: Player): PendingIntent? {
        val mainIntent = Intent()
        mainIntent.setComponent(ComponentName(context, "fi.welvofen.android.ekirja.MainActivity"))
        mainIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        val bookInfoIntent = Intent()
        bookInfoIntent.setComponent(ComponentName(context, "fi.welvofen.android.ekirja.bookinfo.BookInfoActivity"))
        bookInfoIntent.putExtra("internal_id", nodeId)
        val streamPlayerActivityIntent = Intent()
        streamPlayerActivityIntent.setComponent(
            ComponentName(
                context,
                "fi.welvofen.android.ekirja.audiobookplayer.StreamPlayerActivity"
            )
        )
        // The stack is the main activity with its parent stack, then book info with the node id
        // extra, then the stream player on top, so Back goes from the player to book info to main.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with request code
        // 0, so the latest nodeId is used.
        return TaskStackBuilder.create(context)
            .addNextIntentWithParentStack(mainIntent)
            .addNextIntent(bookInfoIntent)
            .addNextIntent(streamPlayerActivityIntent)
            .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

}
