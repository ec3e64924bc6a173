/*
 * Compares the current base URL with three domain strings that are read once from resources at
 * construction. Each check calls baseUrl.url() again. A URL matching none of the three makes all
 * checks return false.
 */
package fi.welvofen.android.ekirja.network

import android.content.Context
import fi.welvofen.android.ekirja.R

import fi.welvofen.kirja.appinterfaces.network.BaseUrl

class BackendEnvironmentImpl(
    private val context: Context,
    private val baseUrl: BaseUrl): BackendEnvironment {

    private val uriProduction: String = getStringResource(R.string.server_uri_domain_prod)
    private val uriQa: String = getStringResource(R.string.server_uri_domain_qa)
    private val uriDevelopment: String = getStringResource(R.string.server_uri_domain_dev)

    override fun isProduction() = baseUrl.url() == uriProduction

    override fun isQa() = baseUrl.url() == uriQa

    override fun isDevelopment() = baseUrl.url() == uriDevelopment

    private fun getStringResource(id: Int): String {
        return context.resources.getString(id)
    }
}
