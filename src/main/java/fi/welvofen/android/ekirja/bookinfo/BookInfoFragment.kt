package fi.welvofen.android.ekirja.bookinfo

import android.os.Build
import android.text.Html
import android.text.Spanned

fun String?.toSpannedHtml(): Spanned {
    // CRLF is replaced before LF, so "a\r\nb" becomes "a<br>b" without a stray carriage return.
    val html =
            ifNull("").replace("\r\n", "<br>").replace("\n", "<br>")
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(
                html,
                Html.FROM_HTML_MODE_COMPACT
        )
    } else {
        @Suppress("DEPRECATION")
        Html.fromHtml(html)
    }
}

fun String?.ifNull(default: String): String {
    return this ?: default
}
