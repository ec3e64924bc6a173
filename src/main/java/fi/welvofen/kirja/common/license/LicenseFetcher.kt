/*
 * Fetches a DRM license on the IO dispatcher. It first records the user, merchant, asset and key
 * request data with the error reporter, both in the log and as custom keys. It then asks the
 * network for a session, reads the token field out of that session's JSON, and passes the token
 * with the other parameters to the license call, whose raw bytes it returns.
 */
package fi.welvofen.kirja.common.license

import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider
import fi.welvofen.kirja.appinterfaces.network.Network
import fi.welvofen.kirja.appinterfaces.utils.ErrorReporter
import fi.welvofen.kirja.common.util.ErrorReportingConstants
import kotlinx.coroutines.withContext
import org.json.JSONObject

open class LicenseFetcher(
		private val dispatcherProvider: DispatcherProvider,
		private val network: Network,
		private val errorReporter: ErrorReporter
) {

	suspend fun fetchLicense(user: String, merchant: String, asset: String, keyRequestData: ByteArray): ByteArray {
		return withContext(dispatcherProvider.io) {
			errorReporter.log("about to fetch license with ${mapOf(
					"user" to user,
					"merchant" to merchant,
					"asset" to asset,
					"data" to keyRequestData
			)}")

			errorReporter.setCustomKey(ErrorReportingConstants.LICENSE_USER, user)
			errorReporter.setCustomKey(ErrorReportingConstants.LICENSE_MERCHANT, merchant)
			errorReporter.setCustomKey(ErrorReportingConstants.LICENSE_ASSET, asset)
			errorReporter.setCustomKey(ErrorReportingConstants.LICENSE_DATA, keyRequestData.toString())

			val session: String = network.sessiongen()
			val token = extractFieldFromJsonString(session, "drmtodaytoken")
			errorReporter.log("license session received")

			val response: ByteArray = network.retrieveLicense(user, merchant, token, asset, keyRequestData)
			errorReporter.log("license retrieved: $response")

			response
		}
	}

	/**
	 * org.json throws JSONException when the text is not a JSON object or the field is missing, so
	 * fetchLicense fails before any license request is sent.
	 */
	open fun extractFieldFromJsonString(json: String, fieldName: String): String {
		val jObj = JSONObject(json)
		return jObj.getString(fieldName)
	}

}
