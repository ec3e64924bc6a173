/*
 * Pairs a category id with its name, without path, parent or book.
 */
package fi.welvofen.android.ekirja.data.entities

data class CategorySimple(
        val categoryId: Int?,
        val name: String?
)
