/*
 * Glue for MainActivity: it opens the profile web page, builds a LimitedAvailabilityDetector from
 * Koin-resolved dependencies, and starts that detector's two periodic jobs in the owner's
 * lifecycle scope. When the detector reports a book through its callback, createNotification posts
 * a notification that opens the book's info screen. markBooksAvailabilityAsInformed then records
 * the report in the repository. Call createDetector first, because both start functions take the
 * detector it returns.
 */
package fi.welvofen.android.ekirja.activity

import android.app.Activity
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import fi.welvofen.android.ekirja.MainActivity
import fi.welvofen.android.ekirja.R
import fi.welvofen.android.ekirja.bookinfo.BookInfoActivity
import fi.welvofen.android.ekirja.data.LimitedAvailabilityDetector
import fi.welvofen.android.ekirja.network.KirjaWebService
import fi.welvofen.android.ekirja.notification.NotificationManagerHelper
import fi.welvofen.android.ekirja.profile.ProfileOpener
import fi.welvofen.android.ekirja.utils.KirjaLog
import fi.welvofen.android.ekirja.utils.SnackBarUtil
import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider
import fi.welvofen.kirja.appinterfaces.repository.book.BookInterface
import fi.welvofen.kirja.appinterfaces.repository.book.BookRepository
import fi.welvofen.kirja.appinterfaces.repository.book.CommonBookData
import fi.welvofen.kirja.appinterfaces.repository.book.CommonBookDataDao
import fi.welvofen.kirja.appinterfaces.utils.ErrorReporter
import java.text.DateFormat
import java.util.Date
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import org.koin.core.KoinComponent
import org.koin.core.get

/**
 * A Koin component, so get() resolves dependencies from the global Koin container at each call.
 */
object MainActivityUtils : KoinComponent {

    @JvmStatic
    fun openProfilePageInBrowser(
        activity: Activity,
        lifecycleOwner: LifecycleOwner,
        network: KirjaWebService
    ) {
        lifecycleOwner.lifecycleScope.launch {
            try {
                // Any failure while opening the page, whatever its cause, ends in the same short
                // snackbar reporting no internet connection.
                ProfileOpener(network)
                    .openProfileWebPage(activity)
            } catch (e: Throwable) {
                SnackBarUtil.showShortScreenBottom(
                    activity,
                    R.string.error_no_internet_connection_for_authentication
                )
            }
        }
    }

    @JvmStatic
    fun createDetector(activity: Activity, lifecycleOwner: LifecycleOwner) =
        LimitedAvailabilityDetector(
            errorReporter = get<ErrorReporter>(),
            dispatcherProvider = get<DispatcherProvider>(),
            bookRepository = get<BookRepository>(),
            commonBookDataDao = get<CommonBookDataDao<CommonBookData>>(),
            bookProvider = { bookNodeId: Long ->
                get<BookRepository>().bookById(bookNodeId)
                    .filterNotNull()
                    .first()
            },
            callback = { bookNodeId: Long, book: BookInterface, date: Date ->
                // Notify the user, then remember that the book has been announced
                createNotification(
                    activity.applicationContext,
                    book,
                    date
                )
                lifecycleOwner.lifecycleScope.launch {
                    // The database write runs in its own coroutine after the notification is
                    // posted. A failure is only logged, so the book stays unmarked and the
                    // notification is not withdrawn.
                    try {
                        markBooksAvailabilityAsInformed(bookNodeId)
                    } catch (e: Throwable) {
                        KirjaLog.e("MainActivityUtils", "db op failed", e)
                    }
                }
            }
        )

    suspend fun markBooksAvailabilityAsInformed(bookId: Long) {
        get<BookRepository>()
            .markBooksAvailabilityInformed(bookId)
    }

    fun createNotification(
        context: Context,
        bookInterface: BookInterface,
        date: Date
    ) {
        // The date is formatted with the default style and locale, and it fills the placeholder in
        // the notification title.
        val invalidUntil =
            DateFormat.getDateInstance().format(date)
        // If resources is null, no notification is built or shown.
        context
            .resources?.getString(R.string.notification_channel_id_news)
            ?.let { channelId ->

                val builder = NotificationCompat.Builder(context, channelId)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentTitle(
                        context.getString(
                            R.string.book_going_out_of_collection,
                            invalidUntil
                        )
                    )
                    .setContentText(bookInterface.bookName ?: "")
                    .setSmallIcon(R.drawable.ic_kirja_notification)
                    .setOngoing(false)
                    .setAutoCancel(true)

                // TaskStackBuilder adds MainActivity with its parent stack beneath
                // BookInfoActivity. Pressing back from the opened book therefore lands in the main
                // screen.
                val activity = Intent(context, MainActivity::class.java)
                val bookInfo = Intent(context, BookInfoActivity::class.java)
                // The book's id travels under the extra key "internal_id".
                bookInfo.putExtra("internal_id", bookInterface.bookNodeId)

                // The request code is the current time truncated to Int, so successive
                // notifications get distinct PendingIntents. FLAG_UPDATE_CURRENT then only
                // refreshes a PendingIntent whose code matches.
                val pendingIntent = TaskStackBuilder.create(context)
                    .addNextIntentWithParentStack(activity)
                    .addNextIntent(bookInfo)
                    .getPendingIntent(
                        System.currentTimeMillis().toInt(),
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                builder.setContentIntent(pendingIntent)

                // The notification id is the book id truncated to Int, so a later notice for the
                // same book replaces the earlier one. Books with a null id all share id 0.
                NotificationManagerHelper.notify(
                    context,
                    bookInterface.bookNodeId?.toInt() ?: 0,
                    channelId, builder.build()
                )
            }
    }

    @JvmStatic
    fun startMonitoringForLimitedAvailabilityBooks(
        detector: LimitedAvailabilityDetector,
        lifecycleOwner: LifecycleOwner
    ) {
        lifecycleOwner.lifecycleScope.launchWhenCreated {
            // The block waits until the owner is at least CREATED. Passing this lets the detector
            // run its work in the lifecycle scope, and the interval argument is 30000.
            detector.startMonitoringAvailabilityOfBooks(this, 1000L * 30)
        }
    }

    @JvmStatic
    fun checkForLimitedAvailabilityBooksToReappear(
        detector: LimitedAvailabilityDetector,
        lifecycleOwner: LifecycleOwner
    ) {
        lifecycleOwner.lifecycleScope.launchWhenCreated {
            // This mirrors the monitoring start, but it resets the informed flag for books that
            // reappear, with an interval argument of 45000.
            detector.resetInformedFlagForReAppearedBooks(this, 1000L * 45)
        }
    }
}
