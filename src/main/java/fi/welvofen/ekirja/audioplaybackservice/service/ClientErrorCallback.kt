package fi.welvofen.ekirja.audioplaybackservice.service

/**
 * Turns an error code into a channel send without blocking the caller.
 */
class ClientErrorCallback(private val service: AudioPlaybackService) : (Int) -> Unit {
    override fun invoke(errorCode: Int) {
        // Sending to the channel suspends, so launch a coroutine for it
        service.coroutineLauncher.launch {
            service.errorsToBeSendToClient.send(errorCode)
        }
    }
}
