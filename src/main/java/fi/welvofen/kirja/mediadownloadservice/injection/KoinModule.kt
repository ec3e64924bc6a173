/*
 * Builds a Koin module that wires ExoPlayer offline downloads. A DatabaseProvider backs both the
 * download cache and a single DownloadManager, and an OkHttp data source factory fetches the
 * media. The module also provides notification helpers and the app's MediaDownload implementation.
 */
package fi.welvofen.kirja.mediadownloadservice.injection

import android.app.Application

import com.google.android.exoplayer2.database.DatabaseProvider
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.ui.DownloadNotificationHelper
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory

import fi.welvofen.kirja.appinterfaces.download.MediaDownload
import fi.welvofen.kirja.mediadownloadservice.client.MediaDownloader
import fi.welvofen.kirja.osinterfaces.OkHttpClientProvider

import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

import java.io.File

fun mediaDownloadServiceModule(application: Application): Module = module {
    single { ExoDatabaseProvider(application) as DatabaseProvider }
    // Downloaded media is kept in the "offline" folder of the external files directory
    single<Cache> {
        // NoOpCacheEvictor never evicts anything, so downloads stay until removed. The cache is a
        // single because SimpleCache allows only one instance per folder.
        SimpleCache(File(application.getExternalFilesDir(null), "offline"), NoOpCacheEvictor(), get<DatabaseProvider>())
    }

    factory<DataSource.Factory> { OkHttpDataSourceFactory(get<OkHttpClientProvider>().okHttpClient, "KirjaDownloadManager") }

    single {
        // The get() calls resolve by type to the DatabaseProvider, Cache and DataSource.Factory
        // bindings above.
        DownloadManager(application, get(), get(), get())
    }

    factory {
        // Being a factory, each request gets a new helper; the string is the notification channel
        // id.
        DownloadNotificationHelper(application, "media_download_notification_channel")
    }
    single<MediaDownload> {
        MediaDownloader(androidContext())
    }
}
