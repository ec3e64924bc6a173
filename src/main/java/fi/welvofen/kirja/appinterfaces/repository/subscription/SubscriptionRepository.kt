/*
 * Contract for reading the subscription once or as a Flow. It also tracks the cache update time
 * and validity, and offers a suspending refresh.
 */
package fi.welvofen.kirja.appinterfaces.repository.subscription

import java.util.Date

import kotlinx.coroutines.flow.Flow

interface SubscriptionRepository {
    suspend fun getSubscription(): Subscription

    val subscription: Flow<Subscription?>

    fun getUpdateTime(): Date

    fun invalidateCacheValidity()

    fun isCacheValid(): Boolean

    suspend fun refreshSubscription()
}
