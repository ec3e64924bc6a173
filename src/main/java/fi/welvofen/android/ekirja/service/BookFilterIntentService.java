/*
 * Builds the bookshelf filter menu on a background worker and publishes it as an event. doJob
 * starts the service with ACTION_FILTER, and IntentService runs onHandleIntent off the main
 * thread. createFilterOption then fills a list of group titles and a map from each title to its
 * FilterOption choices: read state, download location, category, and language when at least two
 * languages are found. It sends both in a Bundle through EventManager. Category and language
 * choices come from EbookProvider cursors, while the read state and location choices are fixed.
 */
package fi.welvofen.android.ekirja.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.storage.CategoryCursor;
import fi.welvofen.android.ekirja.storage.EbookProvider;
import fi.welvofen.android.ekirja.storage.model.Constraint;
import fi.welvofen.android.ekirja.storage.model.FilterOption;
import fi.welvofen.android.ekirja.utils.EventManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BookFilterIntentService extends IntentService {
    /**
     * Only intents carrying this action do any work; any other intent reaching the service is
     * ignored.
     */
    static final String ACTION_FILTER = "fi.welvofen.android.ekirja.service.action.FILTER";
    public static final String KEY_HEADER = "bookFilterHeader";
    public static final String KEY_OPTION = "bookFilterOption";

    /**
     * Starts the service through the application context. IntentService queues repeated calls and
     * handles them one at a time, and each call rebuilds and republishes the whole option set.
     */
    public static void doJob(Context context) {
        Intent intent = new Intent(ACTION_FILTER);
        intent.setClass(context, BookFilterIntentService.class);
        context.getApplicationContext().startService(intent);
    }

    public BookFilterIntentService() {
        // The name labels the worker thread that IntentService creates.
        super(BookFilterIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // onHandleIntent may receive a null intent; in that case nothing is published.
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        if (ACTION_FILTER.equals(action)) {
            createFilterOption();
        }
    }

    private void createFilterOption() {
        Context context = getApplicationContext();
        // Keyed by category id, so if the cursor repeats an id, only its last row is kept.
        Map<Integer, ListCategory> categories = new HashMap<>();

        Map<String, List<FilterOption>> choiceMap = new HashMap<>();
        // Maps language codes read from the language cursor to display names; a code not listed
        // here never becomes a choice.
        Map<String, String> languageIdNamePairs = new HashMap<String, String>();
        languageIdNamePairs.put("fin", getString(R.string.bookshelf_filtering_language_choice_fin));
        languageIdNamePairs.put("swe", getString(R.string.bookshelf_filtering_language_choice_swe));
        languageIdNamePairs.put("eng", getString(R.string.bookshelf_filtering_language_choice_eng));
        languageIdNamePairs.put("rus", getString(R.string.bookshelf_filtering_language_choice_rus));

        // Group titles are upper-cased in the default locale, and the same strings serve as the
        // keys of choiceMap, so a reader must pair each title with its options by exact string
        // match. Index 3 exists only after the language group is added below.
        List<String> groups = new ArrayList<>();
        groups.add(getString(R.string.bookshelf_filtering_bookstate_filter_title).toUpperCase(Locale.getDefault()));
        groups.add(getString(R.string.bookshelf_filtering_downloadstate_filter_title).toUpperCase(Locale.getDefault()));
        groups.add(getString(R.string.bookshelf_filtering_category_filter_title).toUpperCase(Locale.getDefault()));

        // Bookstate: All, new, in progress, read, unread
        List<FilterOption> choices = new ArrayList<>();
        // Each option stores the enum ordinal as its value, so receivers map it back through the
        // order of that same enum; reordering the enum constants changes what a value means.
        choices.add(new FilterOption(FilterOption.Type.READ_STATUS, Constraint.BookFilteringReadStatusOption.ALL.ordinal(), getString(R.string.bookshelf_filtering_all)));
        choices.add(new FilterOption(FilterOption.Type.READ_STATUS, Constraint.BookFilteringReadStatusOption.NEW.ordinal(), getString(R.string.bookshelf_filtering_bookstate_choice_new)));
        choices.add(new FilterOption(FilterOption.Type.READ_STATUS, Constraint.BookFilteringReadStatusOption.IN_PROGRESS.ordinal(), getString(R.string.bookshelf_filtering_bookstate_choice_inprogress)));
        choices.add(new FilterOption(FilterOption.Type.READ_STATUS, Constraint.BookFilteringReadStatusOption.READ.ordinal(), getString(R.string.bookshelf_filtering_bookstate_choice_read)));
        choices.add(new FilterOption(FilterOption.Type.READ_STATUS, Constraint.BookFilteringReadStatusOption.UNREAD.ordinal(), getString(R.string.bookshelf_filtering_bookstate_choice_unread)));
        choiceMap.put(groups.get(0), choices);

        // Location: all, device, cloud
        choices = new ArrayList<>();
        choices.add(new FilterOption(FilterOption.Type.DOWNLOAD_STATUS, Constraint.BookFilteringLocationOption.ALL.ordinal(), getString(R.string.bookshelf_filtering_all)));
        choices.add(new FilterOption(FilterOption.Type.DOWNLOAD_STATUS, Constraint.BookFilteringLocationOption.DEVICE.ordinal(), getString(R.string.bookshelf_filtering_downloadstate_choice_ondevice)));
        choices.add(new FilterOption(FilterOption.Type.DOWNLOAD_STATUS, Constraint.BookFilteringLocationOption.CLOUD.ordinal(), getString(R.string.bookshelf_filtering_downloadstate_choice_incloud)));
        choiceMap.put(groups.get(1), choices);

        // Category filter
        try {
            CategoryCursor cursor = EbookProvider.getAllCategoriesCursor(context);
            ListCategory category;
            categories.clear();
            // The first row is read before the loop and each later row through moveToNext until
            // isLast. An empty cursor adds nothing, and a one-row cursor adds just that row.
            if (cursor.moveToFirst()) {
                category = ListCategory.newInstance();
                category.name = cursor.getName();
                category.id = cursor.getCategoryId();
                category.parentId = cursor.getParentId();
                categories.put(category.id, category);

                while (!cursor.isLast()) {
                    cursor.moveToNext();
                    category = ListCategory.newInstance();
                    category.name = cursor.getName();
                    category.id = cursor.getCategoryId();
                    category.parentId = cursor.getParentId();
                    categories.put(category.id, category);
                }
            }
            cursor.close();

            // prefix subcategory names with their parent's name
            for (Integer key : categories.keySet()) {
                category = categories.get(key);
                // Looks up a single parent by id. A parentId of -1 or below, or one not among the
                // loaded ids, leaves the name as it is. For example, id 5 named Fantasy with
                // parent 2 named Fiction becomes "Fiction > Fantasy".
                if (category.parentId > -1 && categories.containsKey(category.parentId)) {
                    category.name = String.format("%s > %s", categories.get(category.parentId).name, category.name);
                }
            }
        } catch (Exception e) {
            // ignore this
        }

        // create items
        choices = new ArrayList<>();
        // If reading categories threw partway through, the map holds only the rows read before the
        // error, and the group still gets its All entry.
        for (ListCategory category : categories.values()) {
            choices.add(new FilterOption(FilterOption.Type.CATEGORY, category.id, category.name));
        }
        // String.compareTo orders by UTF-16 code units, so the sort is case-sensitive and does not
        // follow the locale. Sorting runs before All is inserted, so All stays first.
        Collections.sort(choices, (object1, object2) -> object1.name.compareTo(object2.name));
        // insert "All"
        choices.add(0, new FilterOption(FilterOption.Type.CATEGORY, -1, getString(R.string.bookshelf_filtering_all)));
        choiceMap.put(groups.get(2), choices);

        // Language
        choices = new ArrayList<>();
        try {
            Cursor cursor = EbookProvider.getLanguagesCursor(context);
            if (cursor.moveToFirst()) {
                // Column 0 holds the language code. valueOf needs an exact match with an enum
                // constant name; otherwise it throws, and the code falls back to ALL.
                String id = cursor.getString(0);
                Constraint.BookFilteringLanguageOption code = Constraint.BookFilteringLanguageOption.ALL;
                try {
                    code = Constraint.BookFilteringLanguageOption.valueOf(id);
                } catch (Exception e) {
                    code = Constraint.BookFilteringLanguageOption.ALL;
                }
                String name = languageIdNamePairs.get(cursor.getString(0));
                // A first row is skipped if its code resolved to ALL or if languageIdNamePairs has
                // no display name for it.
                if (name != null && code != Constraint.BookFilteringLanguageOption.ALL) {
                    choices.add(new FilterOption(FilterOption.Type.LANGUAGE, code.ordinal(), name));
                }
                while (!cursor.isLast()) {
                    cursor.moveToNext();
                    id = cursor.getString(0);
                    code = Constraint.BookFilteringLanguageOption.ALL;
                    try {
                        code = Constraint.BookFilteringLanguageOption.valueOf(id);
                    } catch (Exception e) {
                        code = Constraint.BookFilteringLanguageOption.ALL;
                    }
                    name = languageIdNamePairs.get(cursor.getString(0));
                    // Later rows are kept whenever a display name exists, using whatever ordinal
                    // valueOf produced.
                    if (name != null) {
                        choices.add(new FilterOption(FilterOption.Type.LANGUAGE, code.ordinal(), name));
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
            // ignore this
        }
        // If the only language found is fin, choices has one entry, so no language group is added
        // and groups keeps three titles.
        if (choices.size() > 1) {
            // add language filter menu only when there are books in several languages
            groups.add(getString(R.string.bookshelf_filtering_language_filter_title).toUpperCase(Locale.getDefault()));
            Collections.sort(choices, (object1, object2) -> object1.name.compareTo(object2.name));
            // Inserted after sorting so that All sits at index 0; it carries the ALL ordinal.
            choices.add(0, new FilterOption(FilterOption.Type.LANGUAGE, Constraint.BookFilteringLanguageOption.ALL.ordinal(), getString(R.string.bookshelf_filtering_all)));
            choiceMap.put(groups.get(3), choices);
        }

        // publish the filter options
        Bundle data = new Bundle();
        // The casts hold because groups and choiceMap were created as an ArrayList and a HashMap.
        // Declaring them with other implementations would make these casts fail at run time.
        data.putStringArrayList(KEY_HEADER, (ArrayList<String>) groups);
        data.putSerializable(KEY_OPTION, (HashMap<String, List<FilterOption>>) choiceMap);
        // Dispatch happens on the IntentService worker thread, not on the main thread.
        EventManager.getInstance().dispatchEvent(EventManager.BOOKSHELF_FILTER_OPTION, data);
    }

    /**
     * Mutable holder for one category row; after loading, name may be rewritten with its parent's
     * name as a prefix.
     */
    private static class ListCategory {
        String name;
        int id;
        int parentId;

        static ListCategory newInstance() {
            return new ListCategory();
        }
    }
}
