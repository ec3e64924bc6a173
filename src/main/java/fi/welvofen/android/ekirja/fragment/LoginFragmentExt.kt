package fi.welvofen.android.ekirja.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import fi.welvofen.android.ekirja.MainActivity
import fi.welvofen.android.ekirja.profile.ProfileRepository
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import org.koin.java.KoinJavaComponent

object LoginFragmentExt {

  /**
   * Jumps to the front page activity once the profile data has been retrieved.
   */
  @JvmStatic
  fun startMainActivity(activity: Activity, context: Context) {
    GlobalScope.launch {
      // Suspends until the profile is non-null; if it never arrives, MainActivity is never
      // started.
      KoinJavaComponent.get<ProfileRepository>(ProfileRepository::class.java)
          .me.filterNotNull().first()
      // GlobalScope.launch without a dispatcher runs this on Dispatchers.Default, not the main
      // thread.
      activity.startActivity(Intent(context, MainActivity::class.java))
      activity.finish()
    }
  }
}
