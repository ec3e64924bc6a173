/*
 * Fetches books from the default bookshelf and returns them as a JSON object whose "books" key
 * holds the parsed array. Each public method nests the same three steps. The outer wrapper parses
 * the returned string, runBlocking waits for the suspend network call, and convertExceptions turns
 * IO and HTTP failures into EkirjaException.
 */
package fi.welvofen.android.ekirja.account

import fi.welvofen.android.ekirja.exception.EkirjaException
import fi.welvofen.kirja.appinterfaces.network.BookshelvesNetwork
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException
import java.io.IOException

class BookshelfFetcher(private val bookshelvesNetwork: BookshelvesNetwork) {

    @Throws(EkirjaException::class, EkirjaException.ServiceUnauthorizedException::class)
    fun getOneBookInLegacyForm(bookId: Long): JSONObject =
            wrapResultIntoBooksAttribute {
                // Blocks the calling thread until the suspend call finishes, so the wrapper
                // receives a plain String.
                runBlocking {
                    convertExceptions {
                        bookshelvesNetwork.getBookFromDefaultBookshelf(bookId)
                    }
                }
            }

    @Throws(EkirjaException::class, EkirjaException.ServiceUnauthorizedException::class)
    fun getAllBooksLegacyForm(): JSONObject =
            wrapResultIntoBooksAttribute {
                runBlocking {
                    convertExceptions {
                        bookshelvesNetwork.getBooksFromDefaultBookshelf()
                    }
                }
            }

    // Maps network failures to EkirjaException; HTTP 401 becomes ServiceUnauthorizedException.
    private suspend fun convertExceptions(block: suspend () -> String): String {
        try {
            return block.invoke()
        } catch (e: IOException) {
            throw EkirjaException(e)
        } catch (e: HttpException) {
            throw when (e.code()) {
                401 -> EkirjaException.ServiceUnauthorizedException(e)
                else -> EkirjaException(e)
            }
        }
    }

    @Throws(EkirjaException::class, EkirjaException.ServiceUnauthorizedException::class)
    private fun wrapResultIntoBooksAttribute(networkRequest:() -> String): JSONObject {

        // Failures from the request itself propagate unchanged here; only the parse below is
        // wrapped.
        val s = networkRequest.invoke()
        try {
            val obj = JSONObject()
            // JSONArray throws JSONException unless the body is a JSON array, for example when it
            // is a single JSON object; that is rethrown as EkirjaException.
            obj.put("books", JSONArray(s))
            return obj
        } catch (e: JSONException) {
            throw EkirjaException(e)
        }
    }
}
