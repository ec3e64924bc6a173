package fi.welvofen.ekirja.audioplaybackservice.service

/**
 * Reads nodeId anew on every call; null while none is set.
 */
class StreamStartNodeIdReference(private val adapter: DescriptionAdapter) : () -> Long? {
    override fun invoke(): Long? {
        return adapter.nodeId
    }
}
