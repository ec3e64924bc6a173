/*
 * Immutable news entry with title, cover, URL, category and Long start and end dates.
 */
package fi.welvofen.kirja.appinterfaces.news

data class NewNewsItem(
    val title: String, val startDate: Long, val cover: String, val url: String,
    val endDate: Long, val category: String
)
