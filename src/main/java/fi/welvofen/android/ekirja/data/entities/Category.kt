/*
 * Holds a category row linked to a book by bookId and to a parent category by parentId, with its
 * table and column names.
 */
package fi.welvofen.android.ekirja.data.entities

data class Category(
        var id: Int?,

        var categoryId: Int?,

        var shopPath: String?,

        var name: String?,

        var parentId: Int?,

        var bookId: Int?) {

    /**
     * SHOP_PATH maps to "path", NAME to "category_name" and PARENT_ID to "parent".
     */
    companion object {
        const val TABLE_NAME = "category"
        const val DB_ID = "_id"
        const val CATEGORY_ID = "category_id"
        const val SHOP_PATH = "path"
        const val NAME = "category_name"
        const val PARENT_ID = "parent"
        const val BOOK_ID = "book_id"
    }
}
