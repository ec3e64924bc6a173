// The audiobook player against the stub server: StreamPlayerActivity → Player → AudioPlaybackService (ExoPlayer, DASH): its buttons,
// sleep timer, play rate and notification actions.
package fi.welvofen.android.ekirja.audiobookplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;

import androidx.work.WorkManager;

import fi.welvofen.android.ekirja.JobTestRunner;
import fi.welvofen.android.ekirja.MainActivity;
import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.account.BookshelfSyncJobTest;
import fi.welvofen.android.ekirja.account.LoginJobTest;
import fi.welvofen.android.ekirja.start.AndroidHost;
import fi.welvofen.android.ekirja.storage.BookCursor;
import fi.welvofen.android.ekirja.storage.EbookProvider;
import fi.welvofen.kirja.appinterfaces.player.PlayerControl;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.stream.Stream;

import stubserver.StubServer;

/**
 * Five end-to-end scenarios around audiobook node 1003, each with its own stub user, run through
 * StreamPlayerActivity and its view model's live data. Most open the player through openPlayer,
 * which creates and logs in the user. They then poll view-model values with host.run and assert
 * them again afterwards. One scenario logs in through the login screen so that the reading sync
 * runs, and advances the main looper's clock so the work manager's delayed uploads reach the
 * server. Others read the posted notification's actions, or the playback speed of the media
 * controller, which is fetched by reflection.
 */
@RunWith(JobTestRunner.class)
public class PlayerJobTest {
    /**
     * This node id is also the book id that the bookmark and the reading report must carry.
     */
    private static final long AUDIOBOOK = 1003;
    private static final StubServer server = JobTestRunner.server();
    private final AndroidHost host = new AndroidHost();

    @Test
    public void playerFetchesChaptersAndPlaysTheStream() {
        StreamPlayerActivity player = openPlayer("listen@example.com");
        StreamPlayerActivityViewModel vm = player.getViewModel$ekirja();
        // Playback counts as started once the position passes 1000, so the state checks below do
        // not race the preparation.
        host.run(15_000, () -> position(vm) > 1000);

        assertEquals(PlayerControl.PlayerState.Started.INSTANCE, player.getPlayer$ekirja().getPlayerState().getValue());
        assertEquals(Boolean.TRUE, vm.isPlaying().getValue());
        assertTrue("position " + position(vm), position(vm) > 1000);
        // The stream holds two chapters and the second starts at 6000. The current position
        // therefore picks the expected chapter text, for example "Low tone" at 2500.
        assertEquals(Integer.valueOf(2), vm.getChapterCount().getValue());
        assertEquals(position(vm) < 6000 ? "Low tone" : "High tone", vm.getChapterText().getValue());

        // Every control in this list must be enabled once the player is prepared.
        for (int button : new int[] {R.id.audiobookPlayButton, R.id.audiobook30secBackButton, R.id.audiobook30secForwardButton, R.id.audiobookChapterForwardButton}) {
            assertTrue(player.getResources().getResourceEntryName(button), player.findViewById(button).isEnabled());
        }
        assertEquals(12_000, ((SeekBar) player.findViewById(R.id.audiobookSeekbar)).getMax());
        // Chapter forward from the first chapter must land at or past 6000, where the chapter text
        // turns to the second chapter's.
        player.findViewById(R.id.audiobookChapterForwardButton).performClick();
        host.run(5_000, () -> position(vm) >= 6000);
        assertEquals("High tone", vm.getChapterText().getValue());
    }

    @Test
    public void snoozeOffMinutesAndEndOfChapter() {
        StreamPlayerActivity player = openPlayer("snooze@example.com");
        StreamPlayerActivityViewModel vm = player.getViewModel$ekirja();
        host.run(15_000, () -> Boolean.TRUE.equals(vm.isPlaying().getValue()));

        chooseSnooze(player, R.id.audio_snooze_timer_5_min);
        host.run(2_000, () -> Boolean.TRUE.equals(vm.isSnoozeTimerOn().getValue()));
        assertEquals(Boolean.TRUE, vm.isSnoozeTimerOn().getValue());
        // Five minutes were just chosen, so the text reads 5:00 or a few seconds less, such as
        // 04:59, with or without a leading zero.
        assertTrue(vm.getSnoozeTimerTimeText().getValue(), vm.getSnoozeTimerTimeText().getValue().matches("0?[45]:\\d\\d"));
        chooseSnooze(player, R.id.audio_snooze_timer_off);
        host.run(2_000, () -> Boolean.FALSE.equals(vm.isSnoozeTimerOn().getValue()));
        assertEquals(Boolean.FALSE, vm.isSnoozeTimerOn().getValue());
        // Turning the timer off must leave playback running.
        assertEquals(Boolean.TRUE, vm.isPlaying().getValue());

        // The position is still before 5000, so the pause seen next can only come from the first
        // chapter's end, which the window from 5000 to 8000 brackets.
        assertTrue("position " + position(vm), position(vm) < 5000);
        chooseSnooze(player, R.id.audio_snooze_timer_end_chapter);
        host.run(2_000, () -> Boolean.TRUE.equals(vm.isSnoozeTimerOn().getValue()));
        assertEquals(Boolean.TRUE, vm.isSnoozeTimerOn().getValue());
        // Nothing else here pauses playback, so this waits for the timer to stop it.
        host.run(10_000, () -> !Boolean.TRUE.equals(vm.isPlaying().getValue()));

        assertEquals(PlayerControl.PlayerState.Paused.INSTANCE, player.getPlayer$ekirja().getPlayerState().getValue());
        assertTrue("paused at " + position(vm), position(vm) >= 5000 && position(vm) < 8000);
        // Firing also switches the timer off.
        assertEquals(Boolean.FALSE, vm.isSnoozeTimerOn().getValue());
    }

