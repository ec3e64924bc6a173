/*
 * Wraps an ExoPlayer OfflineLicenseHelper fixed to Widevine and the framework MediaDrm provider.
 * Callers can then download, query and release offline licenses by key set id, while the given
 * MediaDrmCallback carries the key exchanges. It is Closeable so it can sit in a use block, and
 * closing it releases the helper.
 */
package fi.welvofen.kirja.common.license

import android.util.Pair
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.drm.DrmInitData
import com.google.android.exoplayer2.drm.DrmSession
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.MediaDrmCallback
import com.google.android.exoplayer2.drm.OfflineLicenseHelper
import java.io.Closeable

class OfflineLicenseHelperAdapter constructor(mediaDrmCallback: MediaDrmCallback) : Closeable {

	private val helper: OfflineLicenseHelper = OfflineLicenseHelper(C.WIDEVINE_UUID, FrameworkMediaDrm.DEFAULT_PROVIDER, mediaDrmCallback, null, DrmSessionEventListener.EventDispatcher())

	override fun close() {
		helper.release()
	}

	fun getLicenseDurationRemainingSec(licenseKeySetId: ByteArray): Pair<Long, Long> = helper.getLicenseDurationRemainingSec(licenseKeySetId)

	/**
	 * The helper takes a Format, so a bare one is built that carries only the DRM init data.
	 */
	fun downloadLicense(drmInitData: DrmInitData): ByteArray = helper.downloadLicense(Format.Builder().setDrmInitData(drmInitData).build())

	@Throws(DrmSession.DrmSessionException::class)
	fun releaseLicense(licenseKeySetId: ByteArray) = helper.releaseLicense(licenseKeySetId)

}
