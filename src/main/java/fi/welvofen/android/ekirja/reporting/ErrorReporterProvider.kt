/*
 * Lazily builds one shared ErrorReporter from a swappable factory, Crashlytics by default, and
 * reuses it until the factory changes.
 */
package fi.welvofen.android.ekirja.reporting

import fi.welvofen.kirja.appinterfaces.utils.ErrorReporter

object ErrorReporterProvider {
    private var instance: ErrorReporter? = null

    /**
     * First read builds and caches it.
     */
    val reporter: ErrorReporter
        get() = instance ?: reporterFactory().also { instance = it }

    // Replacing the factory drops the cached reporter
    var reporterFactory: () -> ErrorReporter = {
        CrashlyticsErrorReporter()
    }
        set(value) {
            instance = null
            field = value
        }
}