    @Test
    public void bookmarkAndListeningReportReachTheServerThroughTheirWorkers() throws Exception {
        String email = "workers@example.com";
        server.createUser(email, "secret1");
        server.setSubscriptionRunning(email, true);
        LoginJobTest.logIn(host, email, "secret1"); // the login screen also turns the reading sync on
        // Waits for the login to reach the main screen and for the shelf sync to store a row for
        // the audiobook's node id.
        host.run(30_000, () -> host.top() instanceof MainActivity && onShelf());
        StreamPlayerActivity player = launchPlayer();
        StreamPlayerActivityViewModel vm = player.getViewModel$ekirja();
        host.run(15_000, () -> position(vm) > 2000);
        player.findViewById(R.id.audiobookBookmarkButton).performClick();
        chooseSnooze(player, R.id.audio_snooze_timer_end_chapter); // the pause at the chapter's end ends the listening report
        host.run(10_000, () -> !Boolean.TRUE.equals(vm.isPlaying().getValue()));
        host.run(70_000, () -> queued("ReportUploader")); // the report collector starts a minute after the app
        // The uploader being queued does not mean anything was uploaded yet.
        assertEquals("[]", server.readingReportsJson(email));
        // The condition is never true, so this only lets the host run for the full 2000.
        host.run(2_000, () -> false); // the upload goes to the job scheduler

        // Idling the main looper 20 minutes ahead runs whatever is scheduled within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20)); // the uploader's delay
        // Both the bookmark sync and the report upload must have reached the server.
        host.run(15_000, () -> server.locationsJson(email).contains("\"bookmark\"") && !"[]".equals(server.readingReportsJson(email)));

        JSONArray locations = new JSONArray(server.locationsJson(email));
        JSONObject bookmark = null;
        // Keeps the last location whose locationtype is bookmark and skips entries of any other
        // type.
        for (int i = 0; i < locations.length(); i++) if ("bookmark".equals(locations.getJSONObject(i).getString("locationtype"))) bookmark = locations.getJSONObject(i);
        assertTrue(String.join(" -> ", host.chain) + " " + locations, bookmark != null && bookmark.getLong("bookid") == AUDIOBOOK);
        // Only the first report and the first entry inside it are checked.
        JSONObject report = new JSONArray(server.readingReportsJson(email)).getJSONObject(0);
        assertEquals("audiobook", report.getString("type"));
        assertEquals(AUDIOBOOK, report.getJSONArray("readingReports").getJSONObject(0).getLong("bookId"));
    }

    @Test
    public void playRateReachesThePlayerAndSurvivesReopening() {
        StreamPlayerActivity player = openPlayer("rate@example.com");
        host.run(15_000, () -> Boolean.TRUE.equals(player.getViewModel$ekirja().isPlaying().getValue()));
        // The popup is opened by calling the activity's handler with the button as its view, as
        // chooseSnooze does for the sleep timer.
        player.openPlayRatePopup(player.findViewById(R.id.audiobookPlayrateButton));
        host.run(2_000, () -> popup() != null && popup().isShowing());
        ((RadioButton) popup().getContentView().findViewById(R.id.audio_playing_rate_150)).setChecked(true);
        // The value 1.5 must travel from the radio button through the player to the session's
        // playback state.
        host.run(5_000, () -> sessionSpeed(player) == 1.5f);
        assertEquals(1.5f, sessionSpeed(player), 0);

        // Finishing and one step end this activity before the same user opens the player again.
        // The null passed below skips creating and logging in the user.
        player.finish();
        host.step();
        StreamPlayerActivity reopened = openPlayer(null);
        // The reopened view model must report 1.5 with no new choice, so the rate outlives the
        // finished activity.
        host.run(15_000, () -> Float.valueOf(1.5f).equals(reopened.getViewModel$ekirja().getSpeed().getValue()));
        assertEquals(Float.valueOf(1.5f), reopened.getViewModel$ekirja().getSpeed().getValue());
        assertEquals(1.5f, sessionSpeed(reopened), 0);
    }

