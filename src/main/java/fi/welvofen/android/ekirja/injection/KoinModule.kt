/*
 * Registers the app's dependency bindings in a Koin module. Each factory entry builds a fresh
 * object on every lookup, while each single entry builds one object on first lookup and hands it
 * out afterwards. Constructors pull their own dependencies with get(), so bindings resolve lazily
 * and their order inside the module does not matter; a missing binding fails only when a lookup
 * first reaches it. Backend access is built by a Scope extension that reads the preferences
 * binding and a server domain string, and is exposed both as itself and as Network.
 */
package fi.welvofen.android.ekirja.injection

import androidx.work.WorkManager
import com.google.android.exoplayer2.upstream.DataSource
import fi.welvofen.android.ekirja.BookApplication
import fi.welvofen.android.ekirja.R
import fi.welvofen.android.ekirja.account.BookmarkSyncImpl
import fi.welvofen.android.ekirja.audiobookplayer.LicenseRemoverImpl
import fi.welvofen.android.ekirja.coroutines.DefaultDispatchers
import fi.welvofen.android.ekirja.data.adapters.BookReaderDBAdapter
import fi.welvofen.android.ekirja.data.adapters.ReaderDBAdapter
import fi.welvofen.android.ekirja.network.BackendAccess
import fi.welvofen.android.ekirja.storage.NPSDatabase
import fi.welvofen.android.ekirja.storage.preferences.AppPreferencesHelper
import fi.welvofen.kirja.appinterfaces.authorization.UidCache
import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider
import fi.welvofen.kirja.appinterfaces.download.MediaDownload
import fi.welvofen.kirja.appinterfaces.network.BaseUrl
import fi.welvofen.kirja.appinterfaces.network.Network
import fi.welvofen.kirja.appinterfaces.player.AutomaticLicenseUpdater
import fi.welvofen.kirja.appinterfaces.player.License
import fi.welvofen.kirja.appinterfaces.player.LicenseDao
import fi.welvofen.kirja.appinterfaces.player.LicenseRemover
import fi.welvofen.kirja.appinterfaces.player.LicenseRepository
import fi.welvofen.kirja.appinterfaces.reporting.EBookReport
import fi.welvofen.kirja.appinterfaces.reporting.EBookReportDao
import fi.welvofen.kirja.appinterfaces.reporting.Report
import fi.welvofen.kirja.appinterfaces.reporting.ReportDao
import fi.welvofen.kirja.appinterfaces.repository.book.BookReaderDB
import fi.welvofen.kirja.appinterfaces.repository.book.BookRepository
import fi.welvofen.kirja.appinterfaces.repository.book.BookmarkSync
import fi.welvofen.kirja.appinterfaces.repository.book.ReaderDB
import fi.welvofen.kirja.appinterfaces.utils.ErrorReporter
import fi.welvofen.kirja.injection.KoinQualifiers
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * Each call builds a new module object. Lookups into it need an Android context registered with
 * the container, because several entries call androidApplication() or androidContext().
 */
