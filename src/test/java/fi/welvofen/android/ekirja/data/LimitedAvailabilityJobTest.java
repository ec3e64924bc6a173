// The limited-availability notice of the main screen against the stub server: a subscription book leaving the
// collection gives its notification; one already gone gives none.
package fi.welvofen.android.ekirja.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import fi.welvofen.android.ekirja.JobTestRunner;
import fi.welvofen.android.ekirja.account.BookshelfSyncJobTest;
import fi.welvofen.android.ekirja.start.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;


import stubserver.StubServer;

/**
 * One test sets availability dates on two books before the sync, opens the main screen, and checks
 * Robolectric's notification manager.
 */
@RunWith(JobTestRunner.class)
public class LimitedAvailabilityJobTest {
    /**
     * DAY is 24 × 3 600 000 = 86 400 000 ms; the node ids are also the notification ids, through
     * an (int) cast.
     */
    private static final long GONE = 1001, LEAVING = 1002, DAY = 24 * 3_600_000L;
    private static final StubServer server = JobTestRunner.server();
    private final AndroidHost host = new AndroidHost();

    @Test
    public void bookLeavingTheCollectionIsNotifiedAndOneAlreadyGoneIsNot() {
        server.createUser("leaving@example.com", "secret1");
        // LEAVING stays available for ten more days, while GONE ended a day ago; both are set
        // before the sync picks them up.
        server.setAvailableUntil(LEAVING, System.currentTimeMillis() + 10 * DAY);
        server.setAvailableUntil(GONE, System.currentTimeMillis() - DAY);
        BookshelfSyncJobTest.logInAndSync(host, "leaving@example.com", "secret1");
        host.launch(".MainActivity", null);
        ShadowNotificationManager notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
        // 45 000 ms leaves room beyond the 30 s the main screen waits before it looks.
        host.run(45_000, () -> notifications.getNotification((int) LEAVING) != null); // the main screen looks 30 s after it opens

        Notification notice = notifications.getNotification((int) LEAVING);
        assertNotNull(String.join(" -> ", host.chain), notice);
        // The notice's text is the title of book 1002.
        assertEquals("A Short Walk Through the Forest", notice.extras.getString(Notification.EXTRA_TEXT));
        // The book whose date is already past gets no notification under its id.
        assertNull(notifications.getNotification((int) GONE));
    }
}
