/*
 * Base fragment that, once attached, registers itself with the shared EventManager as a
 * Handler.Callback and unregisters in onDestroy. It also reads tablet and large-screen flags from
 * resources in onCreate. Registration happens at most once per instance, because a handler is
 * created only while none is held. Subclasses override handleMessage to react to events; the
 * default declines every message.
 */
package fi.welvofen.android.ekirja.fragment

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import fi.welvofen.android.ekirja.R
import fi.welvofen.android.ekirja.app.AbstractBaseFragment
import fi.welvofen.android.ekirja.network.KirjaWebService
import fi.welvofen.android.ekirja.utils.EventManager
import org.koin.java.KoinJavaComponent

abstract class KirjaBaseFragment : AbstractBaseFragment(), Handler.Callback {

  private var mIsLargeScreen: Boolean = false
  private var mIsTablet: Boolean = false

  private var mEventHandler: Handler? = null

  /**
   * Returns a [ViewModelProvider] scoped to the attached activity.
   */
  protected fun getViewModelProviderFromActivity(): ViewModelProvider {
    return ViewModelProviders.of(getAttachedActivity() as FragmentActivity)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    mIsTablet = resources.getBoolean(R.bool.is_tablet)
    mIsLargeScreen = resources.getBoolean(R.bool.is_large_screen)
  }

  fun isTablet(): Boolean {
    return mIsTablet
  }

  /**
   * Deprecated in API 23.
   */
  @Suppress("DEPRECATION")
  override fun onAttach(activity: Activity) {
    super.onAttach(activity)

    // Below API 23 this overload initialises with the application context; the null check in
    // initialize keeps a second call from registering again.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      initialize(activity.application)
    }
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)

    initialize(context)
  }

  private fun initialize(context: Context) {
    if (mEventHandler == null) {
      mEventHandler = EventManager.getInstance().addCallback(this)
    }

    // Just to make sure the KirjaWebService is always initialized
    KoinJavaComponent.get(KirjaWebService::class.java)
  }

  override fun onDestroy() {
    // Unregisters before super.onDestroy and clears the field, so a later attach can register
    // anew.
    if (mEventHandler != null) {
      EventManager.getInstance().removeHandler(mEventHandler)
      mEventHandler = null
    }
    super.onDestroy()
  }

  override fun handleMessage(msg: Message): Boolean {
    // Returning false tells the handler that the message was not consumed here.
    return false
  }
}
