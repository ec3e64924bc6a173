/*
 * Wrapper for the JSON object whose "news" key holds the news items.
 */
package fi.welvofen.android.ekirja.news

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NewsList(@Json(name = "news") val news: List<NewsItem>)
