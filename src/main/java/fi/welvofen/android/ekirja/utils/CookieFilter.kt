/*
 * Keeps the cookies that don't start with a prefix, then hands each kept cookie to a callback.
 * Call filterStartsWith first, because the list is empty until then.
 */
package fi.welvofen.android.ekirja.utils

class CookieFilter {

    private var filteredCookies: List<String> = listOf()

    fun filterStartsWith(prefix: String, semicolonSeparatedValues: String?) {
        // Splits on "; ", and a null input clears the list.
        filteredCookies = semicolonSeparatedValues?.split("; ")?.filter { !it.startsWith(prefix = prefix) } ?: listOf()
    }

    fun forEachIncluded(function: (String) -> Unit) {
        filteredCookies.forEach {
            function(it)
        }
    }

}
