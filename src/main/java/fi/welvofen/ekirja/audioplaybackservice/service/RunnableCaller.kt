/*
 * Declares a single hook that hands a Runnable to an implementation, which decides how it runs.
 */
package fi.welvofen.ekirja.audioplaybackservice.service

interface RunnableCaller {
    fun callRunnable(runnable: Runnable)
}