    @Test
    public void notificationPauseAndPlayReachThePlayer() throws Exception {
        StreamPlayerActivity player = openPlayer("notify@example.com");
        StreamPlayerActivityViewModel vm = player.getViewModel$ekirja();
        // The action is found by its title, so the notification must already carry a pause action
        // while playing.
        host.run(15_000, () -> Boolean.TRUE.equals(vm.isPlaying().getValue()) && action(R.string.exo_controls_pause_description) != null);
        // Sending the action's pending intent does what a tap on that notification button would
        // do.
        action(R.string.exo_controls_pause_description).actionIntent.send();
        host.run(5_000, () -> Boolean.FALSE.equals(vm.isPlaying().getValue()));
        assertEquals(PlayerControl.PlayerState.Paused.INSTANCE, player.getPlayer$ekirja().getPlayerState().getValue());

        // After the pause, a play action must appear in the notification.
        host.run(5_000, () -> action(R.string.exo_controls_play_description) != null);
        action(R.string.exo_controls_play_description).actionIntent.send();
        host.run(5_000, () -> Boolean.TRUE.equals(vm.isPlaying().getValue()));
        assertEquals(PlayerControl.PlayerState.Started.INSTANCE, player.getPlayer$ekirja().getPlayerState().getValue());
    }

    /** The action of the player's notification that has the given title, if shown. */
    private static Notification.Action action(int title) {
        Context app = RuntimeEnvironment.getApplication();
        // Searches all notifications recorded by the notification manager's shadow and skips those
        // without actions. It returns the first action whose title equals the string. If none
        // matches yet it returns null, so it works as a poll condition.
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .flatMap(n -> n.actions == null ? Stream.empty() : Arrays.stream(n.actions))
                .filter(a -> app.getString(title).contentEquals(a.title)).findFirst().orElse(null);
    }

    /** The speed that the player's session reports, as ExoPlayer plays. */
    private static float sessionSpeed(StreamPlayerActivity player) {
        // Reads the player's field named mediaControllerCompat. A missing playback state reads as
        // speed 0, so the polls keep waiting.
        MediaControllerCompat controller = ReflectionHelpers.getField(player.getPlayer$ekirja(), "mediaControllerCompat");
        return controller.getPlaybackState() == null ? 0 : controller.getPlaybackState().getPlaybackSpeed();
    }

    /** A user whose shelf was synced and whose subscription runs opens the audiobook in the player (a null user: the one logged in). */
    private StreamPlayerActivity openPlayer(String email) {
        if (email != null) {
            server.createUser(email, "secret1");
            server.setSubscriptionRunning(email, true);
            BookshelfSyncJobTest.logInAndSync(host, email, "secret1");
        }
        return launchPlayer();
    }

    private StreamPlayerActivity launchPlayer() {
        Bundle extras = new Bundle();
        extras.putLong("param_book_node_id", AUDIOBOOK);
        return (StreamPlayerActivity) host.launch(".audiobookplayer.StreamPlayerActivity", extras);
    }

    /** Opens the sleep timer popup as its button's handler does (the layout names no onClick) and picks the option. */
    private void chooseSnooze(StreamPlayerActivity player, int option) {
        player.openSnoozePopup(player.findViewById(R.id.audiobookSnoozeButton));
        host.run(2_000, () -> popup() != null && popup().isShowing());
        ((RadioButton) popup().getContentView().findViewById(option)).setChecked(true);
        // One step lets the radio change reach the timer before the caller starts polling.
        host.step();
    }

    private static PopupWindow popup() {
        // This is the latest popup window the application's shadow saw, which may already be
        // dismissed; callers therefore also check isShowing.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Returns true once any work info exists under the unique name, whatever its state. The
     * future's checked failures are rethrown unchecked so the method can sit inside a lambda.
     */
    private static boolean queued(String uniqueWork) {
        try {
            return !WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosForUniqueWork(uniqueWork).get().isEmpty();
        } catch (InterruptedException | java.util.concurrent.ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean onShelf() {
        // Returns true when the book table holds a row for the audiobook's node id; the cursor
        // closes on return.
        try (BookCursor c = EbookProvider.getBookCursorByNodeId(RuntimeEnvironment.getApplication(), AUDIOBOOK)) {
            return c.moveToFirst();
        }
    }

    /**
     * A position not yet published reads as 0, so the waits' comparisons stay false instead of
     * failing on unboxing.
     */
    private static int position(StreamPlayerActivityViewModel vm) {
        Integer p = vm.getPosition().getValue();
        return p == null ? 0 : p;
    }
}
