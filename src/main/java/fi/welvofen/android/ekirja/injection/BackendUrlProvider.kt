package fi.welvofen.android.ekirja.injection

import fi.welvofen.android.ekirja.R
import fi.welvofen.android.ekirja.network.BackendAccess

import org.koin.android.ext.koin.androidContext
import org.koin.core.scope.Scope

/** Picks the production licence server only when the app backend is the production one. */
class BackendUrlProvider(private val scope: Scope) : BackendAccess.PersistentUrlProvider {
    override val backendUrl: String get() {
        val prodDomain = scope.androidContext().resources.getString(R.string.server_uri_domain_prod)
        // Exact string match: any other backend url, even one differing only by a trailing slash,
        // gets the staging licence server.
        return if (scope.createKirjaBackendAccess().url() == prodDomain) {
            "https://lic.drmtoday.com"
        } else "https://lic.staging.drmtoday.com"
    }
}
