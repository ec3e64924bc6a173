/*
 * Waits on the main thread for the profile repository's first non-null profile, then starts
 * MainActivity and finishes the login activity. The coroutine runs in GlobalScope, so it is tied
 * to the activity only through the lifecycle callback registered afterwards. That callback cancels
 * the wait when the activity is destroyed for good, and removes itself on the first destroy.
 */
package fi.welvofen.android.ekirja.fragment

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import fi.welvofen.android.ekirja.MainActivity
import fi.welvofen.android.ekirja.profile.ProfileRepository
import kotlinx.coroutines.Dispatchers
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
    // If no profile ever arrives, the coroutine stays suspended until it is cancelled.
    val job = GlobalScope.launch(Dispatchers.Main) {
      KoinJavaComponent.get<ProfileRepository>(ProfileRepository::class.java)
          .me.filterNotNull().first()
      // Runs on the main thread.
      activity.startActivity(Intent(context, MainActivity::class.java))
      activity.finish()
    }
    activity.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
      override fun onActivityDestroyed(destroyed: Activity) {
        // Identity check, so destroys of other activities are ignored.
        if (destroyed === activity) {
          // A rotation recreates the screen; the login still goes on to the main screen then.
          if (!destroyed.isChangingConfigurations) job.cancel()
          activity.application.unregisterActivityLifecycleCallbacks(this)
        }
      }
      override fun onActivityCreated(created: Activity, savedInstanceState: Bundle?) {}
      override fun onActivityStarted(started: Activity) {}
      override fun onActivityResumed(resumed: Activity) {}
      override fun onActivityPaused(paused: Activity) {}
      override fun onActivityStopped(stopped: Activity) {}
      override fun onActivitySaveInstanceState(saved: Activity, outState: Bundle) {}
    })
  }
}
