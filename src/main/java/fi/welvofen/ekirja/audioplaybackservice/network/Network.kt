package fi.welvofen.ekirja.audioplaybackservice.network

/**
 * Responsible for establishing connection to the Media Content Catalog API
 */
interface Network {

    /**
     * Returns raw JSON text, not parsed objects; call from a coroutine.
     */
    suspend fun getMediaCatalogJson(): String
}
