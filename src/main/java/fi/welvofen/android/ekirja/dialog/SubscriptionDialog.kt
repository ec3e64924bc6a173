package fi.welvofen.android.ekirja.dialog

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import fi.welvofen.android.ekirja.MainActivity
import fi.welvofen.android.ekirja.R
import fi.welvofen.android.ekirja.utils.KirjaLog
import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider
import fi.welvofen.kirja.appinterfaces.network.BaseUrl
import fi.welvofen.kirja.appinterfaces.repository.book.BookInterface
import fi.welvofen.kirja.appinterfaces.repository.subscription.SubscriptionRepository
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent.get

/**
 * Shows subscription dialog when user will access a subscription book, if
 * 1. User does not have an active subscription
 * 2. Subscription cache has expired
 *
 * @param activity Activity where the book will be opened from
 * @param book Book to access
 * @param dispatcherProvider Coroutine dispatcher provider, defaults to DispatcherProvider
 * @param subscriptionRepository Subscription repository of user, defaults to subscriptionRepository
 * @return True if a dialog was shown, otherwise false
 */
suspend fun showSubscriptionEndedOnBookOpeningDialogIfNeeded(
    activity: Activity,
    book: BookInterface,
    dispatcherProvider: DispatcherProvider = get(DispatcherProvider::class.java),
    subscriptionRepository: SubscriptionRepository = get(SubscriptionRepository::class.java),
): Boolean {
    // Bought books are never gated, so no dialog is shown and false tells the caller to go on.
    if (book.isSubscriptionBook.not()) {
        KirjaLog.v("showSubscriptionEndedOnBookOpeningDialogIfNeeded", "Opening NON-subscription (bought) book")
        return false
    }
    KirjaLog.v("showSubscriptionEndedOnBookOpeningDialogIfNeeded", "Accessing subscription book")

    val hasSubscription = subscriptionRepository.getSubscription().isActive

    return when {
        !hasSubscription -> {
            showSubscriptionEndedOnBookOpeningDialog(activity, book, dispatcherProvider)
            KirjaLog.i("showSubscriptionEndedOnBookOpeningDialogIfNeeded", "Show subscription dialog, because no subscription")
            true
        }
        // Only reached with an active subscription: a valid cache lets the book open without a
        // dialog, and a stale one shows the cache-expired dialog instead.
        subscriptionRepository.isCacheValid() -> false
        else -> {
            showSubscriptionCacheExpiredOnBookOpeningDialog(activity, dispatcherProvider)
            KirjaLog.i("showSubscriptionEndedOnBookOpeningDialogIfNeeded", "Show subscription dialog, because cached value has expired")
            true
        }
    }
}

/**
 * Shows subscription dialog when subscription cache has expired
 *
 * @param activity Activity where dialog should be show
 * @param dispatcherProvider Coroutine dispatcher provider, defaults to DispatcherProvider
 */
suspend fun showSubscriptionCacheExpiredOnBookOpeningDialog(
    activity: Activity,
    dispatcherProvider: DispatcherProvider = get(DispatcherProvider::class.java)
) {
    // Inflating and showing views has to run on the main thread, so this switches there whatever
    // dispatcher the caller is on.
    withContext(dispatcherProvider.main) {
        val builder = MaterialAlertDialogBuilder(activity)
        // Inflated with no parent because the dialog supplies the container once the view is set.
        val dialogLayout = activity.layoutInflater.inflate(R.layout.frag_subscription_cache_expired, null)
        val closeButton = dialogLayout.findViewById(R.id.close) as ImageButton

        builder.setView(dialogLayout)
        builder.setCancelable(true)

        val dialog = builder.create()

        closeButton.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }
}

/**
 * Shows subscription dialog when user will access a subscription book but does not have subscription
 *
 * @param activity Activity where dialog should be show
 * @param book Book to access
 * @param dispatcherProvider Coroutine dispatcher provider, defaults to DispatcherProvider
 */
suspend fun showSubscriptionEndedOnBookOpeningDialog(
    activity: Activity,
    book: BookInterface,
    dispatcherProvider: DispatcherProvider = get(DispatcherProvider::class.java)
) {
    // Switches to the main dispatcher because the caller may be on a background dispatcher and
    // view work must run on the main thread.
    withContext(dispatcherProvider.main) {
        val builder = MaterialAlertDialogBuilder(activity)
        val dialogLayout = activity.layoutInflater.inflate(R.layout.frag_subscription_expired, null)
        val subscribeButton = dialogLayout.findViewById(R.id.activate_button) as Button
        val buyBookButton = dialogLayout.findViewById(R.id.buy_button) as Button
        val closeButton = dialogLayout.findViewById(R.id.close) as ImageButton

        // Without a current price the button falls back to the label that shows no price.
        buyBookButton.text = book.currentPrice?.let { price ->
            activity.getString(R.string.error_subscription_expired_info_buy_book_button, price)
        } ?: activity.getString(R.string.error_subscription_expired_info_buy_book_button_priceless)

        builder.setView(dialogLayout)
        builder.setCancelable(true)

        // The dialog is created before the listeners are set so that each click handler can
        // dismiss it.
        val dialog = builder.create()

        fun openUrlInWebView(url: String) {
            // Opens the shop at the given URL through MainActivity
            val openShopIntent = Intent(activity, MainActivity::class.java)
            // MainActivity reads these extras to open the shop at the given URL.
            openShopIntent.putExtra("extra_key_open_shop", true)
            openShopIntent.putExtra("extra_key_open_shop_url", url)
            activity.startActivity(openShopIntent)
        }

        subscribeButton.setOnClickListener {
            // The base URL is looked up when the button is clicked, not when the dialog is built.
            val path = "${get(BaseUrl::class.java).url()}/kuukausitilaus/tilaa"
            openUrlInWebView(path)
            dialog.dismiss()
        }
        buyBookButton.setOnClickListener {
            val path = "${get(BaseUrl::class.java).url()}/osta/${book.path}"
            openUrlInWebView(path)
            dialog.dismiss()
        }
        closeButton.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }
}
