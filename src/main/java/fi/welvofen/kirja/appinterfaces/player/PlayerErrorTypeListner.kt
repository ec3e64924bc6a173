/*
 * Callbacks that each set up an error dialog for network, initialization, simultaneous-streaming
 * or unknown player errors.
 */
package fi.welvofen.kirja.appinterfaces.player

interface PlayerErrorTypeListner {
    fun setUpNetworkErrorDialog()
    fun setUpPlayerIntializationErrorDialog()
    fun setUpPlayerSimultaneousStreamingErrorDialog()
    fun setUpPlayerUnknownErrorDialog()
}
