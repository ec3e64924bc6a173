/*
 * Runs the audiobook stream player screen. It binds a view model and play logic to a data-bound
 * layout and connects to the playback service in onStart. On every connection it works out which
 * book to play, looks up that book's last listening location, and then either plays or only
 * prepares the stream URL. On the first connection only, it bridges player, snooze-timer and book
 * streams into view-model LiveData for the layout: position, remaining time, chapter, speed, cover
 * and error text. shouldPlayWhenReady is set in onCreate, onNewIntent and onRestart, and it
 * decides whether a connection starts playback or only prepares it. onStop disconnects the service
 * unless playback is started, and it stores the time spent since creation.
 */
package fi.welvofen.android.ekirja.audiobookplayer

import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NotificationCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import fi.welvofen.android.ekirja.BookApplication
import fi.welvofen.android.ekirja.MainActivity
import fi.welvofen.android.ekirja.R
import fi.welvofen.android.ekirja.audiobookplayer.uilogic.BookmarkSaver
import fi.welvofen.android.ekirja.audiobookplayer.uilogic.ChapterPositions
import fi.welvofen.android.ekirja.audiobookplayer.uilogic.PlayLogic
import fi.welvofen.android.ekirja.audiobookplayer.uilogic.SeekBarToPlayerControlSeekCaller
import fi.welvofen.android.ekirja.audiobookplayer.utils.AudioSpeedEnum
import fi.welvofen.android.ekirja.audiobookplayer.utils.openPlayRatePopup
import fi.welvofen.android.ekirja.audiobookplayer.setupChapterJumpButtonEnablers as collectChapterJumpButtonEnablers
import fi.welvofen.android.ekirja.bookinfo.BookInfoActivity
import fi.welvofen.android.ekirja.databinding.ActivityStreamPlayerBinding
import fi.welvofen.android.ekirja.dialog.PlayerCustomErrorDialog
import fi.welvofen.android.ekirja.notification.NotificationManagerHelper
import fi.welvofen.android.ekirja.reporting.InstanceIdProvider
import fi.welvofen.android.ekirja.storage.preferences.AppPreferencesHelper
import fi.welvofen.android.ekirja.utils.AccountUtil
import fi.welvofen.android.ekirja.utils.AudioBookUrlGenerator
import fi.welvofen.android.ekirja.utils.KirjaLog
import fi.welvofen.android.ekirja.utils.SnackBarUtil
import fi.welvofen.android.ekirja.utils.millisToAudioTimeString
import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider
import fi.welvofen.kirja.appinterfaces.player.PlayerControl
import fi.welvofen.kirja.appinterfaces.player.PlayerControl.PlayerState
import fi.welvofen.kirja.appinterfaces.player.SnoozeSlot
import fi.welvofen.kirja.appinterfaces.player.SnoozeTimer
import fi.welvofen.kirja.appinterfaces.repository.book.BookInterface
import fi.welvofen.kirja.appinterfaces.repository.book.BookRepository
import fi.welvofen.kirja.appinterfaces.repository.book.BookmarkInterface
import fi.welvofen.kirja.appinterfaces.repository.book.BookmarkRepository
import fi.welvofen.kirja.appinterfaces.repository.chapter.PositionConverterInterface
import fi.welvofen.kirja.appinterfaces.utils.ErrorReporter
import fi.welvofen.kirja.common.util.TimeUtils
import java.util.Date
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.zip
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.getKoin

/**
 * Activity class for the audiobook stream player UI.
 */
