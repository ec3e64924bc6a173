/*
 * Builds a Koin module that wires the e-book and general reporting components. Each reporting
 * manager is registered once as a single, and its interface bindings resolve to that same
 * instance, so callers using different interfaces share one manager's state. The e-book reporting
 * interface instead gets a fresh decorator chain on each request, still wrapping the shared
 * manager.
 */
package fi.welvofen.android.reporting.injection

import fi.welvofen.android.reporting.EBookReportAdapter
import fi.welvofen.android.reporting.EBookReportingManager
import fi.welvofen.android.reporting.EBookReportingManagerAnimation
import fi.welvofen.android.reporting.EBookReportingManagerThreshold
import fi.welvofen.android.reporting.ReportingManager
import fi.welvofen.android.reportupload.ReportCollector
import fi.welvofen.kirja.appinterfaces.reporting.EBookReporting
import fi.welvofen.kirja.appinterfaces.reporting.EBookReportingManagement
import fi.welvofen.kirja.appinterfaces.reporting.Reporting
import fi.welvofen.kirja.appinterfaces.reporting.ReportingManagement
import org.koin.dsl.module

/**
 * The userStatus lambda is captured here and passed unchanged to ReportCollector, which receives
 * the function itself rather than a value read once.
 */
fun reportingModule(userStatus: () -> Boolean) = module {

    single<EBookReportingManager> {
        EBookReportingManager(
            EBookReportAdapter(
                get(),
                get(),
                get()
            ),
            get(),
            get()
        )
    }
    /**
     * Wraps the shared [EBookReportingManager] in a threshold adapter and
     * then in an animation adapter, both using their default timing value.
     */
    factory<EBookReporting> {
        EBookReportingManagerAnimation(
            EBookReportingManagerThreshold(
                get<EBookReportingManager>(),
                get(),
                errorReporter = get()
            ),
            get(),
            errorReporter = get()
        )
    }

    // Management callers get the undecorated manager, bypassing the threshold and animation
    // wrappers.
    factory<EBookReportingManagement> { get<EBookReportingManager>() }

    single<ReportingManager> { ReportingManager(get(), get(), get()) }

    factory<Reporting> { get<ReportingManager>() }

    factory<ReportingManagement> { get<ReportingManager>() }

    single<ReportCollector> {
        ReportCollector(get(), get(), get(), get(), get(), userStatus)
    }
}
