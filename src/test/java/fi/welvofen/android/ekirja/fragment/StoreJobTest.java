// The store tab against the stub server: its page comes from the server setting, and the page's bridge events
// (a purchase, a login request, a connection problem) reach the app.
package fi.welvofen.android.ekirja.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import fi.welvofen.android.ekirja.JobTestRunner;
import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.account.BookshelfSyncJobTest;
import fi.welvofen.android.ekirja.start.AndroidHost;
import fi.welvofen.android.ekirja.storage.BookCursor;
import fi.welvofen.android.ekirja.storage.EbookProvider;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Method;

import stubserver.StubServer;

@RunWith(JobTestRunner.class)
public class StoreJobTest {
    /**
     * The chain entry for the sync service's shop-login job, counted to see that SHOW_LOGIN starts
     * exactly one more.
     */
    private static final String SHOP_LOGIN = "job .account.KirjaAccountSyncIntentService fi.welvofen.android.ekirja.sync.action.LOGIN_REACT_SHOP";
    private static final StubServer server = JobTestRunner.server();
    private final AndroidHost host = new AndroidHost();

    @Test
    public void storeLoadsTheServerAndItsBridgeEventsReachTheApp() throws Exception {
        server.createUser("store@example.com", "secret1");
        BookshelfSyncJobTest.logInAndSync(host, "store@example.com", "secret1");
        Activity main = host.launch(".MainActivity", null);
        main.findViewById(R.id.action_store).performClick();
        // The shop WebView exists only after the store tab opens, and its URL is set later still,
        // so the test waits for both.
        host.run(5_000, () -> main.findViewById(R.id.web_view_book_shop) != null && shadowOf((WebView) main.findViewById(R.id.web_view_book_shop)).getLastLoadedUrl() != null);
        WebView shop = main.findViewById(R.id.web_view_book_shop);
        // The store loads exactly the server_uri_domain_prod string.
        assertEquals(main.getString(R.string.server_uri_domain_prod), shadowOf(shop).getLastLoadedUrl());
        // The object the page's script reaches under the name ElisaKirjaAndroid.
        Object bridge = shadowOf(shop).getJavascriptInterface("ElisaKirjaAndroid");

        // The purchase is added on the server before the event is sent, so the app can only learn
        // its order id by syncing after BOOK_PURCHASED.
        String order = server.addBoughtBook("store@example.com", 1001);
        call(bridge, "dispatchEvent", "BOOK_PURCHASED", "{}");
        host.run(20_000, () -> order.equals(orderId(main, 1001)));
        assertEquals(order, orderId(main, 1001));

        // Shop-login entries made before the event are counted so that the event must add one.
        long logins = host.chain.stream().filter(SHOP_LOGIN::equals).count();
        call(bridge, "dispatchEvent", "SHOW_LOGIN", "{}");
        host.run(5_000, () -> host.chain.stream().filter(SHOP_LOGIN::equals).count() > logins);
        // The event must add exactly one entry, not several.
        assertEquals(String.join(" -> ", host.chain), logins + 1, host.chain.stream().filter(SHOP_LOGIN::equals).count());

        // After a connection problem, the shop has to hide its page and show the retry button.
        call(bridge, "connectionProblem", "/kirja/page");
        host.run(2_000, () -> main.findViewById(R.id.button_shop_refresh).isShown());
        TextView retry = main.findViewById(R.id.button_shop_refresh);
        assertTrue(retry.isShown() && !shop.isShown());
        // The button's transformation method is applied, so the check is on the shown text,
        // "RETRY", whatever the case of the raw string.
        assertEquals("RETRY", retry.getTransformationMethod().getTransformation(retry.getText(), retry).toString());
    }

    /** Calls the bridge as the page's script does (ElisaKirjaAndroid.name(args)). */
    private static void call(Object bridge, String name, String... args) throws Exception {
        // Every bridge method is looked up with String parameters only, one per argument.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        // getMethod finds only public methods, including inherited ones, with exactly these
        // parameter types.
        Method m = bridge.getClass().getMethod(name, types);
        m.setAccessible(true);
        // The array is cast to Object[] so that invoke spreads it as the method's arguments
        // instead of passing it as a single argument.
        m.invoke(bridge, (Object[]) args);
    }

    private static String orderId(Activity activity, long id) {
        try (BookCursor c = EbookProvider.getBookCursorByNodeId(activity, id)) {
            // Returns null when no row has this node id.
            return c.moveToFirst() ? c.getBookOrderId() : null;
        }
    }
}
