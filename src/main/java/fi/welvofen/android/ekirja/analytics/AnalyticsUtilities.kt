/*
 * Static helpers that keep each fragment's current screen in its CurrentScreenName ViewModel and
 * send screen events. A detached fragment is skipped when setting and reads back as NOTSPECIFIED.
 */
package fi.welvofen.android.ekirja.analytics

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

object AnalyticsUtilities {
    @JvmStatic
    fun setCurrentScreen(fragment: Fragment, screen: Screen) {
        if (!fragment.isDetached) {
            ViewModelProviders.of(fragment).get(CurrentScreenName::class.java).setNewScreenName(screen)
        }
    }

    @JvmStatic
    fun getCurrentScreen(fragment: Fragment): Screen {
        return if (fragment.isDetached) {
            Screen.NOTSPECIFIED
        } else {
            // Defaults to NOTSPECIFIED from the ViewModel's init, so the value is set even before
            // any call to setCurrentScreen.
            ViewModelProviders.of(fragment).get(CurrentScreenName::class.java).currentScreenName.value!!
        }
    }

    /**
     * Stores the screen first, then sends an event whose screen name is screen.toString(), through
     * GoogleApiHelper.
     */
    @JvmStatic
    fun sendAnalyticsScreenEvent(fragment: Fragment, screen: Screen) {
        setCurrentScreen(fragment, screen)

        val screenEvent = AnalyticsEventBuilder()
            .withScreen(screen, object : ScreenNameProvider {
                override fun convertScreenName(screenName: Screen): String {
                    return screenName.toString()
                }
            })
            .build()
        GoogleApiHelper.instance.sendScreenEvent(screenEvent)
    }
}