@ExperimentalCoroutinesApi
@InternalCoroutinesApi
class StreamPlayerActivity : AppCompatActivity() {
    private lateinit var binding: ActivityStreamPlayerBinding
    /**
     * Holds 0 until an observed book with a non-null node id arrives. Bookmark saving and the
     * continue-listening notification both read this value.
     */
    internal var bookId: Long = 0L
    /**
     * These dependencies are resolved from the Koin root scope while the activity is being
     * constructed, before onCreate runs, so they must already be registered at that point.
     */
    private val bookRepository: BookRepository = getKoin().rootScope.get()
    private val bookmarkRepository: BookmarkRepository<BookmarkInterface> = getKoin().rootScope.get()
    private val positionConverter: PositionConverterInterface = getKoin().rootScope.get()
    private val preferences: AppPreferencesHelper = getKoin().rootScope.get()
    internal val dispatcherProvider: DispatcherProvider = getKoin().rootScope.get()
    /**
     * This is built directly rather than through a ViewModel provider, so each activity instance
     * gets its own copy.
     */
    internal val viewModel: StreamPlayerActivityViewModel by lazy { StreamPlayerActivityViewModel() }
    /**
     * The player is resolved on first access, which happens in onCreate when isConnected is
     * observed.
     */
    internal val player: PlayerControl by lazy { getKoin().rootScope.get() }
    internal val snoozeTimer: SnoozeTimer by lazy { createSnoozeTimer() }
    private val errorReporter: ErrorReporter = getKoin().rootScope.get()
    /**
     * PlayLogic shares the same player and snooze timer instances, and the layout receives it
     * through the binding.
     */
    private val playLogic: PlayLogic by lazy { PlayLogic(player, snoozeTimer) }
    /**
     * Holds the last transport error code. The transportError observer writes it, and the
     * error-text click listener reads it to choose a dialog. Null means no error has been seen.
     */
    private var playerErrorType: Int? = null
    private val bookmarkSaver = BookmarkSaver(
        getKoin().rootScope.get(),
        getKoin().rootScope.get(),
        getKoin().rootScope.get()
    )
    internal val chapterPositions = ChapterPositions(
        getKoin().rootScope.get(),
        getKoin().rootScope.get()
    )

    /**
     * Read at each service connection to choose between play and prepare.
     */
    private var shouldPlayWhenReady = true
    /**
     * Keeps the one-time observer registration in audioPlaybackServiceGotConnected from running
     * again when the service reconnects.
     */
    private var playerWired = false
    /**
     * Set only in onCreate. Because of that, each onStop stores a duration measured from creation,
     * even after a restart.
     */
    private var startTimestamp = Date(0L)

    @ExperimentalCoroutinesApi
    @InternalCoroutinesApi
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fresh launch with no saved state plays. An instance recreated from saved state only
        // prepares.
        shouldPlayWhenReady = savedInstanceState == null
        binding = DataBindingUtil.setContentView(this, R.layout.activity_stream_player)
        binding.vm = viewModel
        binding.playLogicVariable = playLogic
        binding.lifecycleOwner = this
        setupActionBarUpButton()

        binding.errorText.setOnClickListener {
            // Clicking the error text picks a dialog key from the last error code. Null opens
            // nothing, and any code other than -2, -3 or -4 falls back to the generic streaming
            // dialog.
            when (playerErrorType) {
                null -> {
                }
                // network error
                -2 -> {
                    PlayerCustomErrorDialog(this, "network_error").show()
                }
                // player initialization error
                -3 -> {
                    PlayerCustomErrorDialog(this, "player_initialization_error").show()
                }
                // simultaneous streaming
                -4 -> {
                    PlayerCustomErrorDialog(this, "simultaneous_streaming_error").show()
                }
                else -> PlayerCustomErrorDialog(this, "streaming_error").show()
            }
        }

        // The player wiring below runs again on every connect; its observers are added only once.
        player.isConnected.observe(this) { connected ->
            if (connected) {
                audioPlaybackServiceGotConnected()
            }
        }

