package fi.welvofen.android.ekirja.fragment

import fi.welvofen.android.ekirja.profile.UuidRepository
import fi.welvofen.android.ekirja.reporting.ErrorReporterProvider
import fi.welvofen.android.ekirja.utils.KirjaLog
import fi.welvofen.kirja.appinterfaces.repository.subscription.SubscriptionRepository
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import org.koin.core.KoinComponent
import org.koin.core.get

/**
 * A utility tool to be used from Java code to trigger Kotlin coroutines based actions and also to
 * access synchronously the "nullable" values from Kotlin Flows.
 */
object BookStoreFragmentExt: KoinComponent {

  @JvmStatic
  fun refreshSubscription() {
    // The repository is resolved on the calling thread, while the refresh runs in GlobalScope,
    // which no fragment or activity lifecycle cancels.
    get<SubscriptionRepository>().run {
      GlobalScope.launch {
        refreshSubscription()
      }
    }
  }

  @JvmStatic
  fun ensureUuidIsAvailable(uuidRepository: UuidRepository) {
    GlobalScope.launch {
      uuidRepository.updateUuid()
      // Suspends until the first non-null uuid is emitted; if none ever arrives, this coroutine
      // stays suspended and nothing is logged.
      val uuid = uuidRepository.uuid.filterNotNull().first()
      KirjaLog.d("BookStoreFragmentExt", "Uuid is now available: $uuid")
      ErrorReporterProvider.reporter.log("ga id late fetch")
    }
  }

  @JvmStatic
  fun getUuid(uuidRepository: UuidRepository) = runBlocking {  uuidRepository.uuid.firstOrNull() }
}
