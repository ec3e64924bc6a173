package fi.welvofen.ekirja.audioplaybackservice.service

/**
 * Reflects the adapter's current nodeId each call, null when unset.
 */
class ReadStatusNodeIdReference(private val adapter: DescriptionAdapter) : () -> Long? {
    override fun invoke(): Long? {
        return adapter.nodeId
    }
}