fun appModule() = module {
  // A new DefaultDispatchers is created for every injection, so callers do not share one instance.
  factory<DispatcherProvider> { DefaultDispatchers() }
  // WorkManager.getInstance already returns the process-wide manager, so repeated factory lookups
  // still share one WorkManager.
  factory { WorkManager.getInstance(androidApplication()) }
  // bind adds Network as a second lookup type for the same single instance, so get<Network>() and
  // get<BackendAccess>() return one shared object.
  single { createKirjaBackendAccess() } bind Network::class

  // DB injections
  factory { BookApplication.getDatabase().audioBookChapterDao() }
  // Koin keys this binding by the erased ReportDao class, so the Report type argument is not
  // checked when the cast runs or when the binding is resolved.
  factory { BookApplication.getDatabase().reportingDao() as ReportDao<Report> }
  factory { BookApplication.getDatabase().eBookReportingDao() as EBookReportDao<EBookReport> }
  // Because this is a factory, every lookup constructs a new NPSDatabase over the application
  // context.
  factory { NPSDatabase(androidApplication()) }
  factory<ReaderDB> { ReaderDBAdapter(BookApplication.getDatabase().readerDao()) }
  factory<BookReaderDB> { BookReaderDBAdapter(BookApplication.getDatabase().bookReaderDao()) }
  factory(definition = LicenseDaoFactory)
  factory(definition = BookmarkDaoFactory)
  factory(definition = BookDaoFactory)
  factory(definition = CommonBookDataDaoFactory)
  factory(definition = AuthorDaoFactory)

  // Repositories
  single<LicenseRepository> {
    // Every argument is resolved from this container on the first lookup of LicenseRepository. The
    // Network argument is the BackendAccess single bound above.
    fi.welvofen.android.ekirja.audiobookplayer.repository.LicenseRepositoryImpl(
        dispatcherProvider = get<DispatcherProvider>(),
        licenseDB = get<LicenseDao<License>>(),
        errorReporter = get<ErrorReporter>(),
        uidCache = get<UidCache>(),
        network = get<Network>(),
        dataSourceFactory = get<DataSource.Factory>(),
        mediaDownload = get<MediaDownload>(),
    )
  }
  single<AutomaticLicenseUpdater> {
    // get() infers the type it resolves from the constructor parameter, so this line depends on
    // that parameter's declared type.
    fi.welvofen.android.ekirja.audiobookplayer.repository.AutomaticLicenseUpdaterImpl(get())
  }
  single<LicenseRemover> { LicenseRemoverImpl(get(), get(), get(), get()) }
  single<BookRepository> {
    fi.welvofen.android.ekirja.audiobookplayer.repository.BookRepositoryImpl(get(), get(), get())
  }
  single<BookmarkSync> { BookmarkSyncImpl(get()) }
  single(definition = BookmarkRepositoryDefinition)
  single(definition = ChapterRepositoryDefinition)
  single(definition = SubscriptionRepositoryDefinition)
  factory(definition = BookmarkFactoryDefinition)
  factory(definition = PositionConverterDefinition)

  // Profile
  single(definition = ProfileNetworkRepositoryDefinition)
  single(definition = ProfileRepositoryDefinition)
  single(definition = ProfileParserDefinition)
  single(definition = UidRepositoryDefinition)
  single(definition = UuidRepositoryDefinition)
  single(definition = UidCacheDefinition)

  // Settings, utils and player
  single(definition = AppPreferencesHelperDefinition)
  factory(definition = AudioPlaybackSpeedPrefHelperDefinition)
  single(definition = RemoteConfigDefinition)
  factory(definition = ErrorReporterDefinition)
  factory(definition = EBookKeyProviderDefinition)
  factory(definition = LocalizationsDefinition)
  factory(definition = DownloadStringResourcesDefinition)
  single(definition = SnoozeTimerDefinition)
  factory(definition = CacheCleanerDefinition)
  factory(definition = PlayerDefinition)
  single(definition = NewsAgencyFactory)

  // Network
  single(definition = BaseUrlDefinition)
  // Only a lookup that passes this qualifier receives this instance; unqualified BaseUrl lookups
  // never reach it.
  single<BaseUrl>(named(KoinQualifiers.drmTodayBackendAccess)) {
    // The licence server address is the drm_today_base_url setting, as in KoinModuleKt.
    val baseUrl = androidContext().getString(R.string.drm_today_base_url)
    // The string is read once, when the single is first created, so url() keeps returning that
    // captured value afterwards.
    object : BaseUrl { override fun url() = baseUrl }
  }
  single(definition = ServerUserAgentProviderDefinition)
  single(named(KoinQualifiers.userAgentWebView), definition = DefaultUserAgentProviderDefinition)
  single(definition = KirjaWebServiceFactory)
  single(definition = CredentialsFactory)
}

/**
 * This is written as a Scope extension so it can call get() and androidContext() inside the single
 * definition that invokes it.
 */
internal fun Scope.createKirjaBackendAccess(): BackendAccess {
  val preferences: AppPreferencesHelper = get()
  val app = androidContext()
  // The production domain string is always used here; no other environment is selected.
  val environment = app.resources.getString(R.string.server_uri_domain_prod)
  return BackendAccess(preferences, environment)
}
