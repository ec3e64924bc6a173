/*
 * Declares access to an OkHttpClient instance through a read-only property.
 */
package fi.welvofen.kirja.osinterfaces

import okhttp3.OkHttpClient

interface OkHttpClientProvider {
    val okHttpClient: OkHttpClient

}
