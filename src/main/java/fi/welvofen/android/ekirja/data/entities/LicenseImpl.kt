/*
 * Holds one DRM license, keyed by its uri, with the binary license, asset id, duration and
 * playtime in seconds, and its last update time. Derived properties turn the seconds into
 * Durations, work out when the license ends and read a book id from the asset id. Room ignores
 * drmInitData.
 */
package fi.welvofen.android.ekirja.data.entities

import androidx.room.ColumnInfo
import androidx.room.Ignore
import androidx.room.PrimaryKey

import com.google.android.exoplayer2.drm.DrmInitData

import fi.welvofen.ekirja.audioplaybackservice.service.toHex
import fi.welvofen.kirja.appinterfaces.player.License

import java.util.Date

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

data class LicenseImpl(
    @PrimaryKey
    override var uri: String, // Url pointing to the license
    @ColumnInfo(name = License.UID)
    override val uid: String,
    @ColumnInfo(name = License.LICENSE_FILE)
    override var license: ByteArray?, // Binary license file
    @ColumnInfo(name = License.ASSET_ID)
    override val assetId: String?,
    @ColumnInfo(name = License.DURATION)
    override var duration: Long?,// seconds
    @ColumnInfo(name = License.PLAYTIME)
    override var playtime: Long?,// seconds
    @ColumnInfo(name = License.UPDATED)
    override var updated: Date? = Date(), // Last update (local time)
    @ColumnInfo(name = License.ERROR)
    override var error: String? = null, // Error cause
    @Ignore
    override val drmInitData: DrmInitData? = null
) : License {
    override val durationAsDuration: Duration?
        get() = duration?.toDuration(DurationUnit.SECONDS)
    override val playtimeAsDuration: Duration?
        get() = playtime?.toDuration(DurationUnit.SECONDS)
    /**
     * The license ends duration seconds after the last update. For example, updated at 1,000,000
     * ms with a duration of 3600 s gives 4,600,000 ms. The result is null if either value is
     * missing.
     */
    override val endDate: Date?
        get() = when {
            updated != null && duration != null -> Date(
                (updated?.time ?: 0L) + (durationAsDuration?.toLongMilliseconds() ?: 0L)
            )
            else -> null
        }
    /**
     * Takes the text after the last underscore, so "abc_42" gives 42. An id with no underscore is
     * parsed whole, and a non-numeric tail gives null.
     */
    override val bookIdOrNull: Long?
        get() = assetId?.split("_")?.last()?.toLongOrNull()

    private val debugErrorString: String
        get() = if (error != null) "Error: $error" else ""

    /**
     * Builds multi-line debug text with the license bytes printed in hex.
     */
    override fun toString(): String {
        return """License: $debugErrorString
$uri
${license?.toHex()}
$durationAsDuration >> $endDate
playtime: $playtime"""
    }
}
