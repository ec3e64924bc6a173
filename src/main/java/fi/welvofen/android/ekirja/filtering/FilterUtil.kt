/*
 * Builds the fixed list of six bookshelf filter options, each tagged with a type and an enum
 * ordinal and labelled from string resources. It then asks each option whether it is stored as
 * selected and returns the list together with that choice.
 */
package fi.welvofen.android.ekirja.filtering

import android.content.Context

import fi.welvofen.android.ekirja.R
import fi.welvofen.android.ekirja.storage.model.Constraint
import fi.welvofen.android.ekirja.storage.model.FilterOption

// TODO update this if the filtering options are changed
const val CURRENT_FILTER_VERSION = 1

fun getCurrentSetOfFilters(
    context: Context
) : FilterSetWithSelected {

    val filtersList = ArrayList<FilterOption>()

    // List order is display order, and this first entry, all book types, is the fallback
    // selection.
    filtersList.add(
            FilterOption(
                    FilterOption.Type.BOOK_TYPE,
                    Constraint.BookFilteringTypeOption.ALL.ordinal,
                    context.getString(R.string.bookshelf_filtering_all)
            )
    )

    // Ordinals from different Constraint enums can coincide, so the type is what tells apart
    // options that share a value.
    filtersList.add(
            FilterOption(
                    FilterOption.Type.DOWNLOAD_STATUS,
                    Constraint.BookFilteringLocationOption.DEVICE.ordinal,
                    context.getString(R.string.bookshelf_filtering_downloadstate_choice_ondevice)
            )
    )

    filtersList.add(
            FilterOption(
                    FilterOption.Type.BOOK_TYPE,
                    Constraint.BookFilteringTypeOption.E_BOOK.ordinal,
                    context.getString(R.string.bookshelf_filtering_ebook)
            )
    )

    filtersList.add(
            FilterOption(
                    FilterOption.Type.BOOK_TYPE,
                    Constraint.BookFilteringTypeOption.AUDIO_BOOK.ordinal,
                    context.getString(R.string.bookshelf_filtering_audio_book)
            )
    )

    filtersList.add(
            FilterOption(
                    FilterOption.Type.READ_STATUS,
                    Constraint.BookFilteringReadStatusOption.UNREAD.ordinal,
                    context.getString(R.string.bookshelf_filtering_bookstate_choice_unread)
            )
    )

    filtersList.add(
            FilterOption(
                    FilterOption.Type.READ_STATUS,
                    Constraint.BookFilteringReadStatusOption.READ.ordinal,
                    context.getString(R.string.bookshelf_filtering_bookstate_choice_read)
            )
    )

    // Defaults to 0, so when no option reports itself selected, the ALL option is picked.
    var selectedIndex = 0
    // The loop does not stop early, so if several options report selected, the last one wins; for
    // example, if indices 1 and 4 both do, index 4 is returned.
    filtersList.indices.forEach {
        if(filtersList[it].isSelected(context)) {
            selectedIndex = it
        }
    }
    //TODO allow more than one selected?

    return FilterSetWithSelected(
            filters = filtersList,
            selected = filtersList[selectedIndex]
    )
}
