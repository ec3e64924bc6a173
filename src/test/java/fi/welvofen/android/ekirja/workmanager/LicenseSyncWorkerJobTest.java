// The licence sync worker that the application schedules at its start, against the stub server: it runs after its
// delay and keeps no licence of a book that is not on the account.
package fi.welvofen.android.ekirja.workmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import fi.welvofen.android.ekirja.JobTestRunner;
import fi.welvofen.android.ekirja.account.BookshelfSyncJobTest;
import fi.welvofen.android.ekirja.data.entities.LicenseImpl;
import fi.welvofen.android.ekirja.start.AndroidHost;
import fi.welvofen.kirja.appinterfaces.player.LicenseDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;

import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import stubserver.StubServer;

@RunWith(JobTestRunner.class)
public class LicenseSyncWorkerJobTest {
    private static final StubServer server = JobTestRunner.server();
    private final AndroidHost host = new AndroidHost();

    @Test
    @SuppressWarnings("unchecked")
    public void licenceSyncRunsAfterItsDelayAndKeepsNoLicenceOfABookOffTheAccount() {
        server.createUser("licence@example.com", "secret1");
        BookshelfSyncJobTest.logInAndSync(host, "licence@example.com", "secret1");
        LicenseDao<LicenseImpl> licences = KoinJavaComponent.get(LicenseDao.class);
        LicenseImpl stale = new LicenseImpl("http://127.0.0.1:18765/license-proxy-widevine/cenc/?assetId=elib_1999", "100001",
                null, "elib_1999", 3600L, 3600L, new Date(), null, null); // left from a book no longer on the shelf
        assertEquals(1, offMain(() -> {
            licences.updateLicense(stale);
            return licences.getAllLicenses().size();
        }).intValue());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        host.run(10_000, () -> offMain(() -> licences.getAllLicenses().isEmpty()));

        assertTrue(String.join(" -> ", host.chain), host.chain.stream().anyMatch(s -> s.startsWith("job androidx.work.impl.background.systemjob.SystemJobService")));
        assertEquals(0, offMain(() -> licences.getAllLicenses().size()).intValue());
    }

    /** Runs a database call off the main thread, as the app's own calls run. */
    private static <T> T offMain(Callable<T> call) {
        try {
            return Executors.newSingleThreadExecutor().submit(call).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
