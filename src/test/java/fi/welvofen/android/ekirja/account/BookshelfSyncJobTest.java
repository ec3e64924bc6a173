// The bookshelf sync against the stub server: the SYNC action → requestSync → KirjaSyncService/KirjaSyncAdapter → the database.
package fi.welvofen.android.ekirja.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.AccountManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import fi.welvofen.android.ekirja.BookApplication;
import fi.welvofen.android.ekirja.JobTestRunner;
import fi.welvofen.android.ekirja.start.AndroidHost;
import fi.welvofen.android.ekirja.storage.BookCursor;
import fi.welvofen.android.ekirja.storage.EbookProvider;
import fi.welvofen.android.ekirja.utils.EventManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;

import stubserver.StubServer;

@RunWith(JobTestRunner.class)
public class BookshelfSyncJobTest {
    private static final StubServer server = JobTestRunner.server();
    private final AndroidHost host = new AndroidHost();

    @Test
    public void syncStoresTheShelfAsSubscriptionBooks() throws Exception {
        server.createUser("shelf@example.com", "secret1");
        logInAndSync(host, "shelf@example.com", "secret1");

        assertTrue(String.join(" -> ", host.chain), host.chain.contains("sync .account.KirjaSyncService fi.welvofen.android.ekirja.storage.EbookProvider"));
        Map<Long, String> titles = new TreeMap<>();
        try (BookCursor c = EbookProvider.getAllBooksCursor(RuntimeEnvironment.getApplication())) {
            while (c.moveToNext()) {
                titles.put(c.getNodeID(), c.getName());
                assertTrue(c.isSubscriptionBook());
            }
        }
        assertEquals(catalogueTitles(), titles);

        sync(host); // a later sync keeps one rating row per book
        try (Cursor c = BookApplication.getDatabase().getOpenHelper().getReadableDatabase().query("SELECT COUNT(*) FROM rating")) {
            assertTrue(c.moveToFirst());
            assertEquals(titles.size(), c.getInt(0));
        }
    }

    /** Logs in through the LOGIN command, then syncs. */
    public static void logInAndSync(AndroidHost host, String email, String password) {
        Context app = RuntimeEnvironment.getApplication();
        Bundle credentials = new Bundle();
        credentials.putString("username", email);
        credentials.putString("password", password);
        // Every screen of the app makes the event manager on the main thread when it is created, so the LOGIN job's thread
        // (which dispatches the login's result) and this thread (which listens for the sync's end) never both make one.
        EventManager.getInstance();
        KirjaAccountSyncIntentService.sendCommand(app, KirjaAccountSyncIntentService.ACTION_LOGIN, credentials);
        host.run(15_000, () -> AccountManager.get(app).getAccountsByType(LoginJobTest.ACCOUNT_TYPE).length > 0);
        sync(host);
    }

    /** Sends the SYNC command and waits for the sync's end (event 207). */
    static void sync(AndroidHost host) {
        boolean[] synced = {false};
        EventManager.getInstance().addCallback(msg -> {
            synced[0] |= msg.what == EventManager.BOOK_SHELF_SYNC_OFF;
            return false;
        });
        KirjaAccountSyncIntentService.sendCommand(RuntimeEnvironment.getApplication(), KirjaAccountSyncIntentService.ACTION_SYNC);
        host.run(20_000, () -> synced[0]);
        assertTrue(String.join(" -> ", host.chain), synced[0]);
    }

    /** Book id → title of every book in the stub's catalogue that a new user's shelf holds (a web-read book comes when bought). */
    static Map<Long, String> catalogueTitles() throws Exception {
        JSONArray books = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/catalogue.json")))).getJSONArray("books");
        Map<Long, String> titles = new TreeMap<>();
        for (int i = 0; i < books.length(); i++) {
            if (!books.getJSONObject(i).has("webReadAvailable")) titles.put(books.getJSONObject(i).getLong("id"), books.getJSONObject(i).getString("title"));
        }
        return titles;
    }
}
