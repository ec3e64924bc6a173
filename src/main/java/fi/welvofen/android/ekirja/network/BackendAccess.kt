package fi.welvofen.android.ekirja.network

import fi.welvofen.kirja.appinterfaces.network.BaseUrl

/**
 * Resolves the backend URL lazily on the first call of [url]: the persisted URL is used,
 * or [defaultUrl] when none is stored. The resolved value is cached and returned afterwards.
 */

class BackendAccess(
    private val persistentUrlProvider: PersistentUrlProvider,
    private val defaultUrl: String) : BaseUrl {

    interface PersistentUrlProvider {
        val backendUrl: String
    }

    /**
     * Empty until the first url() call resolves it.
     */
    private var cachedUuid = ""

    private val justReturning = {
        cachedUuid
    }
    private val needsInitialization = {

        if (cachedUuid.isEmpty())
            cachedUuid = persistentUrlProvider.backendUrl

        if (cachedUuid.isEmpty()) {
            cachedUuid = defaultUrl
        }

        cachedUuid.also {
            url = justReturning
        }
    }

    override fun url() = url.invoke()

    /**
     * Declared after the lambdas so that needsInitialization already has a value when it is
     * assigned here. After the first call it is replaced, so the provider is read only once.
     */
    private var url: () -> String = needsInitialization
}
