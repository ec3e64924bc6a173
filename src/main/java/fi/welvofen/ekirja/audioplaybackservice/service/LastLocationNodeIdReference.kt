package fi.welvofen.ekirja.audioplaybackservice.service

/**
 * Reads nodeId at each call, giving its current value or null.
 */
class LastLocationNodeIdReference(private val adapter: DescriptionAdapter) : () -> Long? {
    override fun invoke(): Long? {
        return adapter.nodeId
    }
}
