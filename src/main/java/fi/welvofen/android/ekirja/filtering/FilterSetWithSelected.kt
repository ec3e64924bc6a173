/*
 * Pairs a list of filter options with the one currently chosen.
 */
package fi.welvofen.android.ekirja.filtering

import fi.welvofen.android.ekirja.storage.model.FilterOption

data class FilterSetWithSelected(
        var filters: ArrayList<FilterOption>,
        var selected: FilterOption
)
