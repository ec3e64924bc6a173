/*
 * Fetches, renews and stores DRM licenses for audiobook URLs, keyed by the URL and the cached user
 * id, and reports per-book license status. licenseForUri reuses a stored license while its
 * persistable time is positive, renews it once that time has run out, or retrieves a new one when
 * none is stored, and in each case saves the result through storeLicense. updateLicenses walks the
 * stored licenses of fully downloaded books and renews those close to expiry. Each operation gets
 * its DRM calls from createLicenseCallbacks, which binds an ElisaDRMCallback to the URL's asset
 * and the current user.
 */
package fi.welvofen.android.ekirja.audiobookplayer.repository

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.google.android.exoplayer2.drm.DrmInitData
import com.google.android.exoplayer2.upstream.DataSource
import fi.welvofen.android.ekirja.data.entities.LicenseImpl
import fi.welvofen.android.ekirja.utils.KirjaLog
import fi.welvofen.ekirja.audioplaybackservice.service.toHex
import fi.welvofen.kirja.appinterfaces.authorization.UidCache
import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider
import fi.welvofen.kirja.appinterfaces.download.MediaDownload
import fi.welvofen.kirja.appinterfaces.network.Network
import fi.welvofen.kirja.appinterfaces.player.BookLicense
import fi.welvofen.kirja.appinterfaces.player.License
import fi.welvofen.kirja.appinterfaces.player.LicenseDao
import fi.welvofen.kirja.appinterfaces.player.LicenseRepository
import fi.welvofen.kirja.appinterfaces.utils.ErrorReporter
import fi.welvofen.kirja.common.extensions.extractAssetFromUri
import fi.welvofen.kirja.common.license.ElisaDRMCallback
import fi.welvofen.kirja.common.license.LicenseCallbacks
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import java.util.Date

