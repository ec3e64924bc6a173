/*
 * Derives the subscription from the profile repository's own-profile flow, copying each value into
 * analytics properties and error-reporter keys as it passes. One-shot reads take the flow's first
 * value and fall back to an all-null subscription; a refresh forces a profile update and then
 * reads again. Cache validity is an eight-day window from the profile update time, checked against
 * an injectable clock.
 */
package fi.welvofen.android.ekirja.subscription

import androidx.annotation.VisibleForTesting
import fi.welvofen.android.ekirja.analytics.AnalyticsSender
import fi.welvofen.android.ekirja.analytics.AnalyticsUserProperty
import fi.welvofen.android.ekirja.profile.ProfileRepository
import fi.welvofen.android.ekirja.utils.KirjaLog
import fi.welvofen.kirja.appinterfaces.repository.subscription.Subscription
import fi.welvofen.kirja.appinterfaces.repository.subscription.SubscriptionRepository
import fi.welvofen.kirja.appinterfaces.utils.ErrorReporter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import java.util.Date
import kotlin.time.Duration.Companion.days

class SubscriptionRepositoryImpl(
    private val analyticsSender: AnalyticsSender,
    private val errorReporter: ErrorReporter,
    private val profileRepository: ProfileRepository,
    private val systemTime: () -> Long = System::currentTimeMillis,
) : SubscriptionRepository {
    companion object {
        /**
         * Returned by getSubscription when reading fails or yields null; its isActive is false.
         */
        private val EMPTY = SubscriptionImpl()
    }

    override val subscription: Flow<Subscription?> = profileRepository.me.map {
        // The side effects run for every emission each collector receives; the value passes
        // through unchanged.
        it?.info?.stner.also(::alsoSendToAnalytics).also(::alsoSendToFirebase)
    }

    override suspend fun getSubscription(): Subscription = runCatching {
        subscription.first()
    }.getOrNull() ?: EMPTY

    override suspend fun refreshSubscription() {
        // Failures from the update or the read are only logged, so callers never see an exception.
        runCatching {
            profileRepository.updateMe(true)
            subscription.first().also(::alsoSendToAnalytics)
        }.onFailure {
            KirjaLog.w("SubscriptionRepositoryImpl", "refreshSubscription: ERROR", it)
        }
    }

    override fun invalidateCacheValidity() = profileRepository.invalidateCacheValidity()
    override fun getUpdateTime(): Date = profileRepository.updateTime
    /**
     * Update time plus eight days minus now, clamped to 0..8 days. For example, an update two days
     * ago leaves six days in milliseconds, and one nine days ago leaves 0.
     */
    private fun getValidityInMillis() = getUpdateTime().time
        .minus(systemTime())
        .plus(8.days.inWholeMilliseconds)
        .coerceAtLeast(0L)
        .coerceAtMost(8.days.inWholeMilliseconds)

    /**
     * False once eight or more days have passed; an update time in the future clamps to eight days
     * and stays valid.
     */
    override fun isCacheValid(): Boolean = getValidityInMillis() > 0L

    @VisibleForTesting
    internal fun alsoSendToAnalytics(subscription: Subscription?) = subscription.also {
        analyticsSender.logUserProperty(AnalyticsUserProperty.SUBSCRIPTION_RUNNING, "${subscription?.running ?: false}")
        analyticsSender.logUserProperty(AnalyticsUserProperty.SUBSCRIPTION_END, subscription?.end ?: "-")
        analyticsSender.logUserProperty(AnalyticsUserProperty.SUBSCRIPTION_STATE, subscription?.state?.stateName ?: "-")
    }

    @VisibleForTesting
    internal fun alsoSendToFirebase(subscription: Subscription?) = subscription.also {
        subscription?.also { subscription ->
            subscription.state?.run { errorReporter.setCustomKey("subscription_state", name) }
            subscription.running?.run { errorReporter.setCustomKey("subscription_running", this) }
            subscription.end?.run { errorReporter.setCustomKey("subscription_end", this) }
            errorReporter.setCustomKey("subscription_valid_until", getValidityInMillis())
            errorReporter.setCustomKey("subscription_active", subscription.isActive)
        }
    }
}
