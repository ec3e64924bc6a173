/*
 * Stores a net promoter score and feedback from an intent's extras in a local database, then tries
 * to upload every stored entry. The handler reads the extras, fills defaults, builds an agent
 * string, inserts the row and calls the upload step. The upload step posts each stored entry and
 * deletes only those the server accepted, matched by their payload timestamp. Both steps look up
 * their database and web service through Koin on each call.
 */
package fi.welvofen.android.ekirja.storage.service

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import fi.welvofen.android.ekirja.network.KirjaWebService
import fi.welvofen.android.ekirja.reporting.InstanceIdProvider
import fi.welvofen.android.ekirja.storage.NPSDatabase
import fi.welvofen.android.ekirja.utils.AppUtil
import fi.welvofen.android.ekirja.utils.KirjaLog
import java.util.Locale
import kotlin.jvm.JvmStatic
import org.koin.java.KoinJavaComponent

object StorageWorkerIntentServiceExt {
  private const val TAG = "StorageWorkerIntentSE";


  /**
   * NPS data handling method.
   *
   * Every time the user gives a new NPS, it is stored locally and then all locally stored
   * NPS data is sent to the server. Entries that were sent successfully are removed.
   */
  @JvmStatic
  fun handleNPSData(intent: Intent, context: Context) {
    try {
      val localDb = KoinJavaComponent.get<NPSDatabase>(NPSDatabase::class.java)
      // Missing extras, or a null or empty service name, log an error and return before anything
      // is stored.
      val bundle: Bundle = intent.extras ?: run {
        KirjaLog.e(TAG, "No NPS Data")
        return
      }
      val serviceName: String = bundle.getString("serviceName", null)
        ?.takeIf { it.isNotEmpty() }
        ?: run {
          KirjaLog.e(TAG, "No service name")
          return
        }
      // A missing score reads as -1, and any value from 0 up counts as given.
      val npsValueInt = bundle.getInt("npsValue", -1)
      val npsGiven = npsValueInt >= 0
      // store NPS even when it's not given by the user (8 is used then)
      val npsValue = if (npsGiven) npsValueInt else 8

      val feedback = bundle.getString("feedback", null)
      val contactInfo = bundle.getString("contactInfo", null)
      val shouldContact = bundle.getBoolean("shouldContact", false)
      // Seconds since the epoch, and the same value is passed twice to addNPSValue.
      val ts = System.currentTimeMillis() / 1000
      val appVersionName = AppUtil.getApplicationVersion(context)
      val appVersionCode = AppUtil.getApplicationVersionCode(context)

      // Example: service Foo, version 2.1 with code 40, no score and no contact request gives
      // "Foo/2.1(40) (Android <release>; <model>; <locale>) /<instance id> NONPS NOTICKET".
      val feedbackAgent = buildString {
        // {service_name}/{app_version}({version_code}) (Android {os_version}; {device}; {locale}) /{uuid}{EXTRA_INFO}
        append("$serviceName/$appVersionName($appVersionCode) (")
        append("Android ${Build.VERSION.RELEASE}; ")
        append("${Build.MODEL}; ${Locale.getDefault()}) /")
        append(InstanceIdProvider.instance.id)
        append(if (npsGiven) "" else " NONPS")
        append(if (shouldContact) "" else " NOTICKET")
      }

      localDb.addNPSValue(
        serviceName,
        ts,
        npsValue,
        ts,
        contactInfo,
        feedback,
        shouldContact,
        appVersionCode,
        appVersionName,
        feedbackAgent,
      )
      sendNPSData()
    } catch (e: Exception) {
      KirjaLog.e(TAG, "Cannot send NPS", e)
    }
  }

  @JvmStatic
  fun sendNPSData() {
    val kirjaService = KoinJavaComponent.get<KirjaWebService>(KirjaWebService::class.java)
    val localDb = KoinJavaComponent.get<NPSDatabase>(NPSDatabase::class.java)
    // An entry is removed only when postFeedback returns true, so failed ones stay for the next
    // call. Deletions start only after every post has returned.
    val npsStatus = localDb.getLocalNPSValue()
      .associateWith { kirjaService.postFeedback(it.userAgent, it.payload) }
      .filterValues { it }
    npsStatus.keys.map { it.payload.getLong("timestamp") }
      .forEach {
        localDb.removeNPSValue(it)
        KirjaLog.d(TAG, "local nps data (timestamp=$it) has been sent and removed from db.")
      }
  }
}
