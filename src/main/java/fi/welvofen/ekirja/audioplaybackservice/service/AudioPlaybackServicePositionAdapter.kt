/*
 * Adapts the service's suspending position read and seek calls to the synchronous
 * ChapterChanger.Position property.
 */
package fi.welvofen.ekirja.audioplaybackservice.service

import fi.welvofen.ekirja.audioplaybackservice.chapters.ChapterChanger
import kotlinx.coroutines.runBlocking

internal class AudioPlaybackServicePositionAdapter(private val service: AudioPlaybackService) :
    ChapterChanger.Position {
    /**
     * Each get or set blocks the calling thread until the coroutine completes.
     */
    override var position: Long
        get() = runBlocking { service.positionGetCoroutine() }
        set(value) {
            runBlocking { service.positionSeekCoroutine(value) }
        }
}
