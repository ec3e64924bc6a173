package fi.welvofen.android.ekirja.data.entities

/**
 * Any run of non-digits separates values: "3, 12;x7" gives [3, 12, 7]; null gives an empty list.
 */
fun String?.toCategoriesIntList(): List<Int> = this?.split("[^0-9]".toRegex())
    ?.filter { !it.isBlank() }
    ?.map { it.toInt() }
    ?: listOf()
