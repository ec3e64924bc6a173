/*
 * Extension helpers turn HTML into Spanned text on any API level and wrap a phone number in a tel:
 * anchor.
 */
package fi.welvofen.kirja.common.util

import android.os.Build
import android.text.Html
import android.text.Spanned

object TextUtils {

	fun String.fromHtml(): Spanned {
		return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
		} else {
			@Suppress("DEPRECATION")
			Html.fromHtml(this)
		}
	}

	fun String.fromPhoneNumberToLink() = "<a href=\"tel:$this\">$this</a>"
}
