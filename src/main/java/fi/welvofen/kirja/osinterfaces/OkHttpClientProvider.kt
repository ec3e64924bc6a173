package fi.welvofen.kirja.osinterfaces

import okhttp3.OkHttpClient

interface OkHttpClientProvider {
    /**
     * The client is nullable, so callers must handle the case where none is returned.
     */
    fun getOkHttpClient(): OkHttpClient?

}
