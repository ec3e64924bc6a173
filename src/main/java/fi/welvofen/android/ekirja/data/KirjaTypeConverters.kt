/*
 * Supplies Room with conversions between column values and Kotlin/Java types that SQLite cannot
 * store directly. Uri and byte arrays become text, Duration and Date become millisecond longs, and
 * DrmInitData becomes Gson JSON text. Every pair except the DrmInitData one maps null to null in
 * both directions.
 */
package fi.welvofen.android.ekirja.data

import android.net.Uri

import androidx.room.TypeConverter

import com.google.android.exoplayer2.drm.DrmInitData
import com.google.gson.Gson

import fi.welvofen.ekirja.audioplaybackservice.service.hexToBytes
import fi.welvofen.ekirja.audioplaybackservice.service.toHex

import java.util.Date

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.ExperimentalTime
import kotlin.time.toDuration

class KirjaTypeConverters {

    @TypeConverter
    fun fromUri(value: Uri?): String? {
        return value?.toString()
    }

    @TypeConverter
    fun toUri(value: String?): Uri? {
        return value?.let { Uri.parse(it) }
    }

    @TypeConverter
    fun fromByteArray(value: ByteArray?): String? {
        // Byte arrays are stored as hex text via toHex, and toByteArray reverses it with
        // hexToBytes.
        return value?.toHex()
    }

    @TypeConverter
    fun toByteArray(value: String?): ByteArray? {
        return value?.hexToBytes()
    }

    @ExperimentalTime
    @TypeConverter
    fun fromDuration(value: Duration?): Long? {
        // Stored in milliseconds, and toDuration reads the same unit back, so both sides must keep
        // using milliseconds for values to round-trip.
        return value?.toLong(DurationUnit.MILLISECONDS)
    }

    @ExperimentalTime
    @TypeConverter
    fun toDuration(value: Long?): Duration? {
        return value?.toDuration(DurationUnit.MILLISECONDS)
    }

    @TypeConverter
    fun fromDate(value: Date?): Long? {
        // Date is stored as its epoch milliseconds, which toDate passes straight back to the Date
        // constructor.
        return value?.time
    }

    @TypeConverter
    fun toDate(value: Long?): Date? {
        return value?.let { Date(it) }
    }

    @TypeConverter
    fun fromString(data: String?): DrmInitData? {
        val gson = Gson()
        // Gson returns null for a null input string, and also for the JSON text "null", which is
        // what fromDrmInitData writes for a null value.
        return gson.fromJson(data, DrmInitData::class.java)
    }

    @TypeConverter
    fun fromDrmInitData(drmInitData: DrmInitData?): String? {
        val gson = Gson()
        // For a null argument Gson returns the text "null", so the column holds that string rather
        // than SQL NULL; fromString turns it back into null.
        return gson.toJson(drmInitData)
    }
}
