/*
 * Suspending network calls for the profile, book metadata and session generation, each returned as
 * String. Provisioning and license retrieval send request bytes and return raw ByteArray
 * responses.
 */
package fi.welvofen.kirja.appinterfaces.network

interface Network {
    suspend fun profile(): String
    suspend fun bookMetadata(bookId: String): String
    suspend fun provision(provisionServerUrl: String, provisionRequestData: ByteArray): ByteArray
    suspend fun retrieveLicense(
        user: String,
        merchant: String,
        session: String,
        asset: String,
        keyRequestData: ByteArray
    ): ByteArray

    suspend fun sessiongen(): String
}
