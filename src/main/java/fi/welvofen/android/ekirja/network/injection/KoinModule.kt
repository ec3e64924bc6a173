/*
 * Registers Koin bindings for the shared HTTP client provider and the download API key provider.
 * The cookie cache and persistor are singletons passed into one client provider, while each
 * request for a key provider builds a new one.
 */
package fi.welvofen.android.ekirja.network.injection

import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import fi.welvofen.android.ekirja.network.AuthorizationInterceptor
import fi.welvofen.android.ekirja.network.BackendEnvironmentImpl
import fi.welvofen.android.ekirja.network.DownloadAPIKeyProvider
import fi.welvofen.android.ekirja.network.DownloadAPIKeyProviderImpl
import fi.welvofen.android.ekirja.network.DownloadApiKeyDecryptImpl
import fi.welvofen.android.ekirja.network.ElibDashManifestWorkaroundInterceptor
import fi.welvofen.android.ekirja.network.ElibHackInterceptor
import fi.welvofen.android.ekirja.network.OkHttpClientProviderImpl
import fi.welvofen.kirja.osinterfaces.OkHttpClientProvider
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

fun oldKirjaNetworkModule() = module {
    // Declared as singletons so the get() calls below resolve to these same instances.
    single { SetCookieCache() }
    single { SharedPrefsCookiePersistor(androidContext()) }
    // The bare get() calls resolve by type, so values for baseUrl, the interceptors and
    // userAgentProvider must be defined in some loaded module or Koin throws at first injection.
    single<OkHttpClientProvider> {
        OkHttpClientProviderImpl(
            context = androidContext(),
            baseUrl = get(),
            setCookieCache = get(),
            sharedPrefsCookiePersistor = get(),
            authorizationInterceptor = AuthorizationInterceptor(androidContext(), get()),
            elibHackInterceptor = ElibHackInterceptor(get()),
            elibDashManifestWorkaroundInterceptor = ElibDashManifestWorkaroundInterceptor(get()),
            userAgentProvider = get()
        )
    }
    // A factory, so every injection builds a new provider with its own decryptor and environment
    // object.
    factory<DownloadAPIKeyProvider> {
        DownloadAPIKeyProviderImpl(
            androidContext(),
            DownloadApiKeyDecryptImpl(),
            BackendEnvironmentImpl(androidContext(), get())
        )
    }

}
