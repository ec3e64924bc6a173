/*
 * Converts NewsItem objects to and from JSON objects with Moshi. fromJson reads the keys, matches
 * each one against the options table so its index picks the branch, and collects the values into
 * nullable locals. It builds the NewsItem once the object closes, rejecting explicit nulls and
 * missing required keys. toJson writes the seven keys in a fixed order. One String adapter and one
 * Long adapter are shared by every field of that type.
 */
package fi.welvofen.android.ekirja.news

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NewsItemJsonAdapter(moshi: Moshi) : JsonAdapter<NewsItem>() {
    /**
     * Index order must match the when branches in fromJson: selectName returns the matched key's
     * position (for example "url" gives 3) and returns -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "startDate", "cover",
        "url", "endDate", "category", "latestNewsVisibility")

    /**
     * Requested under the name title but reused for title, cover, url and category.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "title")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
        emptySet(), "startDate")

    override fun fromJson(reader: JsonReader): NewsItem {
        // A local stays null until its key is read, which tells a missing key apart from a present
        // one; a repeated key overwrites the earlier value.
        var title: String? = null
        var startDate: Long? = null
        var cover: String? = null
        var url: String? = null
        var endDate: Long? = null
        var category: String? = null
        var latestNewsVisibility: Long? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key whose value is JSON null fails here at once, not later as a missing
                // property.
                0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                    "title", reader)
                1 -> startDate = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startDate", "startDate", reader)
                2 -> cover = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cover",
                    "cover", reader)
                3 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
                4 -> endDate = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endDate", "endDate", reader)
                5 -> category = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("category", "category", reader)
                6 -> latestNewsVisibility =
                    longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "latestNewsVisibility", "latestNewsVisibility", reader)
                -1 -> {
                    // Both the name and the value of an unknown key are consumed so the reader
                    // moves on to the next key; an extra "id": 7 is ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Six keys are required; the first absent one, in this order, throws missingProperty.
        return NewsItem(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            startDate = startDate ?: throw Util.missingProperty("startDate", "startDate", reader),
            cover = cover ?: throw Util.missingProperty("cover", "cover", reader),
            url = url ?: throw Util.missingProperty("url", "url", reader),
            endDate = endDate ?: throw Util.missingProperty("endDate", "endDate", reader),
            category = category ?: throw Util.missingProperty("category", "category", reader)
        ).apply {
            // latestNewsVisibility is optional: when absent, the property keeps the value NewsItem
            // gives it.
            this.latestNewsVisibility = latestNewsVisibility ?: this.latestNewsVisibility
        }
    }

    override fun toJson(writer: JsonWriter, value: NewsItem?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        // latestNewsVisibility is written too, so reading the output back with fromJson keeps its
        // value instead of the default.
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("startDate")
        longAdapter.toJson(writer, value.startDate)
        writer.name("cover")
        stringAdapter.toJson(writer, value.cover)
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.name("endDate")
        longAdapter.toJson(writer, value.endDate)
        writer.name("category")
        stringAdapter.toJson(writer, value.category)
        writer.name("latestNewsVisibility")
        longAdapter.toJson(writer, value.latestNewsVisibility)
        writer.endObject()
    }

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(")
        append("NewsItem")
        append(')')
    }
}
