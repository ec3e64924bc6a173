/*
 * Contract for emitting a NoNewNews event and exposing the stream that carries it.
 */
package fi.welvofen.android.ekirja.eventchannel

import fi.welvofen.android.ekirja.eventchannel.events.NoNewNews

import io.reactivex.Observable

interface NoNewNewsProvider {
    fun triggerNoNewNewsEvent()
    fun getNoNewNewsEvent(): Observable<NoNewNews>
}
