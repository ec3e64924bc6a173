/*
 * Posts audiobook and ebook reading reports as maps and returns Unit, discarding any response
 * body.
 */
package fi.welvofen.kirja.network.api

import retrofit2.http.Body
import retrofit2.http.POST

interface ReportingAPI {

    @POST("/api/readingReport/audiobook")
    suspend fun sendAudioBookUsageReports(@Body requestBody: HashMap<String, Any>)

    @POST("/api/readingReport/ebook")
    suspend fun sendEBookUsageReports(@Body requestBody: HashMap<String, Any>)

}
