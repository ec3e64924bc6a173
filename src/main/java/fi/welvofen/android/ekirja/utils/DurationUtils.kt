/*
 * Formats durations as audio clock strings. There is a padded clock form, with or without an hours
 * field, and a short "Xh Ymin" form. A millisecond overload takes nullable numbers and feeds the
 * clock formatter.
 */
package fi.welvofen.android.ekirja.utils

import kotlin.math.abs
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

fun Duration.toAudioTimeString(showHours: Boolean = true, returnNegativePrefix: Boolean = false): String =
    toComponents { hours, minutes, seconds, _ ->
        val negativeString = if (returnNegativePrefix){"-"}else {""}
        // Without hours, the hours fold into minutes: 1h 5m 3s becomes "65:03", and with hours it
        // is "01:05:03".
        if (showHours) {
            "$negativeString${String.format("%02d", hours)}:"+
                    "${String.format("%02d", minutes)}:${String.format("%02d", seconds)}"
        } else {
            "$negativeString${String.format("%02d", hours * 60 + minutes)}:" +
                    String.format("%02d", seconds)
        }
    }

fun Duration.toLongAudioTimeString(): String =
    toComponents { hours, minutes, _, _ ->
        StringBuilder().apply {
            // A zero hour count is left out, so 45 minutes gives "45min" and 2h 5m gives "2h
            // 5min". Seconds are dropped.
            if(hours > 0 ){
                append("${hours}h ")
            }
            append("${minutes}min")
        }.toString()
    }


/**
 * The sign is dropped by abs, so a minus sign appears only through returnNegativePrefix. A null
 * value uses nullValue instead.
 */
fun Number?.millisToAudioTimeString(showHours: Boolean = true,nullValue:Int = 0, returnNegativePrefix: Boolean = false): String =
    (abs(this?.toInt() ?: nullValue)).toDuration(DurationUnit.MILLISECONDS).toAudioTimeString(showHours,returnNegativePrefix)
