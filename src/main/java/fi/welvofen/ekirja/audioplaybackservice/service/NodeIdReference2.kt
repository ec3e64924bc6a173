package fi.welvofen.ekirja.audioplaybackservice.service

/**
 * Reads nodeId anew on every call; null while none is set.
 */
class NodeIdReference2(private val adapter: DescriptionAdapter) : () -> Long? {
    override fun invoke(): Long? {
        return adapter.nodeId
    }
}
