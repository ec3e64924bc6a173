// The main screen's bottom navigation, the current-book shortcut with no current book, and the low-space notice, after a login.
package fi.welvofen.android.ekirja.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.afollestad.materialdialogs.MaterialDialog;

import fi.welvofen.android.ekirja.JobTestRunner;
import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.SettingActivity;
import fi.welvofen.android.ekirja.account.BookshelfSyncJobTest;
import fi.welvofen.android.ekirja.start.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.StubServer;

@RunWith(JobTestRunner.class)
public class MainTabsJobTest {
    private static final StubServer server = JobTestRunner.server();
    private final AndroidHost host = new AndroidHost();

    @Test
    public void eachTabShowsItsPageAndTitleAndNoCurrentBookLeadsToTheStore() {
        Activity main = logInAndOpenMain("tabs@example.com");
        // The three arrays are parallel: index i pairs a navigation item with the page class and
        // title it must show. Home comes last, so the shortcut check below starts from the home
        // tab.
        int[] items = {R.id.action_bookshelf, R.id.action_store, R.id.action_more, R.id.action_home};
        Class<?>[] pages = {BookcaseFragment.class, BookStoreFragment.class, OthersFragment.class, BookHomeFragment.class};
        int[] titles = {R.string.bookshelf_title, R.string.main_navigation_shop_android, R.string.main_navigation_more, R.string.home_title};
        for (int i = 0; i < items.length; i++) {
            main.findViewById(items[i]).performClick();
            // One step lets the pager switch pages before the page is checked.
            host.step();
            assertEquals(pages[i], page(main).getClass());
            assertEquals(main.getString(titles[i]), ((AppCompatActivity) main).getSupportActionBar().getTitle().toString());
        }

        // The new user has no current book, so the shortcut opens a dialog instead of a reader.
        main.findViewById(R.id.main_book_read_shortcut).performClick();
        host.run(5_000, () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog != null && dialog.isShowing());
        assertEquals(main.getString(R.string.main_navigation_no_current_book_popup_text_android), message(dialog));
        // The dialog's positive button must take the user to the store tab.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.step();
        assertEquals(BookStoreFragment.class, page(main).getClass());
    }

    @Test
    public void lowStorageShowsTheBarAndTheDialogOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // the device's storage: 100 MB free of 8 GB, below the app's threshold
        File cache = new File(app.getCacheDir().getPath()) {
            @Override
            public long getUsableSpace() {
                return 100L << 20;
            }

            @Override
            public long getTotalSpace() {
                return 8L << 30;
            }
        };
        // The base context's cache dir field is replaced before MainActivity launches, so
        // getCacheDir returns the subclass when the app checks storage at startup.
        ReflectionHelpers.setField(app.getBaseContext(), "mCacheDir", cache);
        Activity main = logInAndOpenMain("lowspace@example.com");
        assertTrue(main.findViewById(R.id.main_low_space_warning_area).isShown());
        // ShadowDialog.getShownDialogs keeps every dialog shown during the test, so a count of 1
        // means the notice appeared once.
        assertEquals(1, lowSpaceDialogs(main).size());

        main.findViewById(R.id.action_more).performClick();
        host.run(2_000, () -> host.top().findViewById(R.id.menu_other_settings).isShown());
        host.top().findViewById(R.id.menu_other_settings).performClick();
        host.run(2_000, () -> host.top() instanceof SettingActivity);
        // Finishing SettingActivity brings MainActivity back to the front, which must keep the bar
        // without showing the dialog a second time.
        host.top().finish();
        host.run(2_000, () -> !(host.top() instanceof SettingActivity));
        assertTrue(main.findViewById(R.id.main_low_space_warning_area).isShown());
        assertEquals(1, lowSpaceDialogs(main).size());
    }

    private Activity logInAndOpenMain(String email) {
        server.createUser(email, "secret1");
        // BookshelfSyncJobTest.logInAndSync logs in and syncs through that test's helper, then
        // MainActivity is launched.
        BookshelfSyncJobTest.logInAndSync(host, email, "secret1");
        return host.launch(".MainActivity", null);
    }

    /** The page that the main screen's pager shows. */
    private static Fragment page(Activity main) {
        // The pages are nested: the activity's holder fragment sits in screen_container, the main
        // fragment sits in the holder's own screen_container, and the pager pages are children of
        // the main fragment.
        ViewPager2 pager = main.findViewById(R.id.main_navigation_viewpager);
        Fragment holder = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.screen_container);
        Fragment mainFragment = holder.getChildFragmentManager().findFragmentById(R.id.screen_container);
        // FragmentStateAdapter tags each page "f" plus its item id, which by default is the
        // position, so the current item picks out the shown page.
        return mainFragment.getChildFragmentManager().findFragmentByTag("f" + pager.getCurrentItem());
    }

    private static String message(Dialog dialog) {
        // The message is the TextView with the platform id android.R.id.message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static List<Dialog> lowSpaceDialogs(Activity main) {
        String text = main.getString(R.string.device_low_space_dialog_content);
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof MaterialDialog
                && text.equals(message(d))).collect(Collectors.toList());
    }
}
