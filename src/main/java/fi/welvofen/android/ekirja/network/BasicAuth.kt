/*
 * Runs a caller's function with the stored details only when basic auth is wanted. The first
 * applyBasicAuth reads intention.isBasicAuthWanted once and swaps impl to afterInitialized, so
 * later calls reuse that answer.
 */
package fi.welvofen.android.ekirja.network

class BasicAuth(
    private val details: Details,
    private val intention: Intention) {

    fun applyBasicAuth(function: (Details) -> Unit) {
        impl(function)
    }

    private var basicAuthIsWanted = false

    private val afterInitialized: (((Details) -> Unit) -> Unit) = { function ->
        if (basicAuthIsWanted) {
            function(details)
        }
    }

    private val initialize: (((Details) -> Unit) -> Unit) = { function ->
        basicAuthIsWanted = intention.isBasicAuthWanted
        impl = afterInitialized
        impl(function)
    }

    /**
     * This must stay below both lambdas, because properties initialize in order and initialize
     * would still be null.
     */
    private var impl: (((Details) -> Unit) -> Unit) = initialize

    data class Details(val username: String, val password: String, val token: String)

    interface Intention {
        val isBasicAuthWanted: Boolean
    }
}
