/*
 * Describes a stored license keyed by uid and uri, with nullable ExoPlayer DRM init data, license
 * bytes, asset id, error text, update and end dates, and Long playtime and duration. The Duration
 * views are marked ExperimentalTime, so their callers must opt in. A nullable book id is exposed
 * alongside.
 */
package fi.welvofen.kirja.appinterfaces.player

import com.google.android.exoplayer2.drm.DrmInitData
import java.util.Date
import kotlin.time.Duration
import kotlin.time.ExperimentalTime

interface License {
    val uid: String
    val uri: String
    val drmInitData: DrmInitData?
    val assetId: String?
    val license: ByteArray?
    val error: String?
    val updated: Date?
    val endDate: Date?
    val playtime: Long?
    val duration: Long?

    @ExperimentalTime
    val durationAsDuration: Duration?

    @ExperimentalTime
    val playtimeAsDuration: Duration?

    val bookIdOrNull: Long?

    companion object {
        // Each value equals the name of one License property, for example LICENSE_FILE is
        // "license".
        const val UID = "uid"
        const val LICENSE_FILE = "license"
        const val ASSET_ID = "assetId"
        const val DURATION = "duration"
        const val PLAYTIME = "playtime"
        const val UPDATED = "updated"
        const val ERROR = "error"
    }
}
