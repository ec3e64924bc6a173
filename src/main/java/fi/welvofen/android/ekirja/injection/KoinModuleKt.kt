package fi.welvofen.android.ekirja.injection

import android.content.Context
import android.os.Build
import androidx.work.WorkManager
import fi.welvofen.android.ekirja.BuildConfig
import fi.welvofen.android.ekirja.R
import fi.welvofen.android.ekirja.audiobookplayer.repository.BookmarkFactory
import fi.welvofen.android.ekirja.data.daos.AudioBookChapterDao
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
 * Koin builds each single lazily on first lookup and keeps it for the container's life, while a
 * factory builds anew on every lookup, so the order of the definitions here does not matter.
 * Factories that return a single, such as AudioPlaybackSpeedPrefHelper, still hand back that one
 * shared instance.
 */
internal val appModule: Module.() -> Unit = {

    single<DispatcherProvider> { DefaultDispatcherProvider() }
    single<WorkManager> { WorkManager.getInstance(androidContext()) }
    single<AppPreferencesHelper> { AppPreferencesHelper(get(), get(), userManager = get(), get()) }
    single<RemoteConfig> {
        RemoteConfig.bind(androidContext(), get<Context>().getString(R.string.remote_config_url), 2)
    }

    // Room DAO Impls
    single<LicenseDao<License>> { get<NPSDatabase>().licenseDao() }
    single<BookmarkDaoImpl> { get<NPSDatabase>().bookmarkDao() }
    single<BookDao<BookInterface>> { get<NPSDatabase>().bookDao() }
    single<CommonBookDataDao<CommonBookData>> { get<NPSDatabase>().commonBookDataDao() }
    single<AuthorDao<AuthorInterface>> { get<NPSDatabase>().authorDao() }
    single<AudioBookChapterDao> { get<NPSDatabase>().audioBookChapterDao() }
    single<ReportDao<Report>> { get<NPSDatabase>().reportDao() }
    single<EBookReportDao<EBookReport>> { get<NPSDatabase>().eBookReportDao() }

    // Room Database Impls
    single<NPSDatabase> { NPSDatabase.getInstance(androidContext()) }
    single<ReaderDB> { get<NPSDatabase>() }
    single<BookReaderDB> { get<NPSDatabase>() }

    // Repository Impls
    single<LicenseRepository> {
        // Only one LicenseRepository is ever built; AutomaticLicenseUpdater and LicenseRemover
        // resolve to this same object and share its state.
        LicenseRepository(
            bookReaderDB = get<BookReaderDB>(),
            dispatcher = get(),
        )
    }
    single<AutomaticLicenseUpdater> { get<LicenseRepository>() }
    single<LicenseRemover> { get<LicenseRepository>() }
    single<BookRepository> {
        BookRepository(
            appPreferences = get(),
            bookReaderDB = get(),
            dispatcherProvider = get(),
        )
    }
    single<BookmarkSync> { get<BookmarkRepository<BookmarkInterface>>() }
    single<BookmarkRepository<BookmarkInterface>> { BookmarkRepository(get(), get(), get()) }
    single<ChapterRepository> {
        // The DAO is taken from the ReaderDB binding, which resolves to the NPSDatabase single, so
        // both read the same database as the AudioBookChapterDao binding.
        ChapterRepository(
            audioBookChapterDao = get<ReaderDB>().audioBookChapterDao(),
            dispatcherProvider = get<DispatcherProvider>(),
        )
    }

    // Profile
    single<ProfileNetworkRepository> { ProfileNetworkRepositoryImpl(get(), get(), get()) }
    single<ProfileRepository> { ProfileRepositoryImpl(get(), get<ProfileNetworkRepository>()) }
    single<UidRepository> { UidRepositoryImpl(get()) }
    single<UuidRepository> { UuidRepositoryImpl(get()) }
    single<ProfileParser> { ProfileParserImpl(get()) }

    // Utils
    factory<ErrorReporter> { ReaderErrorReporter() }

    // Network Auth
    single<UidCache> { get<UidRepository>() }

    factory<EBookKeyProvider> { EBookKeyProviderImpl() }
    factory<BookmarkFactory> { BookmarkFactoryImpl() }
    single<SubscriptionRepository> {
        SubscriptionRepository(
            appPreferences = get(),
            newsAgency = get(),
            remoteConfig = get()
        )
    }
    factory<Localizations> { LocalizationFetcher(androidContext()) }
    factory<Map<*, *>> { LocalizationFetcherMap(androidContext()) }
    single<SnoozeTimer> {
        // Built once, this timer keeps the first Localizations instance it receives even though
        // Localizations is a factory.
        SnoozeTimerImpl(
            context = androidContext(),
            localizations = get()
        )
    }
    factory<PositionConverterInterface> { PositionConverter() }
    factory<CacheCleaner> { CacheCleanerImpl(androidContext()) }
    factory<AudioPlaybackSpeedPrefHelper> { get<AppPreferencesHelper>() }

    // Player
    factory<PlayerControl> { MediaPlayerControl(get()) }

    // Network setup
    single<BaseUrl> {
        // The unqualified BaseUrl is what a plain get<BaseUrl>() returns; the resource string is
        // read only once, when this single is first built.
        object : BaseUrl {
            override val baseUrl = androidContext().getString(R.string.crisp_base_url)
        }
    }
    single<BaseUrl>(named("DRMToday")) {
        // Only lookups that pass named("DRMToday") get this URL; without the qualifier they get
        // the unqualified BaseUrl above.
        object : BaseUrl {
            override val baseUrl = androidContext().getString(R.string.drm_today_base_url)
        }
    }
    single<UserAgentProvider> {
        val nnc = androidContext().getString(R.string.nn_studios_company)
        val ekirja = androidContext().getString(R.string.app_name)
        val device = Build.DEVICE
        val build = Build.DISPLAY
        val appVersion = BuildConfig.VERSION_NAME
        val artifactVersion = BuildConfig.ARTIFACT_VERSION;
        // With company "C", app "A", device "d1", display "b2", version "1.0" and artifact "3"
        // this gives "C A/d1/b2 app/1.0 artifact/3". Device and build values are read once, when
        // this single is first built.
        val userAgentString = "$nnc $ekirja/$device/$build app/$appVersion artifact/$artifactVersion"
        object : UserAgentProvider {
            override val userAgent: String = userAgentString
        }
    }

    single<UserAgentProvider>(named("userAgentWEbView")) {
        // The qualifier text must match exactly, case included, at every lookup. This agent leaves
        // out the device, build and artifact parts, so with the same values it gives "C A
        // app/1.0".
        val nnc = androidContext().getString(R.string.nn_studios_company)
        val ekirja = androidContext().getString(R.string.app_name)
        val appVersion = BuildConfig.VERSION_NAME
        val userAgentString = "$nnc $ekirja app/$appVersion"
        object : UserAgentProvider {
            override val userAgent: String = userAgentString
        }
    }

    single<NewsAgency> { get<SubscriptionRepository>() }
    single<KirjaWebService> { get<NPSDatabase>().subscriptionDao() }
    single<Credentials> { get<AppPreferencesHelper>() }
}
