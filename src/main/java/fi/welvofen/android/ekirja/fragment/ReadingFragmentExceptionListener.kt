/*
 * Lets a reading view report initialization failures; the exception may be null.
 */
package fi.welvofen.android.ekirja.fragment

interface ReadingFragmentExceptionListener {
    fun onInitializationException(exception: Exception?)
}
