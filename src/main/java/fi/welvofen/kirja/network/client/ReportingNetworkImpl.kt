/*
 * Sends reading-usage reports for audiobooks and e-books to the server. Both calls share one
 * lazily built Retrofit client with a Gson converter and the provided OkHttp client, and both run
 * on the IO dispatcher. Each report list is first regrouped per book by the list extensions in
 * this package. It is then wrapped under a single readingReports key, so the JSON body is an
 * object holding that array.
 */
package fi.welvofen.kirja.network.client

import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider
import fi.welvofen.kirja.appinterfaces.network.BaseUrl
import fi.welvofen.kirja.appinterfaces.network.ReportingNetwork
import fi.welvofen.kirja.appinterfaces.reporting.EBookReport
import fi.welvofen.kirja.appinterfaces.reporting.Report
import fi.welvofen.kirja.network.api.ReportingAPI
import fi.welvofen.kirja.osinterfaces.OkHttpClientProvider
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ReportingNetworkImpl(
    private val okHttpClientProvider: OkHttpClientProvider,
    private val dispatcherProvider: DispatcherProvider,
    private val kirjaBaseUrl: BaseUrl
) : ReportingNetwork {

    /**
     * This is fetched from the provider only when the Retrofit client is first built.
     */
    private val okHttpClient: OkHttpClient by lazy {
        okHttpClientProvider.okHttpClient
    }

    /**
     * Gson serializes the HashMap request bodies into JSON objects, and both send methods share
     * this one client.
     */
    private val reportingRetrofitClient: ReportingAPI by lazy {
        Retrofit.Builder()
            .baseUrl(kirjaBaseUrl.url())
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
            .create(ReportingAPI::class.java)
    }

    override suspend fun sendAudioBookUsageReports(reports: List<Report>) {
        withContext(dispatcherProvider.io) {
            // The per-book grouping happens here, on the caller's list, before the request is
            // sent.
            reportingRetrofitClient.sendAudioBookUsageReports(
                hashMapOf<String, Any>("readingReports" to reports.toReadingReportItemList())
            )
        }
    }

    override suspend fun sendEBookUsageReports(reports: List<EBookReport>) {
        withContext(dispatcherProvider.io) {
            reportingRetrofitClient.sendEBookUsageReports(
                hashMapOf<String, Any>("readingReports" to reports.toReadingReportItemListFromEBookReports())
            )
        }
    }

}