        // onStop measures the stored duration from this moment.
        startTimestamp = Date()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Whatever the restart path set before, the next connection after a new intent starts
        // playback rather than only preparing.
        shouldPlayWhenReady = true
    }

    private fun setupActionBarUpButton() {
        // The toolbar becomes the support action bar, showing the up arrow and hiding the title.
        val actionbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(actionbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowTitleEnabled(false)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Up is handled exactly like Back instead of navigating to a parent activity.
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    @ExperimentalCoroutinesApi
    @InternalCoroutinesApi
    private fun audioPlaybackServiceGotConnected() {
        // This flag is passed to BookStartLoader, which may set it. It is read later, when the
        // start position is chosen, where a true value forces a start at 0.
        val startStreamFromBeginning = Ref.BooleanRef()
        // The loader fills this LiveData from the IO dispatcher. It feeds both the book lookup and
        // the last-location flow below.
        val bookIdLiveData = MutableLiveData<Long>().apply {
            // read the start parameters of the intent, or the book the player is playing
            lifecycleScope.launch(dispatcherProvider.io) {
                BookStartLoader(this@StreamPlayerActivity, this@apply, startStreamFromBeginning).load()
            }
        }

        // switchMap follows the latest book id. A null id maps to an empty LiveData that never
        // emits.
        val bookNodeIdToBookLiveData: LiveData<BookInterface?> =
            Transformations.switchMap(bookIdLiveData) { nodeId: Long? ->
                if (nodeId != null) bookRepository.bookById(nodeId).asLiveData() else MutableLiveData()
            }

        val audiobookUrlGenerator = AudioBookUrlGenerator(
            getKoin().rootScope.get(),
            InstanceIdProvider.instance,
            bookRepository)

        // flatMapConcat subscribes to the next id's location flow only after the previous one
        // completes, so a long-lived flow for an earlier id holds back later ids.
        val lastLocationFlow = bookIdLiveData.asFlow().flatMapConcat { bookId: Long ->
            if (bookId != null) {
                bookmarkRepository.lastLocation(bookId)
            } else {
                flowOf(null)
            }
        }

        // zip pairs the first non-null book with the first last-location emission. first() then
        // cancels both, so only these initial values decide how the stream starts on this
        // connection.
        lifecycleScope.launch(dispatcherProvider.io) {
            val initialValues = bookNodeIdToBookLiveData
                .asFlow()
                .filterNotNull()
                .zip(lastLocationFlow) { a, b -> Pair(a, b) }
                .first()

            val book = initialValues.first
            val lastLocation: BookmarkInterface? = initialValues.second
            // A mismatch is only logged. The location is still used below.
            if (book.bookNodeId != lastLocation?.bookId?.toLong()) {
                KirjaLog.e(TAG, "wrong book id in last location (${book.bookNodeId} != ${lastLocation?.bookId?.toLong()})")
            }

            // A book without an origin passes an empty format segment to the URL generator.
            val bookFormatSegment = book.origin ?: ""

            // Without a node id there is no URL to build, so this connection neither plays nor
            // prepares.
            val bookNoodeSegment = book.bookNodeId ?: return@launch

            val debugLastLocationId = lastLocation?.id

            // The beginning flag takes priority: with it set, a saved location is ignored and
            // playback starts at 0. With no saved location the value is null, which leaves the
            // start position to the player. Otherwise the location is converted to an absolute
            // audio position.
            val startAtMS = when {
                startStreamFromBeginning.element -> 0L
                lastLocation == null -> null
                    else -> lastLocation.audioPositionAbsolute(positionConverter)
            }

            KirjaLog.v(TAG, "Start player with values book=${book.bookNodeId}, lastLocationId=$debugLastLocationId, abs=$startAtMS beginning=${startStreamFromBeginning.element}")

            val url = audiobookUrlGenerator.generateUrl(bookNoodeSegment, bookFormatSegment)
            // When only preparing, a stream that is already started is left alone, so a reconnect
            // after a restart does not interrupt running playback.
            if (shouldPlayWhenReady) {
                player.play(url, startAtMS)
            } else {
                // Not asked to play: only prepare, unless already playing.
                if (player.playerState.value !is PlayerState.Started) {
                    player.prepare(url, startAtMS)
                }
            }
        }

        // Each connect starts or prepares the stream again; the observers and collectors below
        // are registered on the first connect only.
        if (playerWired) return
        // The flag is set before any registration, so a later connection returns at the check
        // above.
        playerWired = true

        // The URL is derived again here for the layout. A null book or node id gives null, which
        // the observer turns into an empty string.
        val uri: LiveData<String?> = Transformations.map(bookNodeIdToBookLiveData) { book: BookInterface? ->
            book?.let { b ->
                b.bookNodeId?.let { audiobookUrlGenerator.generateUrl(it, b.origin ?: "") }
            }
        }

        uri.observe(this) { url: String? ->
            binding.urlVariable = url ?: ""
        }

        // Keeps bookId in step with whichever book the switchMap currently holds.
        bookNodeIdToBookLiveData.observe(this) { book ->
            book?.bookNodeId?.let { bookId = it }
        }

        bookNodeIdToBookLiveData.observe(this, BookChangeObserver(this))

        // A null position shows as 0 milliseconds.
        player.positionAsFlow.asLiveData().observe(this) { position ->
            viewModel.position.value = position?.toInt() ?: 0
        }

        // Each position change recomputes both the elapsed-time text and the remaining-time text.
        viewModel.position.observe(this) { positionValue ->
            viewModel.positionText.value = positionValue.millisToAudioTimeString()
            setRemainingTime(positionValue, viewModel.duration.value)
        }

        player.buffering.asLiveData().observe(this) { bufferingValue ->
            viewModel.buffering.value = bufferingValue ?: false
        }

        // isPlaying is true only in the Started state. The separate observer below also marks the
        // player ready when an Error state arrives.
        player.playerState.observe(this) { playerState ->
            viewModel.isPlaying.value = playerState is PlayerState.Started
        }

        player.playerState.observe(this) {
            if (it is PlayerState.Error) {
                viewModel.playerReady.value = true
            }
        }

        // A null duration shows as 0.
        player.durationAsFlow.asLiveData().observe(this) { durationValue ->
            viewModel.duration.value = durationValue?.toInt() ?: 0
        }

        // Remaining time is recomputed on both position and duration changes, so whichever value
        // arrives last completes it.
        viewModel.duration.observe(this) { durationValue ->
            setRemainingTime(viewModel.position.value, durationValue)
        }

        player.speedAsFlow.asLiveData().observe(this) { speedValue ->
            viewModel.speed.value = speedValue
        }

        viewModel.speed.observe(this) { speedValue ->
            val speedTextRes = AudioSpeedEnum.getSpeedTextRes(speedValue)

            // The speed value maps to a string resource through AudioSpeedEnum, and the view model
            // stores the resolved text.
            viewModel.speedText.value = getString(speedTextRes)
        }

        bookNodeIdToBookLiveData.observe(this) { book ->
            viewModel.coverUrl.value = book?.largestCoverImageUrl
        }

        viewModel.position.observe(this) { position ->
            if (position == null) {
                viewModel.chapterCount.value = 0
                viewModel.chapterCurrent.value = 0
                viewModel.chapterText.value = ""
            } else {
                // The position maps to the current chapter number, the chapter count and the
                // chapter title. For example, a position inside the third chapter yields current
                // 3.
                val (current, count, text) = chapterPositions.getCurrentCountTitle(position.toLong())
                viewModel.chapterCount.value = count
                viewModel.chapterCurrent.value = current
                viewModel.chapterText.value = text
            }
        }

        snoozeTimer.isSnoozeEnabled.asLiveData().observe(this) { snoozeEnabledValue ->
            viewModel.isSnoozeTimerOn.value = snoozeEnabledValue
        }

        snoozeTimer.snoozeTimeLeftMillis.asLiveData().observe(this) { snoozeTimeLeftMs ->
            viewModel.snoozeTimerTimeText.value = snoozeTimeLeftMs.millisToAudioTimeString(false)
        }

        // This observer and the next each build their own LiveData from transportError. This one
        // only reports the error; the next one updates the screen.
        player.transportError.asLiveData().observe(this) { e ->
            errorReporter.log(String.format("Transporter error %s", e))
        }

        player.transportError.asLiveData().observe(this) { transportError: Int? ->
            KirjaLog.w(TAG, "new error($transportError)")
            playerErrorType = transportError
            // Codes -2, -3 and -4 get dedicated messages, and null clears the text. Any other
            // code, for example -7, is formatted into the generic player-error string together
            // with an empty string argument.
            viewModel.errorText.value = when (transportError) {
                -2 ->
                    getString(R.string.check_your_network)
                -3 ->
                    getString(R.string.error_prepare_playback)
                -4 ->
                    getString(R.string.playback_error)
                null -> null
                else -> getString(R.string.streaming_error_player_error, "", transportError)
            }
        }

        player.playerReady.asLiveData().observe(this) { state ->
            viewModel.playerReady.value = state
        }

        // These one-time UI hookups run after all observers are in place.
        setupSeekBarChangeListener()
        setupUserLoginNameToBookmarkSaver()
        setupChapterJumpButtonEnablers()
    }

    private fun setRemainingTime(position: Int?, duration: Int?) {
        // This is null unless both values are present. Example: a duration of 600000 and a
        // position of 150000 give 450000, which is formatted with a negative prefix.
        val diff = (duration?.let { dnn -> position?.let { (dnn - it) } })
        viewModel.durationText.value = diff.millisToAudioTimeString(returnNegativePrefix = true)
    }

    private fun setupChapterJumpButtonEnablers() {
        // launchWhenStarted suspends the collection whenever the activity drops below the STARTED
        // state.
        lifecycleScope.launchWhenStarted {
            // Follows the playback position, see SetupChapterJumpButtonEnablers.kt.
            collectChapterJumpButtonEnablers()
        }
    }

    /**
     * Once enabled, rewind and forward jumps stay enabled.
     */
    internal suspend fun enableRewindAndForwardJumps() {
        // LiveData values must be set on the main thread, so these suspend functions switch to the
        // main dispatcher before writing. That lets them be called from any dispatcher.
        withContext(dispatcherProvider.main) {
            viewModel.rewindAndForwardJumpsEnabled.value = true
        }
    }

    internal suspend fun enableJumpNextChapter(enabled: Boolean) {
        withContext(dispatcherProvider.main) {
            // Unlike the rewind and forward jumps, the chapter jump flags can be turned off again.
            viewModel.jumpNextChapterEnabled.value = enabled
        }
    }

    internal suspend fun enableJumpPreviousChapter(enabled: Boolean) {
        withContext(dispatcherProvider.main) {
            viewModel.jumpPreviousChapterEnabled.value = enabled
        }
    }

    private fun setupUserLoginNameToBookmarkSaver() {
        // The logged-in account's name is handed to the bookmark saver once, during the first
        // wiring.
        val loggedInAccount = BookApplication.getLoggedInAccount(this)
        val name = AccountUtil.getAccountName(loggedInAccount)
        bookmarkSaver.userLoginName = name
    }

    private fun setupSeekBarChangeListener() {
        // User changes on the seek bar are forwarded to the player as seeks.
        binding.audiobookSeekbar.setOnSeekBarChangeListener(SeekBarToPlayerControlSeekCaller(player))
    }

    override fun onStart() {
        super.onStart()

        // Connected only while playing or visible.

        if (player.isConnected.value != true) {
            // The connection triggers audioPlaybackServiceGotConnected through the isConnected
            // observer registered in onCreate.
            player.service.connect()
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Coming back from a stopped state only prepares the stream, unless onNewIntent sets the
        // flag to true again.
        shouldPlayWhenReady = false
    }

    override fun onStop() {
        super.onStop()
        // The service stays connected while the player is in the Started state, so playback
        // continues after the screen is left.
        if (player.playerState.value != PlayerState.Started) {
            player.service.disconnect()
        }

        // This stores the time from creation until now, as measured by TimeUtils.
        preferences.latestReadingDuration =
            TimeUtils.durationBetween(
                startTimestamp,
                Date()
            )
    }

    /**
     * A notification is built only when the application context and the channel id string are both
     * available. Tapping it reopens the player with the main screen and book info screen under it.
     */
    fun createContinueListeningNotification(bookName: String) {
        // Create notification and publish it
        val notificationChannelId = applicationContext?.resources?.getString(R.string.audiobook)
        val notificationBuilder =
            if (applicationContext != null && notificationChannelId != null) {
                NotificationCompat.Builder(applicationContext!!, notificationChannelId)
            } else {
                null
            }

        notificationBuilder?.apply {
            setWhen(System.currentTimeMillis())
            setPriority(NotificationCompat.PRIORITY_HIGH)
            setContentTitle(applicationContext?.getString(R.string.audiobook_snooze_resume_header))
            setContentText(bookName)
            setSmallIcon(R.drawable.ic_kirja_notification)
            setOngoing(false)
            setAutoCancel(true)
        }

        // To show back button to Book info from Audiobook
        val audiobookIntent = Intent(applicationContext, StreamPlayerActivity::class.java)
        val mainIntent = Intent(applicationContext, MainActivity::class.java)
        val bookInstanceIntent = Intent(applicationContext, BookInfoActivity::class.java)
        // The book info screen receives the current bookId, which is still 0 if no book has been
        // observed yet.
        bookInstanceIntent.putExtra(ARG_BOOK_NODE_ID, bookId)

        // The back stack is the main activity with its parents, then book info, then this player,
        // so pressing Back from the player returns to book info. Request code 0 together with
        // FLAG_UPDATE_CURRENT reuses one pending intent and refreshes its extras.
        val resultPendingIntent = TaskStackBuilder.create(applicationContext)
            .addNextIntentWithParentStack(mainIntent)
            .addNextIntent(bookInstanceIntent)
            .addNextIntent(audiobookIntent)
            .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        notificationBuilder?.setContentIntent(resultPendingIntent)
        notificationChannelId?.let {
            applicationContext?.let {
                notificationBuilder?.build()?.let { notification ->
                    NotificationManagerHelper.notify(
                        it,
                        274,
                        notificationChannelId,
                        notification
                    )
                }
            }
        }
    }

    /**
     * This calculates new timer values after seek depending on
     * the chapter skip.
     */
    internal fun recalculateSnooze(position: Int?) {
        // We need to calculate new timer start position to notify snooze system what to do next

        fun calculateNewTimerStartPosition(position: Int?): Long? {
            return if (position != null) {
                // Current chapter indexes starts from 1 and so on. For our math we change it to match zero
                // based index for chapters.
                val currentChapter = chapterPositions.getCurrentCountTitle(position.toLong()).first - 1

                // Start of the chapter where 'current' position is now
                chapterPositions.startOfChapter(currentChapter) + 600
            } else {
                null
            }
        }

        val newTimerStartPosition = calculateNewTimerStartPosition(position)

        // A null position schedules no recalculation.
        if (newTimerStartPosition != null) {
            lifecycleScope.launch {
                // Recalculated once the player has reached the new chapter.
                recalculateSnoozeAfterSeek(newTimerStartPosition)
            }
        }
    }

    fun setBookmark(view: View) {
        // The save runs in lifecycleScope, so it is cancelled if the activity is destroyed.
        lifecycleScope.launch {
            // A failed save is logged, and the snackbar appears only when the save succeeds.
            runCatching { bookmarkSaver.saveBookmark(bookId, player) }
                .onSuccess {
                    SnackBarUtil.showShortScreenBottom(this@StreamPlayerActivity, R.string.audiobook_bookmark_added)
                }
                .onFailure { e ->
                    KirjaLog.e(TAG, "saving bookmark failed: $e")
                }
        }
    }

    fun openPlayRatePopup(anchor: View) {
        // The popup opens only while the service is connected and a speed value is known.
        if (player.isConnected.value == true) {
            viewModel.speed.value?.let {
                openPlayRatePopup(anchor, player, it)
            }
        }
    }

    /**
     * Returns the launched Job.
     */
    fun openSnoozePopup(anchor: View) = lifecycleScope.launch {
        SnoozePopup(this@StreamPlayerActivity, anchor).show()
    }

    fun skipToNext(view: View) {
        player.next()

        // Skipping forward switches the snooze timer to the OFF slot, whereas skipping back
        // recalculates it.
        snoozeTimer.snoozeStart(SnoozeSlot.OFF)
    }

    fun skipToPrevious(view: View) {
        // The position is captured before previous() so that the snooze recalculation uses the
        // pre-skip position.
        val oldPosition = viewModel.position.value

        player.previous()

        recalculateSnooze(oldPosition)
    }

    fun openTocDialog(view: View) {
        lifecycleScope.launch {
            openTocDialog()
        }
    }

    companion object {
        private const val TAG = "StreamPlayerActivity"

        /**
         * Extra key for the book node id. Here it is put on the book info intent when building the
         * notification.
         */
        const val ARG_BOOK_NODE_ID = "param_book_node_id"
        const val ARG_FORCE_START_FROM_BEGINNING = "param_force_start_from_beginning"
    }
}
