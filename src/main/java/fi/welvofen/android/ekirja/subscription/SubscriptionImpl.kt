/*
 * Holds one subscription's state, running flag and end string; a null running flag counts as
 * inactive.
 */
package fi.welvofen.android.ekirja.subscription

import fi.welvofen.kirja.appinterfaces.repository.subscription.Subscription
import fi.welvofen.kirja.common.util.TimeUtils
import java.text.ParseException
import java.util.Date

data class SubscriptionImpl(
    override val state: Subscription.State? = null,
    override val running: Boolean? = null,
    override val end: String? = null,
) : Subscription {
    override val isActive: Boolean get() = when (running) {
        null -> false
        else -> running
    }

    @Throws(ParseException::class)
    override fun getEndDate(): Date? = end?.let {
        TimeUtils.ISO_FORMAT.parse(it)
    }
}
