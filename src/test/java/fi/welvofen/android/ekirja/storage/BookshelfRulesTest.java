// The bookshelf's filter and sort rules on a synced shelf, past what the bookcase job test presses: the other sort options,
// the download and read-status filters and their combination, a search that matches an author under another sort, FilterUtil's selection.
package fi.welvofen.android.ekirja.storage;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import fi.welvofen.android.ekirja.JobTestRunner;
import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.account.BookshelfSyncJobTest;
import fi.welvofen.android.ekirja.filtering.FilterSetWithSelected;
import fi.welvofen.android.ekirja.filtering.FilterUtilKt;
import fi.welvofen.android.ekirja.start.AndroidHost;
import fi.welvofen.android.ekirja.storage.model.Constraint;
import fi.welvofen.android.ekirja.storage.model.FilterOption;
import fi.welvofen.android.ekirja.storage.preferences.AppPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(JobTestRunner.class)
public class BookshelfRulesTest {
    private static final StubServer server = JobTestRunner.server();
    private final Context app = RuntimeEnvironment.getApplication();
    private final AppPreferencesHelper prefs = AppPreferencesHelper.getInstance(app);

    @Test
    public void sortOptionsFiltersAndFilterSelection() {
        server.createUser("rules@example.com", "secret1");
        BookshelfSyncJobTest.logInAndSync(new AndroidHost(), "rules@example.com", "secret1");
        EbookProvider.setLoadProgressByBookNodeId(1001, 1);

        assertEquals(List.of(1005L, 1003L, 1002L, 1001L), shelf()); // date added (the default): the newest first
        prefs.setSortingAllBooks(Constraint.BookSortingOption.LATEST);
        assertEquals(List.of(1005L, 1003L, 1002L, 1001L), shelf()); // nothing read yet: by date added
        prefs.setSortingAllBooks(Constraint.BookSortingOption.getByValue(99));
        assertEquals(List.of(1002L, 1005L, 1001L, 1003L), shelf()); // an unknown value sorts by title

        prefs.setFilterByKeyword("stubfield");
        assertEquals(List.of(1001L), shelf()); // the author's name, under the title sort
        prefs.setFilterByKeyword(null);

        select(FilterOption.Type.DOWNLOAD_STATUS, Constraint.BookFilteringLocationOption.DEVICE.ordinal(), false);
        assertEquals(List.of(1001L), shelf());
        select(FilterOption.Type.BOOK_TYPE, Constraint.BookFilteringTypeOption.AUDIO_BOOK.ordinal(), false);
        assertEquals(List.of(), shelf()); // audiobooks and downloaded
        select(FilterOption.Type.READ_STATUS, Constraint.BookFilteringReadStatusOption.READ.ordinal(), true);
        assertEquals(List.of(), shelf());
        assertEquals(Constraint.BookFilteringTypeOption.ALL, prefs.getFilterBookType()); // the chip clears the others
        FilterSetWithSelected filters = FilterUtilKt.getCurrentSetOfFilters(app);
        assertEquals(app.getString(R.string.bookshelf_filtering_bookstate_choice_read), filters.getSelected().name);
        select(FilterOption.Type.READ_STATUS, Constraint.BookFilteringReadStatusOption.UNREAD.ordinal(), true);
        assertEquals(List.of(1002L, 1005L, 1001L, 1003L), shelf());

        prefs.clearFilters();
        assertEquals(app.getString(R.string.bookshelf_filtering_all), FilterUtilKt.getCurrentSetOfFilters(app).getSelected().name);
    }

    private void select(FilterOption.Type type, int id, boolean asChip) {
        FilterOption option = new FilterOption(type, id, "");
        if (asChip) option.exculsiveOptionSelected(app);
        else option.optionSelected(app);
    }

    /** The book ids that the bookcase's query gives, in its order. */
    private List<Long> shelf() {
        List<Long> ids = new ArrayList<>();
        try (BookCursor c = EbookProvider.getAllBooksCursorOrderBy(app)) {
            while (c.moveToNext()) ids.add(c.getNodeID());
        }
        return ids;
    }
}
