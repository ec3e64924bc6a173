/*
 * Starts the app's Koin container by setting global properties, attaching the Android logger and
 * application context, then loading the app module and the network, download, playback, storage
 * and reporting modules. It has to run before any component resolves a dependency through Koin.
 */
package fi.welvofen.android.ekirja.injection

import fi.welvofen.android.ekirja.BookApplication
import fi.welvofen.android.reporting.injection.reportingModule
import fi.welvofen.android.ekirja.network.injection.oldKirjaNetworkModule
import fi.welvofen.android.ekirja.storage.injection.storageModule
import fi.welvofen.ekirja.audioplaybackservice.injection.audioPlaybackServiceModule
import fi.welvofen.kirja.mediadownloadservice.injection.mediaDownloadServiceModule
import fi.welvofen.kirja.network.injection.networkModule
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin

fun startKoin(application: BookApplication) {

    // Kept as a lambda so the reporting module reads the login state each time it calls it, not
    // just once at startup.
    val loggedInProvider = {
        BookApplication.getLoggedInAccount(application.applicationContext) != null
    }

    startKoin {

        // Modules read these values through Koin's property lookup; the player cache size is
        // 300,000,000 bytes.
        properties(mapOf(
            // Settings
            "offline_license_mgmt" to true,
            "exoplayer_cache_size_in_bytes" to 300000000L
        ))

        androidLogger()
        // Factories such as CredentialsFactory and KirjaWebServiceFactory call
        // scope.androidContext(), which depends on this registration.
        androidContext(application)

        modules(
            listOf(
                appModule(),
                networkModule(),
                mediaDownloadServiceModule(application),
                audioPlaybackServiceModule(application),
                oldKirjaNetworkModule(),
                storageModule(),
                reportingModule(loggedInProvider)
            )
        )
    }
}
