/*
 * Forwards error reports, log lines, custom keys and the user identifier straight to Firebase
 * Crashlytics, one call per method with no buffering or filtering.
 */
package fi.welvofen.android.ekirja.reporting

import com.google.firebase.crashlytics.FirebaseCrashlytics
import fi.welvofen.kirja.appinterfaces.utils.ErrorReporter

class CrashlyticsErrorReporter : ErrorReporter {
    /**
     * Looked up on every access rather than stored, so each call goes to whatever instance
     * getInstance() returns at that moment.
     */
    private val crashlytics: FirebaseCrashlytics
        get() = FirebaseCrashlytics.getInstance()

    override fun logException(throwable: Throwable) {
        crashlytics.recordException(throwable);
    }

    override fun log(msg: String) {
        crashlytics.log(msg);
    }

    override fun setCustomKey(key: String, value: String) {
        crashlytics.setCustomKey(key, value);
    }

    /**
     * Each overload passes its value type through unchanged, so the key keeps the type the caller
     * chose.
     */
    override fun setCustomKey(key: String, value: Boolean) {
        crashlytics.setCustomKey(key, value);
    }

    override fun setCustomKey(key: String, value: Double) {
        crashlytics.setCustomKey(key, value);
    }

    override fun setCustomKey(key: String, value: Float) {
        crashlytics.setCustomKey(key, value);
    }

    override fun setCustomKey(key: String, value: Int) {
        crashlytics.setCustomKey(key, value);
    }

    override fun setCustomKey(key: String, value: Long) {
        crashlytics.setCustomKey(key, value);
    }

    override fun setUserIdentifier(identifier: String) {
        crashlytics.setUserId(identifier);
    }
}
