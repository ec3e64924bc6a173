/*
 * Serves ExoPlayer's MediaDrmCallback by turning provisioning and key requests into blocking calls
 * run on the IO dispatcher. Provisioning sends the request data to its default URL through
 * Network. Key requests go through a LicenseFetcher built from the same dependencies and read the
 * current assetId and userId. Each failure is logged through ErrorReporter and then rethrown to
 * the DRM session.
 */
package fi.welvofen.kirja.common.license

import android.util.Base64

import com.google.android.exoplayer2.drm.ExoMediaDrm
import com.google.android.exoplayer2.drm.MediaDrmCallback

import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider
import fi.welvofen.kirja.appinterfaces.network.Network
import fi.welvofen.kirja.appinterfaces.utils.ErrorReporter

import java.util.UUID

import kotlinx.coroutines.runBlocking

import org.json.JSONObject

/**
 * assetId and userId are mutable and read on each key request, so they must be set before playback
 * asks for a key.
 */
internal class ElisaDRMCallback(private val dispatcherProvider: DispatcherProvider,
                                private val network: Network,
                                private val merchant: String = "elisa_kirja",
                                var assetId: String = "",
                                var userId: String = "",
                                private val errorReporter: ErrorReporter) : MediaDrmCallback {

    private val licenseFetcher = LicenseFetcher(dispatcherProvider, network, errorReporter)

    override fun executeProvisionRequest(uuid: UUID, request: ExoMediaDrm.ProvisionRequest): ByteArray =
            runBlocking(dispatcherProvider.io) {
                runCatching {
                    errorReporter.log("Execute provision request")
                    with (request) {
                        network.provision(defaultUrl, data)
                    }
                }.onFailure {
                    // The failure is logged, then getOrThrow rethrows it unchanged.
                    errorReporter.logException(it)
                }.getOrThrow()
            }

    /**
     * The wrapper is only logged; the exception actually thrown stays the original.
     */
    private fun wrapAsPseudoException(it: Throwable): Exception =
            PseudoKeyRequestException(it.message, it)

    class PseudoKeyRequestException(override val message: String?, override val cause: Throwable?) :
            Exception(message, cause)

    override fun executeKeyRequest(uuid: UUID, request: ExoMediaDrm.KeyRequest): ByteArray =
            runBlocking(dispatcherProvider.io) {
                runCatching {
                    with (request) {
                        val params = mapOf(
                                "uuid" to uuid.toString(),
                                "user" to userId,
                                "asset" to assetId,
                                "data" to data.toString()
                        )

                        errorReporter.log("Execute key request")
                        errorReporter.log(params.toString())

                        val license = licenseFetcher.fetchLicense(userId, merchant, assetId, data)

                        // The reply is parsed as JSON and the Base64 text under "license" is
                        // decoded into the key response; a non-JSON body or a missing field
                        // throws, which is logged and rethrown.
                        Base64.decode(JSONObject(String(license)).getString("license"), Base64.DEFAULT)
                    }
                }.onFailure {
                    errorReporter.logException(wrapAsPseudoException(it))
                }.getOrThrow()
            }

}
