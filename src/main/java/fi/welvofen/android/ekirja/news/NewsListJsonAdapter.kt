/*
 * Converts NewsList to and from a JSON object with a single key, "news". The array under that key
 * goes through a list adapter that Moshi resolves for List<NewsItem>, and that list adapter reads
 * and writes each element as a NewsItem. Other keys are skipped. A null or absent "news" value is
 * rejected.
 */
package fi.welvofen.android.ekirja.news

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class NewsListJsonAdapter(moshi: Moshi) : JsonAdapter<NewsList>() {
    private val options: JsonReader.Options = JsonReader.Options.of("news")

    /**
     * Built from a parameterized type because the element type of List<NewsItem> is erased at
     * runtime.
     */
    private val listOfNewsItemAdapter: JsonAdapter<List<NewsItem>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, NewsItem::class.java),
            emptySet(), "news")

    override fun fromJson(reader: JsonReader): NewsList {
        var news: List<NewsItem>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit "news": null fails here, while an empty array is accepted and gives
                // an empty list.
                0 -> news = listOfNewsItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "news", "news", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Checked after endObject, so any keys after "news" have already been consumed; an input
        // of {} throws missingProperty.
        return NewsList(
            news = news ?: throw Util.missingProperty("news", "news", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: NewsList?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("news")
        listOfNewsItemAdapter.toJson(writer, value.news)
        writer.endObject()
    }

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(")
        append("NewsList")
        append(')')
    }
}
