package fi.welvofen.kirja.appinterfaces.player

import com.google.android.exoplayer2.drm.DrmInitData
import java.util.Date
import kotlin.time.Duration
import kotlin.time.ExperimentalTime

interface License {
    val uid: String
    val uri: String
    val drmInitData: DrmInitData
    val assetId: String
    val license: ByteArray
    val error: String?
    val updated: Date
    val endDate: Date
    /**
     * playtime and duration may be null, yet their Duration counterparts are non-null.
     * bookIdOrNull may also be null.
     */
    val playtime: Long?
    val duration: Long?

    @ExperimentalTime
    val durationAsDuration: Duration

    @ExperimentalTime
    val playtimeAsDuration: Duration

    val bookIdOrNull: Long?
}