class LicenseRepositoryImpl(
    private val dispatcherProvider: DispatcherProvider,
    private val licenseDB: LicenseDao<License>,
    private val errorReporter: ErrorReporter,
    private val uidCache: UidCache,
    private val network: Network,
    private val dataSourceFactory: DataSource.Factory,
    private val mediaDownload: MediaDownload
) : LicenseRepository {

    companion object {
        const val TAG = "LicenseRepository"

        // In seconds
        private const val SEVEN_DAYS = 60 * 60 * 24 * 7L
    }

    /**
     * Builds the entity with the current time and writes it to licenseDB. It returns that same
     * object, so callers need not read it back. No caller here passes error, so it stays null.
     */
    private fun storeLicense(
        uri: String,
        uid: String,
        license: ByteArray?,
        assetId: String?,
        duration: Long?,
        playtime: Long?,
        drmInitData: DrmInitData?,
        error: String? = null
    ): License {
        // A null license logs as "null" instead of hex bytes.
        KirjaLog.v(
            TAG,
            "storeLicense: $uri ${license?.toHex()} $duration $playtime"
        )

        val licenseEntity = LicenseImpl(
            uri,
            uid,
            license,
            assetId,
            duration,
            playtime,
            Date(),
            error,
            drmInitData
        )

        licenseDB.updateLicense(licenseEntity)
        return licenseEntity
    }

    /**
     * Creates a fresh ElisaDRMCallback on every call, bound to the asset taken from the URL and
     * the uid cached at that moment.
     */
    internal suspend fun createLicenseCallbacks(url: String): LicenseCallbacks {
        val uri = Uri.parse(url)
        val asset = uri.extractAssetFromUri()
        val uid = uidCache.getCachedValue()

        val drmCallback = ElisaDRMCallback(
            dispatcherProvider,
            network,
            assetId = asset,
            userId = uid,
            errorReporter = errorReporter
        )

        return LicenseCallbacks(
            uri,
            drmCallback,
            dataSourceFactory,
            errorReporter
        )
    }

    /**
     * Renewal is due unless both durations exceed SEVEN_DAYS (604800 s). For example, 691200 s of
     * playback left but 259200 s persistable gives true. A license without bytes is never renewed
     * here, and a failed duration read counts as 0 and 0, so it is renewed.
     */
    private fun shouldRenew(license: License, licenseCallbacks: LicenseCallbacks): Boolean {
        val message = license.license ?: return false
        val (secondsLeft, persistableSecondsLeft) =
            runCatching {
                licenseCallbacks.getLicenseDurations.invoke(message)
            }.getOrDefault(0L to 0L)

        return !(secondsLeft > SEVEN_DAYS && persistableSecondsLeft > SEVEN_DAYS)
    }

    /**
     * NONE when the user has no license for the book, STALE when its end date has passed.
     */
    override fun getObservableBookLicense(bookId: Long): LiveData<BookLicense.BookLicenseStatus> =
        liveData(dispatcherProvider.io) {
            // Runs on the io dispatcher and emits one status each time the block runs.
            val uid = uidCache.getCachedValue()
            // Only the first stored license whose bookIdOrNull matches is used; licenses with no
            // book id never match.
            val license = licenseDB.getAllLicensesForUid(uid).firstOrNull { it.bookIdOrNull == bookId }
            emit(
                when {
                    license == null -> BookLicense.BookLicenseStatus.NONE
                    // A null endDate falls through to VALID.
                    license.endDate?.before(Date()) == true -> BookLicense.BookLicenseStatus.STALE
                    else -> BookLicense.BookLicenseStatus.VALID
                }
            )
        }

    /**
     * The uid is read once, so the flow stays bound to the user cached at call time.
     */
    override suspend fun licenseForUriCache(url: String): Flow<License?> {
        val uid = uidCache.getCachedValue()

        return licenseDB.getLicenseFlow(url, uid)
    }

    override suspend fun licenseForUri(
        url: String
    ): License = withContext(dispatcherProvider.default) {
        try {
            errorReporter.log("license for $url")
            val licenseCallbacks = createLicenseCallbacks(url)
            val uri = Uri.parse(url)
            val asset = uri.extractAssetFromUri()
            val uid = uidCache.getCachedValue()

            // The lookup needs the exact URL string and the current uid.
            val existingLicense = licenseDB.getLicense(url, uid)

            val (licenseResult, duration, drmInitData) = if (existingLicense != null) {
                // A stored record without license bytes throws instead of fetching a new license.
                val message =
                    existingLicense.license ?: throw IllegalArgumentException("null license")

                // Only the persistable time decides here. If reading the durations fails, it
                // counts as 0 and takes the renewal path.
                val (_, persistableSecondsLeft) =
                    runCatching {
                        licenseCallbacks.getLicenseDurations.invoke(message)
                    }.getOrDefault(0L to 0L)

                if (persistableSecondsLeft <= 0L) {
                    errorReporter.log("license expired")

                    // Renewal needs the stored init data. If it is missing, the !! throws and the
                    // outer catch logs and rethrows.
                    val drmInitData =
                        existingLicense.drmInitData!!
                    val message = licenseCallbacks.renewLicense.invoke(message, drmInitData)
                    val durations = licenseCallbacks.getLicenseDurations.invoke(message)
                    Triple(message, durations, drmInitData)
                } else {
                    errorReporter.log("existing license ok")
                    val drmInitData = existingLicense.drmInitData
                    // Reached only after the duration read above succeeded.
                    val durations = licenseCallbacks.getLicenseDurations.invoke(message)
                    Triple(
                        message,
                        durations,
                        drmInitData
                    )
                }
            } else {
                errorReporter.log("no previous license")
                // A new license comes with its own init data, which is stored so that later
                // renewals can use it.
                val (message, drmInitData) = licenseCallbacks.retrieveNewLicense.invoke()
                val durations = licenseCallbacks.getLicenseDurations.invoke(message)
                Triple(message, durations, drmInitData)
            }

            // The stored entity becomes the result of withContext; the two durations go into
            // duration and playtime, in that order.
            storeLicense(
                url, uid,
                licenseResult,
                asset,
                duration.first,
                duration.second,
                drmInitData
            )
        } catch (e: Exception) {
            // Failures are logged twice and then rethrown unchanged to the caller.
            errorReporter.log("fetchLicense: error $e")
            KirjaLog.e(TAG, "fetchLicense: error ", e)

            throw e
        }
    }

    override suspend fun updateLicenses() {
        val uid = uidCache.getCachedValue()
        val downloads = mediaDownload.listAllCompleteDownloads()
        // Downloads whose contentId is not numeric are dropped, so their licenses are never
        // renewed here.
        val bookIds = downloads.mapNotNull { it.contentId.toLongOrNull() }
        val cachedLicenses = licenseDB.getAllLicensesForUid(uid)
        val licenseCallbacks =
            cachedLicenses.map { it to createLicenseCallbacks(it.uri) }
        val licensesToBeChecked = licenseCallbacks
            .filter { it.first.bookIdOrNull in bookIds }
            .filter {
                shouldRenew(it.first, it.second)
            }
            .filter {
                // This check keeps the !! calls below from throwing.
                it.first.license != null && it.first.drmInitData != null
            }

        licensesToBeChecked.forEach { (license, licenseCallbacks) ->
            runCatching {
                val drmInitData = license.drmInitData!!
                val message =
                    licenseCallbacks.renewLicense.invoke(
                        license.license!!,
                        drmInitData
                    )
                val duration = licenseCallbacks.getLicenseDurations.invoke(message)
                // Keeps the original uri, uid and asset, so the renewed record replaces the same
                // key.
                storeLicense(
                    license.uri,
                    license.uid,
                    message,
                    license.assetId,
                    duration.first,
                    duration.second,
                    drmInitData
                )
            }.onFailure {
                val log = mapOf(
                    "uri" to license.uri,
                    "uid" to license.uid,
                    "asset" to license.assetId
                )
                errorReporter.log("license details: $log")
                // Errors are reported as PseudoLicenseUpdateException, with the same message and
                // the original throwable as the cause.
                errorReporter.logException(it.wrapAsPseudoException())
            }
        }
    }

    private fun Throwable.wrapAsPseudoException(): Exception =
        PseudoLicenseUpdateException(message, this)

    /**
     * Carries the failure's message and cause unchanged.
     */
    class PseudoLicenseUpdateException(override val message: String?, override val cause: Throwable?) :
        Exception(message, cause)
}
