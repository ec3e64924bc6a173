/*
 * Picks the book to open on start: an id passed in the launching intent wins over the player's
 * current node id, and the choice goes to the LiveData and the activity, along with the
 * start-from-beginning flag.
 */
package fi.welvofen.android.ekirja.audiobookplayer

import androidx.lifecycle.MutableLiveData
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.withContext

class BookStartLoader(private val activity: StreamPlayerActivity,
                      private val data: MutableLiveData<Long>,
                      private val startStreamFromBeginning: Ref.BooleanRef) {

    suspend fun load() {
        // A zero id from the player counts as no book.
        val bookNodeId: Long? = activity.player.getNodeId()?.takeIf { it != 0L }
        withContext(activity.dispatcherProvider.main) {
            // Bundle.getLong gives 0 for a missing key, so the player's id is used whenever the
            // key is absent.
            val intentNodeId = activity.intent.extras?.takeIf { it.containsKey("param_book_node_id") }?.getLong("param_book_node_id")
            data.value = intentNodeId ?: bookNodeId
            // With neither id present, bookId falls back to 0 while the LiveData gets null.
            activity.bookId = intentNodeId ?: bookNodeId ?: 0L
            startStreamFromBeginning.element = activity.intent.extras?.getBoolean("param_force_start_from_beginning") ?: false
        }
    }
}
