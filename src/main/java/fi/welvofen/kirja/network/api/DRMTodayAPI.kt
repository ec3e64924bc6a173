/*
 * Retrofit calls for Widevine device provisioning and license requests; each posts an opaque
 * request body and returns the raw response body.
 */
package fi.welvofen.kirja.network.api

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface DRMTodayAPI {

    @POST
    suspend fun provision(
        @Url provisionServerUrl: String,
        @Query(encoded = true, value = "signedRequest") provisionRequestData: String,
        @Body requestBody: RequestBody
    ): ResponseBody

    @Headers("Content-Type: application/octet-stream")
    @POST("/license-proxy-widevine/cenc/")
    suspend fun getLicense(
        @Header("x-dt-custom-data") merchantMetadata: String,
        @Query("assetId") asset: String,
        @Query("logRequestId") logRequestId: String,
        @Body requestBody: RequestBody,
    ): ResponseBody

}
