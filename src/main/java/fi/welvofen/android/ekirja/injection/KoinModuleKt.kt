/*
 * Registers the app's dependency graph with Koin. Each single is built once, on its first lookup,
 * and then shared, while each factory builds a new instance on every lookup. Constructors pull
 * their collaborators through get(), which Koin resolves by the requested type, so the order of
 * declarations here does not matter and a missing binding only surfaces when something that needs
 * it is first created. Most DAO bindings come from BookApplication.getDatabase() rather than from
 * the NPSDatabase single, and several bindings are delegated to named definition objects. BaseUrl
 * and UserAgentProvider each have an unqualified and a qualified binding, so callers choose
 * between them by passing the qualifier, and the AudioPlaybackSpeedPrefHelper factory returns the
 * shared AppPreferencesHelper single rather than a new object.
 */
package fi.welvofen.android.ekirja.injection

import android.content.Context
import android.os.Build
import androidx.work.WorkManager
import fi.welvofen.android.ekirja.BuildConfig
import fi.welvofen.android.ekirja.BookApplication
import fi.welvofen.android.ekirja.R
import fi.welvofen.android.ekirja.account.BookmarkSyncImpl
import fi.welvofen.android.ekirja.analytics.GoogleApiHelper
import fi.welvofen.android.ekirja.audiobookplayer.LicenseRemoverImpl
import fi.welvofen.android.ekirja.audiobookplayer.repository.AutomaticLicenseUpdaterImpl
import fi.welvofen.android.ekirja.audiobookplayer.repository.BookRepositoryImpl
import fi.welvofen.android.ekirja.audiobookplayer.repository.LicenseRepositoryImpl
import fi.welvofen.android.ekirja.audiobookplayer.repository.chapterrepository.AudioBookChapterStorageAdapter
import fi.welvofen.android.ekirja.audiobookplayer.repository.chapterrepository.ChapterRepositoryImpl
import fi.welvofen.android.ekirja.audiobookplayer.uilogic.PositionConverter
import fi.welvofen.android.ekirja.audiobookplayer.uilogic.SnoozeTimerImpl
import fi.welvofen.android.ekirja.coroutines.DefaultDispatchers
import fi.welvofen.android.ekirja.audiobookplayer.repository.BookmarkFactory
import fi.welvofen.android.ekirja.data.daos.AudioBookChapterDao
import fi.welvofen.android.ekirja.data.adapters.BookReaderDBAdapter
import fi.welvofen.android.ekirja.data.adapters.ReaderDBAdapter
import fi.welvofen.android.ekirja.data.daos.BookmarkDaoImpl
import fi.welvofen.android.ekirja.network.KirjaWebService
import fi.welvofen.android.ekirja.profile.ProfileNetworkRepository
import fi.welvofen.android.ekirja.profile.ProfileParser
import fi.welvofen.android.ekirja.profile.ProfileRepository
import fi.welvofen.android.ekirja.profile.UidRepository
import fi.welvofen.android.ekirja.profile.UuidRepository
import fi.welvofen.android.ekirja.reader.EBookKeyProvider
import fi.welvofen.android.ekirja.service.RemoteConfig
import fi.welvofen.android.ekirja.storage.NPSDatabase
import fi.welvofen.android.ekirja.storage.preferences.AppPreferencesHelper
import fi.welvofen.android.ekirja.subscription.SubscriptionRepositoryImpl
import fi.welvofen.kirja.appinterfaces.authorization.Credentials
import fi.welvofen.kirja.appinterfaces.authorization.UidCache
import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider
import fi.welvofen.kirja.appinterfaces.network.BaseUrl
import fi.welvofen.kirja.appinterfaces.network.UserAgentProvider
import fi.welvofen.kirja.appinterfaces.news.NewsAgency
import fi.welvofen.kirja.appinterfaces.player.AudioPlaybackSpeedPrefHelper
import fi.welvofen.kirja.appinterfaces.player.AutomaticLicenseUpdater
import fi.welvofen.kirja.appinterfaces.player.CacheCleaner
import fi.welvofen.kirja.appinterfaces.player.License
import fi.welvofen.kirja.appinterfaces.player.LicenseDao
import fi.welvofen.kirja.appinterfaces.player.LicenseRemover
import fi.welvofen.kirja.appinterfaces.player.LicenseRepository
import fi.welvofen.kirja.appinterfaces.player.PlayerControl
import fi.welvofen.kirja.appinterfaces.player.SnoozeTimer
import fi.welvofen.kirja.appinterfaces.reporting.EBookReport
import fi.welvofen.kirja.appinterfaces.reporting.EBookReportDao
import fi.welvofen.kirja.appinterfaces.reporting.Report
import fi.welvofen.kirja.appinterfaces.reporting.ReportDao
import fi.welvofen.kirja.appinterfaces.repository.book.AuthorDao
import fi.welvofen.kirja.appinterfaces.repository.book.AuthorInterface
import fi.welvofen.kirja.appinterfaces.repository.book.BookDao
import fi.welvofen.kirja.appinterfaces.repository.book.BookInterface
import fi.welvofen.kirja.appinterfaces.repository.book.BookReaderDB
import fi.welvofen.kirja.appinterfaces.repository.book.BookRepository
import fi.welvofen.kirja.appinterfaces.repository.book.BookmarkInterface
import fi.welvofen.kirja.appinterfaces.repository.book.BookmarkRepository
import fi.welvofen.kirja.appinterfaces.repository.book.BookmarkSync
import fi.welvofen.kirja.appinterfaces.repository.book.CommonBookData
import fi.welvofen.kirja.appinterfaces.repository.book.CommonBookDataDao
import fi.welvofen.kirja.appinterfaces.repository.book.ReaderDB
import fi.welvofen.kirja.appinterfaces.repository.chapter.ChapterRepository
import fi.welvofen.kirja.appinterfaces.repository.chapter.PositionConverterInterface
import fi.welvofen.kirja.appinterfaces.repository.subscription.SubscriptionRepository
import fi.welvofen.kirja.appinterfaces.utils.ErrorReporter
import fi.welvofen.kirja.appinterfaces.utils.Localizations
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.qualifier.named

