/*
 * Contract for a subscription's status: a raw end string with a parsed end date that may throw
 * ParseException, plus running, state and active flags.
 */
package fi.welvofen.kirja.appinterfaces.repository.subscription

import java.text.ParseException
import java.util.Date

interface Subscription {
    enum class State(val stateName: String) {
        TRIALLING("trialling"),
        ACTIVE("active"),
        FULL("full"),
        CANCELLED("cancelled"),
        ENDED("ended");
    }

    companion object {
        /**
         * Eight days in milliseconds: 1000 × 60 × 60 × 24 × 8 = 691,200,000.
         */
        const val INITIAL_VALIDITY_MS = 1000L * 60 * 60 * 24 * 8
    }

    val end: String?

    @Throws(ParseException::class)
    fun getEndDate(): Date?

    val running: Boolean?

    val state: State?

    val isActive: Boolean
}
