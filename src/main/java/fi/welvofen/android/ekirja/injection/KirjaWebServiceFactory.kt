/*
 * Gives Koin the process-wide WebService instance as a KirjaWebService. The first request
 * initializes it with the Android context, the stored backend URL preferences and the debug flag;
 * later requests skip setup and return the same instance.
 */
package fi.welvofen.android.ekirja.injection

import fi.welvofen.android.ekirja.BookApplication
import fi.welvofen.android.ekirja.network.BackendAccess
import fi.welvofen.android.ekirja.network.KirjaWebService
import fi.welvofen.android.ekirja.network.WebService
import fi.welvofen.android.ekirja.storage.preferences.AppPreferencesHelper
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin factory for [KirjaWebService].
 * Returns the shared WebService instance, initializing it on first use.
 */
@Suppress("ClassName")
internal object KirjaWebServiceFactory : (Scope, DefinitionParameters) -> KirjaWebService {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): KirjaWebService {
        WebService.getInstance().let { service ->
            if (!service.isInitialized) {
                val context = scope.androidContext()
                // AppPreferencesHelper is resolved from Koin and cast to
                // BackendAccess.PersistentUrlProvider, so the registered helper must implement
                // that interface or this throws ClassCastException.
                val preferences = scope.get<AppPreferencesHelper>() as BackendAccess.PersistentUrlProvider
                // Setup runs only while isInitialized is false, so these arguments apply to the
                // first call alone.
                service.initialize(context, preferences, BookApplication.isDebugModeOn())
            }
            return service
        }
    }
}