/**
 * Typed as an extension lambda on Module, so these bindings are registered only when the lambda is
 * invoked with a Module receiver. Being internal keeps it visible only inside this Kotlin module.
 */
internal val appModule: Module.() -> Unit = {

    single<DispatcherProvider> { DefaultDispatchers() }
    single<WorkManager> { WorkManager.getInstance(androidContext()) }
    single<AppPreferencesHelper>(definition = AppPreferencesHelperDefinition)
    single<RemoteConfig> {
        // Built with no arguments, so this single depends on nothing else in the graph and is
        // created once, the first time any consumer asks for RemoteConfig.
        RemoteConfig()
    }

    // Room DAO Impls
    single<LicenseDao<License>>(definition = LicenseDaoFactory)
    single<BookmarkDaoImpl>(definition = BookmarkDaoFactory)
    single<BookDao<BookInterface>>(definition = BookDaoFactory)
    single<CommonBookDataDao<CommonBookData>>(definition = CommonBookDataDaoFactory)
    single<AuthorDao<AuthorInterface>>(definition = AuthorDaoFactory)
    single<AudioBookChapterDao> { BookApplication.getDatabase().audioBookChapterDao() }
    single<ReportDao<Report>> { BookApplication.getDatabase().reportingDao() as ReportDao<Report> }
    single<EBookReportDao<EBookReport>> { BookApplication.getDatabase().eBookReportingDao() as EBookReportDao<EBookReport> }

    // Room Database Impls
    single<NPSDatabase> { NPSDatabase(androidContext()) }
    single<ReaderDB> { ReaderDBAdapter(BookApplication.getDatabase().readerDao()) }
    single<BookReaderDB> { BookReaderDBAdapter(BookApplication.getDatabase().bookReaderDao()) }

    // Repository Impls
    single<LicenseRepository> {
        // Every argument is looked up by its parameter type. errorReporter resolves to the
        // ErrorReporter factory, so this repository receives its own fresh reporter, while
        // dispatcherProvider and uidCache are the shared singles declared in this module.
        LicenseRepositoryImpl(
            dispatcherProvider = get(),
            licenseDB = get(),
            errorReporter = get(),
            uidCache = get(),
            network = get(),
            dataSourceFactory = get(),
            mediaDownload = get(),
        )
    }
    single<AutomaticLicenseUpdater> { AutomaticLicenseUpdaterImpl(get()) }
    single<LicenseRemover> { LicenseRemoverImpl(get(), get(), get(), get()) }
    single<BookRepository> {
        // Receives the same BookDao and CommonBookDataDao singles that every other consumer
        // resolving those types receives, so it shares those DAO instances rather than owning
        // separate ones.
        BookRepositoryImpl(
            bookDao = get(),
            commonBookDataDao = get(),
            dispatcherProvider = get(),
        )
    }
    single<BookmarkSync> { BookmarkSyncImpl(get()) }
    single<BookmarkRepository<BookmarkInterface>>(definition = BookmarkRepositoryDefinition)
    single<ChapterRepository> {
        // The storage wraps the AudioBookChapterDao binding, so both read the same Room database.
        ChapterRepositoryImpl(
            metadataNetwork = get(),
            storage = AudioBookChapterStorageAdapter(get<AudioBookChapterDao>()),
            dispatcherProvider = get<DispatcherProvider>(),
        )
    }

    // Profile
    single<ProfileNetworkRepository>(definition = ProfileNetworkRepositoryDefinition)
    single<ProfileRepository>(definition = ProfileRepositoryDefinition)
    single<UidRepository>(definition = UidRepositoryDefinition)
    single<UuidRepository>(definition = UuidRepositoryDefinition)
    single<ProfileParser>(definition = ProfileParserDefinition)

    // Utils
    factory<ErrorReporter>(definition = ErrorReporterDefinition)

    // Network Auth
    single<UidCache>(definition = UidCacheDefinition)

    factory<EBookKeyProvider>(definition = EBookKeyProviderDefinition)
    factory<BookmarkFactory>(definition = BookmarkFactoryDefinition)
    single<SubscriptionRepository> {
        // analyticsSender is read from GoogleApiHelper.instance once, when this single is built,
        // outside Koin, so overriding a binding cannot replace it. profileRepository is the
        // ProfileRepository single registered in the Profile group above.
        SubscriptionRepositoryImpl(
            analyticsSender = GoogleApiHelper.instance,
            errorReporter = get(),
            profileRepository = get()
        )
    }
    factory<Localizations>(definition = LocalizationsDefinition)
    factory<Map<*, *>>(definition = DownloadStringResourcesDefinition)
    single<SnoozeTimer> {
        // Built once, so every lookup shares this timer and its state.
        SnoozeTimerImpl(
            dispatcherProvider = get()
        )
    }
    factory<PositionConverterInterface> { PositionConverter(get()) }
    factory<CacheCleaner>(definition = CacheCleanerDefinition)
    factory<AudioPlaybackSpeedPrefHelper> { get<AppPreferencesHelper>() }

    // Player
    factory<PlayerControl>(definition = PlayerDefinition)

    // Network setup
    single<BaseUrl> {
        // The string resource is read once, when this single is first requested, and url() returns
        // that stored value afterwards. This unqualified binding is what a plain get<BaseUrl>()
        // yields.
        object : BaseUrl {
            val baseUrl = androidContext().getString(R.string.crisp_base_url)
            override fun url() = baseUrl
        }
    }
    single<BaseUrl>(named("DRMToday")) {
        // Same shape as the unqualified BaseUrl, but registered under a qualifier, so it is
        // returned only to lookups that pass named() with that same name. A caller that omits the
        // qualifier gets the other URL instead.
        object : BaseUrl {
            val baseUrl = androidContext().getString(R.string.drm_today_base_url)
            override fun url() = baseUrl
        }
    }
    single<UserAgentProvider> {
        // Assembled once from two string resources, the device fields and the build config.
        // Written with placeholders, the result reads "<company> <app>/<DEVICE>/<DISPLAY>
        // app/<VERSION_NAME> artifact/<ARTIFACT_VERSION>", with a single space separating the
        // company from the rest.
        val nnc = androidContext().getString(R.string.nn_studios_company)
        val ekirja = androidContext().getString(R.string.app_name)
        val device = Build.DEVICE
        val build = Build.DISPLAY
        val appVersion = BuildConfig.VERSION_NAME
        val artifactVersion = BuildConfig.ARTIFACT_VERSION;
        val userAgentString = "$nnc $ekirja/$device/$build app/$appVersion artifact/$artifactVersion"
        object : UserAgentProvider {
            /**
             * userAgent is a stored property, so every read returns the string built when this
             * single was created and does not recompute it.
             */
            override val userAgent: String = userAgentString
        }
    }

    single<UserAgentProvider>(named("userAgentWEbView")) {
        // Shorter variant for the qualified lookup. It drops the device, display and artifact
        // parts, giving "<company> <app> app/<VERSION_NAME>". Callers must request it by its
        // qualifier name exactly as spelled, including its mixed case, or they receive the full
        // unqualified user agent instead.
        val nnc = androidContext().getString(R.string.nn_studios_company)
        val ekirja = androidContext().getString(R.string.app_name)
        val appVersion = BuildConfig.VERSION_NAME
        val userAgentString = "$nnc $ekirja app/$appVersion"
        object : UserAgentProvider {
            override val userAgent: String = userAgentString
        }
    }

    single<NewsAgency>(definition = NewsAgencyFactory)
    single<KirjaWebService>(definition = KirjaWebServiceFactory)
    single<Credentials>(definition = CredentialsFactory)
}
