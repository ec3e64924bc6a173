/*
 * A filter menu item, holding a type and a numeric id. Selecting it writes the matching filter
 * preference through AppPreferencesHelper, then dispatches the sorting-and-filtering update event.
 * isSelected reads the same preference back and compares it with the id. For every type except
 * CATEGORY, the id is an ordinal of a Constraint enum. CATEGORY ids are stored and compared as raw
 * numbers.
 */
package fi.welvofen.android.ekirja.storage.model;

import android.content.Context;

import fi.welvofen.android.ekirja.storage.preferences.AppPreferencesHelper;
import fi.welvofen.android.ekirja.utils.EventManager;

/**
 * Filter option menu item
 */
public class FilterOption {
    public enum Type {
        BOOK_TYPE ,
        READ_STATUS ,
        DOWNLOAD_STATUS ,
        CATEGORY ,
        LANGUAGE 
        
    }

    public Type type;
    public int id;
    public String name;

    public FilterOption(Type t, int id, String name) {
        this.id = id;
        this.name = name;
        this.type = t;
    }

    public void optionSelected(Context context) {
        AppPreferencesHelper prefs = AppPreferencesHelper.getInstance(context);

        switch (type) {
            case BOOK_TYPE:
                // An id outside the enum's range is turned into ALL by getByValue.
                prefs.setFilterBookType(Constraint.BookFilteringTypeOption.getByValue(id));
                break;
            case READ_STATUS:
                prefs.setFilterReadStatus(Constraint.BookFilteringReadStatusOption.getByValue(id));
                break;
            case DOWNLOAD_STATUS:
                // DOWNLOAD_STATUS items drive the location filter.
                prefs.setFilterLocation(Constraint.BookFilteringLocationOption.getByValue(id));
                break;
            case CATEGORY:
                prefs.setFilterCategory(id);
                break;
            case LANGUAGE:
                prefs.setFilterLanguage(Constraint.BookFilteringLanguageOption.getByValue(id));
                break;
        }

        // The event fires after the preference write, whatever the type.
        EventManager.getInstance().dispatchEvent(EventManager.BOOK_SORTING_AND_FILTERING_UPDATE);
    }

    public void exculsiveOptionSelected(Context context) {
        AppPreferencesHelper pref = AppPreferencesHelper.getInstance(context);
        // Clears the filters first, then applies this option and fires the event through
        // optionSelected.
        pref.clearFilters();
        optionSelected(context);
    }

    public boolean isSelected(Context context) {
        int optValue = -1;
        AppPreferencesHelper prefs = AppPreferencesHelper.getInstance(context);
        switch (type) {
            case BOOK_TYPE:
                optValue = prefs.getFilterBookType().ordinal();
                break;
            case READ_STATUS:
                optValue = prefs.getFilterReadStatus().ordinal();
                break;
            case DOWNLOAD_STATUS:
                optValue = prefs.getFilterLocation().ordinal();
                break;
            case CATEGORY:
                optValue = prefs.getFilterCategory();
                break;
            case LANGUAGE:
                optValue = prefs.getFilterLanguage().ordinal();
                break;
        }

        // Selection is plain int equality: a LANGUAGE item with id 2 is selected when the stored
        // language is eng.
        return id == optValue;
    }
}
