/*
 * Declares a single registration operation that takes its parameters as a Bundle.
 */
package fi.welvofen.android.ekirja

import android.os.Bundle

interface AccountServiceInterface {
    fun register(parameters: Bundle)
}
