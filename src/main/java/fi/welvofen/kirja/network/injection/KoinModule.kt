/*
 * Builds a Koin module that registers four network clients as lazily created singletons, each
 * bound only to its interface type. Every client resolves an HTTP client provider, a dispatcher
 * provider and the unqualified base URL from the container. Only Network also needs an error
 * reporter and a second, named URL, so those definitions must be loaded before it is first
 * requested.
 */
package fi.welvofen.kirja.network.injection

import fi.welvofen.kirja.appinterfaces.network.BookshelvesNetwork
import fi.welvofen.kirja.appinterfaces.network.MetadataNetwork
import fi.welvofen.kirja.appinterfaces.network.Network
import fi.welvofen.kirja.appinterfaces.network.ReportingNetwork
import fi.welvofen.kirja.network.client.BookshelvesNetworkImpl
import fi.welvofen.kirja.network.client.KirjaNetwork
import fi.welvofen.kirja.network.client.MetadataNetworkImpl
import fi.welvofen.kirja.network.client.ReportingNetworkImpl
import org.koin.core.qualifier.named
import org.koin.dsl.module

fun networkModule() = module {
    single<Network> {
        // drmTodayBaseUrl looks up the definition registered under "DRMToday", not the unqualified
        // one that every kirjaBaseUrl here receives.
        KirjaNetwork(
            errorReporter = get(),
            okHttpClientProvider = get(),
            dispatcherProvider = get(),
            kirjaBaseUrl = get(),
            drmTodayBaseUrl = get(named("DRMToday"))
        )
    }
    // Consumers get this instance by injecting MetadataNetwork; asking for MetadataNetworkImpl by
    // its own type finds no definition.
    single<MetadataNetwork> {
        MetadataNetworkImpl(
            okHttpClientProvider = get(),
            dispatcherProvider = get(),
            kirjaBaseUrl = get()
        )
    }
    single<BookshelvesNetwork> {
        BookshelvesNetworkImpl(
            okHttpClientProvider = get(),
            dispatcherProvider = get(),
            kirjaBaseUrl = get()
        )
    }

    single<ReportingNetwork> {
        ReportingNetworkImpl(
            okHttpClientProvider = get(),
            dispatcherProvider = get(),
            kirjaBaseUrl = get()
        )
    }
}
