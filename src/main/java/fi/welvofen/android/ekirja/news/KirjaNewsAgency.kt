/*
 * Fetches news entries from Contentful, keeps those meant for the current user's audience whose
 * publishing window contains the present moment, and converts them into NewNewsItem values.
 * fetchNews blocks the calling thread twice: once on the first emission of the Rx query, and once
 * on the subscription repository coroutine each time isSubscriber is called.
 */
package fi.welvofen.android.ekirja.news

import com.contentful.java.cda.CDAClient
import fi.welvofen.android.ekirja.BookApplication
import fi.welvofen.android.ekirja.R
import fi.welvofen.kirja.appinterfaces.news.NewNewsItem
import fi.welvofen.kirja.appinterfaces.news.NewsAgency
import fi.welvofen.kirja.appinterfaces.repository.subscription.SubscriptionRepository
import fi.welvofen.kirja.common.util.TimeUtils
import kotlinx.coroutines.runBlocking
import java.util.Date
import java.util.concurrent.TimeUnit

class KirjaNewsAgency(private val subscriptionRepository: SubscriptionRepository) : NewsAgency {

    private val client: CDAClient = CDAClient.builder()
            .setToken("CONTENTFUL_ACCESS_TOKEN_PLACEHOLDER")
            .setSpace("CONTENTFUL_SPACE_ID_PLACEHOLDER")
            .setEndpoint(BookApplication.getAppContext().getString(R.string.contentful_endpoint))
            .build()

    override fun fetchNews(): List<NewNewsItem> {
        // Asks for at most 20 entries mapped to ContentfulNewsItem, newest start date first, so
        // older entries beyond the limit are never seen by the filters below.
        val observable = this.client.observeAndTransform(ContentfulNewsItem::class.java)
                .reverseOrderBy("fields.startDate")
                .limit(MAX_NEWS_ITEMS_FETCHED)
                .all()
        // blockingFirst waits for the first emitted list; null entries are dropped before
        // filtering.
        val newsList = observable.blockingFirst().filterNotNull()
        // isSubscriber runs inside the lambda, so the repository is queried once per entry.
        // Subscribers get "everyone" and "subscribers" items, while others get every item not
        // marked "subscribers", including any other value.
        val filterOutNewsWithWrongAudience =  newsList.filter { if (isSubscriber()) it.visibleForUsers == VISIBILITY_EVERYONE ||
                it.visibleForUsers == VISIBILITY_SUBSCRIBERS
            else it.visibleForUsers != VISIBILITY_SUBSCRIBERS }
        return filterOutNewsWithWrongAudience.filter {
            // Only news whose publishing period contains the current moment
            val now = Date()
            // Both comparisons are strict, so an item whose start or end equals the current
            // instant is excluded.
            now.after(TimeUtils.CONTENTFUL_FORMAT.parse(it.startDate)) &&
                    now.before(TimeUtils.CONTENTFUL_FORMAT.parse(it.endDate))
        }.map {
            // Millisecond timestamps become whole epoch seconds, truncating, e.g. 1500 ms becomes
            // 1 s.
            NewNewsItem(
                    it.title,
                    TimeUnit.MILLISECONDS.toSeconds(TimeUtils.CONTENTFUL_FORMAT.parse(it.startDate).time),
                    it.cover.url(),
                    it.url,
                    TimeUnit.MILLISECONDS.toSeconds(TimeUtils.CONTENTFUL_FORMAT.parse(it.endDate).time),
                    it.category.value
            )
        }
    }

    /**
     * runBlocking holds the calling thread until the suspending getSubscription returns.
     */
    private fun isSubscriber() = runBlocking {
       subscriptionRepository.getSubscription().isActive
    }
}

private const val MAX_NEWS_ITEMS_FETCHED = 20
private const val VISIBILITY_EVERYONE = "everyone"
private const val VISIBILITY_SUBSCRIBERS = "subscribers"
