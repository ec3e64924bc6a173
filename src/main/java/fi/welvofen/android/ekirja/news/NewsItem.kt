/*
 * Moshi JSON model for a news item whose end time is compared in epoch seconds, with derived
 * display helpers for publish time, cover URL, read state and validity.
 */
package fi.welvofen.android.ekirja.news

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import fi.welvofen.android.ekirja.utils.TimeFormatUtil

@JsonClass(generateAdapter = true)
data class NewsItem(
    @Json(name = "title") val title: String,
    @Json(name = "startDate") val startDate: Long,
    @Json(name = "cover") val cover: String,
    @Json(name = "url") val url: String,
    @Json(name = "endDate") val endDate: Long,
    @Json(name = "category") val category: String
) {
    /**
     * -1 marks "not set", which keeps isRead false until a positive value is assigned.
     */
    var latestNewsVisibility = -1L
    val publishTime: String get() = TimeFormatUtil.parseTimestamp(startDate)
    val coverUrl: String get() = if (cover.startsWith("//")) "https:$cover" else cover
    /**
     * Read once the stored visibility time is later than the start, e.g. 1000 against 900 gives
     * true, and 900 against 900 gives false.
     */
    val isRead: Boolean get() = latestNewsVisibility > 0 && latestNewsVisibility - startDate > 0
    fun isValid(): Boolean = (endDate - System.currentTimeMillis() / 1000) > 0

}
