// The rules under the player's controls: the sleep timer's slots and its end of chapter (recalculated after a seek,
// pausing and resetting when it fires), PlayLogic's ±30 s jumps clamped at both ends of the stream, and a bookmark's
// chapter and offset when no chapter is stored.
package fi.welvofen.android.ekirja.audiobookplayer.uilogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.MutableLiveData;

import fi.welvofen.android.ekirja.coroutines.DefaultDispatchers;
import fi.welvofen.kirja.appinterfaces.player.PlayerControl;
import fi.welvofen.kirja.appinterfaces.player.SnoozeSlot;
import fi.welvofen.kirja.appinterfaces.repository.chapter.ChapterRepository;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Unit checks of SnoozeTimerImpl, PlayLogic and PositionConverter, with no device or server
 * involved. A reflection proxy implements PlayerControl. It answers from the mutable position
 * array and CHAPTER_END, logs pause and seek calls into calls, and throws on any other method, so
 * an unexpected call fails the test. Flows are read by blocking on their first value. Suspending
 * methods run through runBlocking, with the continuation passed by hand.
 */
public class PlayerRulesTest {
    /**
     * In milliseconds, this is both the stream's duration and the chapter end that the timer is
     * given.
     */
    private static final long CHAPTER_END = 600_000;
    /**
     * A one-element array, so that the proxy's lambda sees each value a test sets.
     */
    private final long[] position = {420_000};
    /**
     * The order matters, because the jump test compares the whole list.
     */
    private final List<String> calls = new ArrayList<>();
    /** A connected, playing player at position[0] in a stream of CHAPTER_END ms; records pause and seek. */
    private final PlayerControl player = (PlayerControl) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {PlayerControl.class},
            (proxy, m, args) -> {
                // isConnected and getPlayerState return new live data holding true and Started on
                // every call.
                switch (m.getName()) {
                    case "getPosition": return position[0];
                    case "getDuration": return CHAPTER_END;
                    case "isConnected": return new MutableLiveData<>(true);
                    case "getPlayerState": return new MutableLiveData<>(PlayerControl.PlayerState.Started.INSTANCE);
                    case "pause": calls.add("pause"); return null;
                    case "seek": calls.add("seek " + args[0]); return null;
                    default: throw new UnsupportedOperationException(m.getName());
                }
            });

    @Test
    public void snoozeSlotsAndEndOfChapter() throws Exception {
        SnoozeTimerImpl timer = new SnoozeTimerImpl(new DefaultDispatchers());
        timer.setPlayerControl(player);
        timer.setEndChapterPositionProvider(() -> CHAPTER_END);
        boolean[] notified = {false};
        timer.setContinueListeningNotification(() -> {
            notified[0] = true;
            return Unit.INSTANCE;
        });
        for (SnoozeSlot slot : new SnoozeSlot[] {SnoozeSlot.FIFTEEN_MINUTES, SnoozeSlot.THIRTY_MINUTES, SnoozeSlot.FORTY_FIVE_MINUTES, SnoozeSlot.SIXTY_MINUTES}) {
            // Each start replaces the slot before it, so after the loop SIXTY_MINUTES is active
            // with its full time left.
            timer.snoozeStart(slot);
            assertEquals(slot, first(timer.getSnoozeSlot()));
            assertEquals(slot.getMillis(), (long) first(timer.getSnoozeTimeLeftMillis()));
        }
        position[0] = 500_000; // a seek does not move a minutes slot
        // runBlocking hands its continuation to the suspending method.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> timer.recalculateSnooze(c));
        assertEquals(SnoozeSlot.SIXTY_MINUTES.getMillis(), (long) first(timer.getSnoozeTimeLeftMillis()));

        position[0] = 420_000;
        timer.snoozeStart(SnoozeSlot.END_OF_CHAPTER);
        // The time left is 600 000 minus 420 000, which is 180 000.
        assertEquals(180_000L, (long) first(timer.getSnoozeTimeLeftMillis()));
        position[0] = 599_000; // after a seek, the end of the chapter is nearer
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> timer.recalculateSnooze(c));
        // 600 000 minus 599 000 leaves 1 000, so the timer fires about a second later.
        assertEquals(1_000L, (long) first(timer.getSnoozeTimeLeftMillis()));
        assertTrue(first(timer.isSnoozeEnabled()));

        // Polls every 50 ms, for up to 5 s, until the timer turns itself off.
        for (long end = System.currentTimeMillis() + 5_000; first(timer.isSnoozeEnabled()) && System.currentTimeMillis() < end; ) Thread.sleep(50);
        // Firing pauses exactly once and issues no seek.
        assertEquals(List.of("pause"), calls);
        assertTrue(notified[0]);
        assertEquals(SnoozeSlot.OFF, first(timer.getSnoozeSlot()));
        // After firing, the time left reads -1 and the slot reads OFF.
        assertEquals(-1L, (long) first(timer.getSnoozeTimeLeftMillis()));
    }

    @Test
    public void jumpsStayWithinTheStream() {
        PlayLogic logic = new PlayLogic(player, new SnoozeTimerImpl(new DefaultDispatchers()));
        position[0] = 100_000;
        // 100 000 plus 30 000 gives 130 000. The rewind below starts again from position[0], still
        // 100 000, which gives 70 000.
        assertEquals(130_000, logic.jumpForward());
        assertEquals(70_000, logic.jumpRewind());
        position[0] = 10_000;
        // 10 000 minus 30 000 would be minus 20 000, so the jump is clamped to 0.
        assertEquals(0, logic.jumpRewind());
        position[0] = CHAPTER_END - 10_000;
        // 590 000 plus 30 000 would be 620 000, so the jump is clamped to the duration of 600 000.
        assertEquals(CHAPTER_END, logic.jumpForward());
        assertEquals(List.of("seek 130000", "seek 70000", "seek 0", "seek " + CHAPTER_END), calls);
    }

    @Test
    public void aBookmarkWithNoChaptersStoredCountsFromTheBooksStart() throws Exception {
        // Every method of this repository returns an empty list.
        ChapterRepository noChapters = (ChapterRepository) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ChapterRepository.class},
                (proxy, m, args) -> List.of());
        PositionConverter converter = new PositionConverter(noChapters);
        // With no chapters, 2 000 ms from the start becomes chapter index 0 at offset 2 000.
        assertEquals(new Pair<>(0, 2_000L), BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> converter.convertAbsolutePositionToBookmark(1003, 2_000, c)));
    }

    /**
     * Blocks the calling thread until the flow emits once; the unchecked cast restores T from
     * runBlocking's untyped result.
     */
    @SuppressWarnings("unchecked")
    private static <T> T first(Flow<T> flow) throws InterruptedException {
        return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> FlowKt.first(flow, c));
    }
}
