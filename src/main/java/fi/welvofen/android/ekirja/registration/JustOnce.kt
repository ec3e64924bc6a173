package fi.welvofen.android.ekirja.registration

/**
 * Wrapper for a function that makes sure the function is executed only once.
 */
class JustOnce {

    private var calledAlready = false

    operator fun invoke(callback: () -> Unit) {
        if (calledAlready) {
            return
        }
        // Set before the callback runs, so a callback that re-enters or throws is not run again.
        calledAlready = true
        callback()
    }

}
