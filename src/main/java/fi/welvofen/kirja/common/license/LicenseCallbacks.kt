/*
 * Drives offline DRM licenses for one DASH URI through OfflineLicenseHelperAdapter and the given
 * MediaDrmCallback, exposed as function-valued properties. retrieveNewLicense downloads a license
 * and returns its key-set id with the init data it used, the inputs that getLicenseDurations and
 * renewLicense take. Each call opens its own helper inside use, so it is closed even when a step
 * throws.
 */
package fi.welvofen.kirja.common.license

import android.net.Uri
import android.util.Log

import com.google.android.exoplayer2.drm.DrmInitData
import com.google.android.exoplayer2.drm.MediaDrmCallback
import com.google.android.exoplayer2.source.dash.DashUtil
import com.google.android.exoplayer2.upstream.DataSource

import fi.welvofen.kirja.appinterfaces.utils.ErrorReporter

internal class LicenseCallbacks(
        private val uri: Uri,
        private val mediaDrmCallback: MediaDrmCallback,
        private val dataSourceFactory: DataSource.Factory,
        private val errorReporter: ErrorReporter) {

    /**
     * Returns the helper's pair of remaining durations for a key-set id; the second value is also
     * stored under the license_remaining key.
     */
    val getLicenseDurations: (ByteArray) -> Pair<Long, Long> = { licenseKeySetId ->
        log("license remaining")
        OfflineLicenseHelperAdapter(mediaDrmCallback).use { helper ->
            helper.getLicenseDurationRemainingSec(licenseKeySetId)
        }.let { Pair(it.first, it.second) }
                .also {
                    log("license remaining done")
                    errorReporter.setCustomKey("license_remaining", it.second)
                }
    }

    val retrieveNewLicense: () -> Pair<ByteArray, DrmInitData> = {
        log("download license")
        val source = dataSourceFactory.createDataSource()
        log("fetching manifest for $uri")
        val manifest = DashUtil.loadManifest(source, uri)
        log("fetching init data")
        val initData = DashUtil.loadFormatWithDrmInitData(source, manifest.getPeriod(0))?.drmInitData
        log("init data present ${initData != null}")
        OfflineLicenseHelperAdapter(mediaDrmCallback).use { helper ->
            helper.downloadLicense(initData!!)
        }.also { ba ->
            log("download done $ba")
            errorReporter.log("Retrieved license")
        } to initData!!
    }

    /**
     * Returns only the new key-set id; the same init data is reused for the re-download.
     */
    val renewLicense: (ByteArray, DrmInitData) -> ByteArray = { licenseKeySetId, drmInitData ->
        OfflineLicenseHelperAdapter(mediaDrmCallback).use { helper ->
            log("release license")
            // A failed release is ignored; the license is downloaded again regardless
            runCatching {
                helper.releaseLicense(licenseKeySetId)
                log("release license done")
            }

            log("re-download license")
            helper.downloadLicense(drmInitData).also {
                log("re-download license done")
                errorReporter.log("Renewed license")
            }
        }
    }

    /**
     * Each message goes to Logcat under TAG and to ErrorReporter.
     */
    private fun log(message: String) {
        Log.d(TAG, message)
        errorReporter.log(message)
    }

    companion object {
        const val TAG = "ThreeCallbacks"
    }
}
