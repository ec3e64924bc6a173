/*
 * Caches per-book lists of page CFIs, keyed by book id and the reader settings that affect
 * pagination, in a process-wide list of at most 20 entries mirrored to pageCounts.json in the
 * app's files directory. The first lookup with a context loads that file into memory. Additions
 * and removals then rewrite the whole file when a context is given. Public methods lock on the
 * object, so all threads share one list.
 */
package fi.welvofen.android.ekirja.reading

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import fi.welvofen.android.ekirja.readium.model.BookPageCfi
import fi.welvofen.android.ekirja.readium.model.ReaderConfiguration
import org.json.JSONException
import java.io.BufferedWriter
import java.io.File
import java.io.FileNotFoundException
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset

/**
 * PageCountForSettingsManager does storing and retrieving of book's page counts for different settings of fonts etc.
 */
object PageCountForSettingsManager {

    /**
     * Ordered oldest first, since new holders are appended; replaced wholesale when the file is
     * read.
     */
    private var mBookPageCounts : MutableList<PageCountForSettingsHolder> = mutableListOf()
    /**
     * Set only after a successful read, so a missing or unparsable file is retried on each later
     * lookup with a context.
     */
    private var mInitialReadDone : Boolean = false
    /**
     * With 20 holders stored, adding another removes index 0 first, so the size stays at 20.
     */
    private const val maxCacheCount : Int = 20

    /**
     * Returns the first stored list whose book id matches and whose settings compare equal for
     * page count; a new empty list means no entry.
     */
    fun getPageCountCfiListFor(bookId: Long, readerConfiguration: ReaderConfiguration, context : Context?) : ArrayList<BookPageCfi> {
        synchronized(this) {
            if (!mInitialReadDone && context != null) {
                if (readPageCounts(context)) mInitialReadDone = true
            }
            for (holder in mBookPageCounts) {
                if (holder.bookId == bookId) {
                    if (readerConfiguration.isEqualForPageCount(holder.readerSettings)) {
                        return holder.bookPageCfiList
                    }
                }
            }
            return ArrayList()
        }
    }

    fun addPageCountFor(bookId: Long, readerConfiguration: ReaderConfiguration, pageCfiList: ArrayList<BookPageCfi>, context : Context?) {
        synchronized(this) {
            // The lookup takes the same monitor again, which JVM locks allow; a stored empty list
            // counts as absent here.
            if (getPageCountCfiListFor(bookId, readerConfiguration, context).size > 0) {
                return
            }
            else {
                // add appends, so this evicts the oldest entry and keeps the newer
                // ones.
                if (mBookPageCounts.size >= maxCacheCount) {
                    // Remove the oldest in the collection
                    mBookPageCounts.removeAt(0)
                }
                val readerSettingsCopy = readerConfiguration.copy()
                val holder = PageCountForSettingsHolder(bookId, readerSettingsCopy, pageCfiList)
                mBookPageCounts.add(holder)
                // Without a context the new entry lives only in memory until a later save.
                savePageCounts(context)
            }
        }
    }

    fun removePageCountFor(bookId: Long, context: Context?) {
        synchronized(this) {
            // Drops the entries for every settings variant of the book, not just one.
            mBookPageCounts.removeAll { holder -> holder.bookId == bookId }
            savePageCounts(context)
        }
    }

    private fun savePageCounts(context: Context?) {
        if (context != null) {
            serializePageCounts(context)
        }
    }

    private fun serializePageCounts(context: Context) {
        var outputStreamWriter : BufferedWriter? = null

        // The whole list is written each time, replacing the previous file contents.
        val json = Gson().toJson(mBookPageCounts)
        try {
            val outputFile = File(context.filesDir, "pageCounts.json")
            outputStreamWriter = BufferedWriter(FileWriter(outputFile))
            outputStreamWriter.write(json)
        }
        catch (e: IOException) {

        }
        finally {
            // Closing flushes the buffer; write and close failures are ignored, and the in-memory
            // list stays as it is.
            try { outputStreamWriter?.close() } catch (e: IOException) { }
        }
    }

    private fun readPageCounts(context: Context) : Boolean {
        var inputStream : InputStream? = null

        try {
            inputStream = context.openFileInput("pageCounts.json")

            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            val json = String(buffer, Charset.defaultCharset())

            // TypeToken keeps the generic element type that erasure would lose, so Gson builds
            // holder objects rather than maps.
            val type = object : TypeToken<ArrayList<PageCountForSettingsHolder>>() {}.type
            // A null parse result, such as from an empty file, returns false and keeps the current
            // list.
            mBookPageCounts = Gson().fromJson<ArrayList<PageCountForSettingsHolder>>(json, type) ?: return false

            return true
        }
        catch (e: JSONException) {
            return false
        }
        catch (e: FileNotFoundException) {
            return false
        }
        catch (e: IOException) {
            return false
        }
        catch (e: JsonSyntaxException) {
            return false
        }
        finally {
            try { inputStream?.close() } catch (e: IOException) { }
        }
    }
}
