// The bookcase after a login and sync: search by title and by author, a search with no match, a filter chip, the sort drawer.
package fi.welvofen.android.ekirja.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import fi.welvofen.android.ekirja.JobTestRunner;
import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.account.BookshelfSyncJobTest;
import fi.welvofen.android.ekirja.start.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * One test logs in, opens the bookshelf tab, and checks the shown titles after sorting, searching
 * and filtering; the titles are read from the content descriptions of the shown cells.
 */
@RunWith(JobTestRunner.class)
public class BookcaseJobTest {
    private static final String WALK = "A Short Walk Through the Forest", LIGHTHOUSE = "The Lighthouse Keeper's Notes", TONES = "Two Tones",
            LOCKED = "Locked Tones";
    private static final StubServer server = JobTestRunner.server();
    private final AndroidHost host = new AndroidHost();

    @Test
    @Config(qualifiers = "w360dp-h1600dp") // a screen tall enough for every row, the author sort's headers among them
    public void searchFilterChipAndSortDrawerChangeTheShownBooks() {
        server.createUser("bookcase@example.com", "secret1");
        BookshelfSyncJobTest.logInAndSync(host, "bookcase@example.com", "secret1");
        Activity main = host.launch(".MainActivity", null);
        // The bookcase lives under the bookshelf tab of the main screen.
        main.findViewById(R.id.action_bookshelf).performClick();
        // Title order puts "A Short Walk…" first and "Locked Tones" before "The Lighthouse…", as
        // the expected list shows.
        sortBy(main, R.id.radio_button_sort_title);
        expect(main, WALK, LOCKED, LIGHTHOUSE, TONES);
        sortBy(main, R.id.radio_button_sort_author); // Aalto, Aaltonen, Stubfield, Testinen
        expect(main, TONES, LOCKED, LIGHTHOUSE, WALK);

        Toolbar toolbar = main.findViewById(R.id.toolbar);
        MenuItem search = toolbar.getMenu().findItem(R.id.main_menu_bookcase_search);
        // The search view only exists once its menu item is expanded.
        search.expandActionView();
        SearchView searchView = (SearchView) search.getActionView();
        // Passing false to setQuery types the query without submitting it; the list is expected to
        // filter on the text alone, case-insensitively, as "lighthouse" and "testinen" show.
        searchView.setQuery("lighthouse", false);
        expect(main, LIGHTHOUSE);
        searchView.setQuery("testinen", false);
        expect(main, WALK);
        searchView.setQuery("no such book", false);
        // With no match the list shows no title cells, and the count text reads "0 books found".
        expect(main);
        TextView found = main.findViewById(R.id.bookcase_number_of_books_after_filter);
        assertEquals("0 books found", found.getText().toString());
        searchView.setQuery("", false);
        // Clearing the query brings back all four books in the author order chosen earlier.
        expect(main, TONES, LOCKED, LIGHTHOUSE, WALK);

        chip(main, R.string.bookshelf_filtering_audio_book).performClick();
        expect(main, TONES, LOCKED);
        chip(main, R.string.bookshelf_filtering_ebook).performClick();
        // After the ebook chip only the two ebooks show, so the two chip taps do not add up to all
        // four books.
        expect(main, LIGHTHOUSE, WALK);
    }

    /** Opens the sort drawer from the bookcase's sort button and presses the option. */
    private void sortBy(Activity main, int option) {
        // The sort button may not be shown until the bookcase has loaded, so the host gets up to
        // 20 000 ms for it.
        host.run(20_000, () -> main.findViewById(R.id.bookcase_button_sort2) != null && main.findViewById(R.id.bookcase_button_sort2).isShown());
        main.findViewById(R.id.bookcase_button_sort2).performClick();
        host.run(5_000, () -> main.findViewById(option) != null && main.findViewById(option).isShown());
        main.findViewById(option).performClick();
    }

    /** Waits for the bookcase to show these book cells, in this order. */
    private void expect(Activity main, String... titles) {
        // A new list is built on each check, so titles from one pass never mix into the next.
        host.run(10_000, () -> titles(main.findViewById(R.id.bookcase_list), new ArrayList<>()).equals(List.of(titles)));
        assertEquals(List.of(titles), titles(main.findViewById(R.id.bookcase_list), new ArrayList<>()));
    }

    /**
     * Depth-first walk that skips hidden subtrees and collects non-empty content descriptions in
     * view order; the sort button is left out because it also carries a content description that
     * would count as a title.
     */
    private static List<String> titles(View v, List<String> out) {
        if (!v.isShown()) return out;
        CharSequence title = v.getId() == R.id.bookcase_button_sort2 ? null : v.getContentDescription();
        if (title != null && title.length() > 0) out.add(title.toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) titles(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /**
     * Finds the chip whose filterChoiceText equals the given string resource, and fails with an
     * AssertionError naming it when no chip matches.
     */
    private static View chip(Activity main, int text) {
        ViewGroup chips = main.findViewById(R.id.filter_recycler_view);
        for (int i = 0; i < chips.getChildCount(); i++) {
            TextView t = chips.getChildAt(i).findViewById(R.id.filterChoiceText);
            if (t.getText().toString().equals(main.getString(text))) return chips.getChildAt(i);
        }
        throw new AssertionError("no filter chip " + main.getString(text));
    }
}
