/*
 * Broadcasts a NoNewNews signal through a PublishSubject: each trigger call emits a fresh event,
 * and only subscribers already attached receive it.
 */
package fi.welvofen.android.ekirja.eventchannel

import fi.welvofen.android.ekirja.eventchannel.events.NoNewNews

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class NoNewNewsChannel : NoNewNewsProvider {
    private val subject = PublishSubject.create<NoNewNews>()

    override fun triggerNoNewNewsEvent() {
        subject.onNext(NoNewNews())
    }

    override fun getNoNewNewsEvent(): Observable<NoNewNews> = subject
}
