/*
 * Relays speed values from giveSpeed to collectors of speed() through one buffered channel, and
 * close() ends the stream.
 */
package fi.welvofen.ekirja.audioplaybackservice.client

import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * Coroutine channel flow to be able to deliver speed changes.
 */
class SpeedFlow(private val dispatcherProvider: DispatcherProvider) {
    private val channel = Channel<Float>(Channel.BUFFERED)

    suspend fun giveSpeed(newValueForSpeed: Float) = channel.send(newValueForSpeed)

    fun speed(): Flow<Float> = flow {
        // Each value is consumed once, so concurrent collectors split the values between them, and
        // the loop ends after close() once the buffer drains.
        for (value in channel) {
            emit(value)
        }
    }.flowOn(dispatcherProvider.default)

    fun close() {
        channel.close()
    }
}
