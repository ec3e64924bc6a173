/*
 * Shared date patterns plus helpers that return the gap between two Dates as a Duration, negative
 * when the end is earlier; for example, a later date 1000 ms before gives -1s.
 */
package fi.welvofen.kirja.common.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.time.DurationUnit
import kotlin.time.toDuration

object TimeUtils {
	
	@JvmStatic
	val ISO_FORMAT = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH)
	@JvmStatic
	val CONTENTFUL_FORMAT = SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ", Locale.ENGLISH)
	@JvmStatic
	val KIRJA_API_FORMAT = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH)
	
	fun durationBetween(from: Date, to: Date) = (to.time - from.time).toDuration(DurationUnit.MILLISECONDS)
	
	fun Date.durationTo(to: Date) = (to.time - this.time).toDuration(DurationUnit.MILLISECONDS)
}
