package fi.welvofen.android.ekirja.network

/**
 * Exception class for logging
 * Use ErrorReporter to log this exception
 */
class PseudoElibException(message: String) : Throwable(message)
