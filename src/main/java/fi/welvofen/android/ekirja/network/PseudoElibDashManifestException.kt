package fi.welvofen.android.ekirja.network

/**
 * Exception class for logging
 * Use ErrorReporter to log this exception
 */
class PseudoElibDashManifestException(msg: String) : Throwable(msg)
