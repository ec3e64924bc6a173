package fi.welvofen.ekirja.audioplaybackservice.service

/**
 * Reads nodeId at call time, so the value can change between calls.
 */
class UsageNodeIdReference(private val adapter: DescriptionAdapter) : () -> Long? {
    override fun invoke(): Long? {
        return adapter.nodeId
    }
}
