/*
 * ViewModel holding the current Screen as LiveData. It starts at NOTSPECIFIED, and callers see
 * only a read-only view.
 */
package fi.welvofen.android.ekirja.analytics

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class CurrentScreenName : ViewModel() {

    private val screenName: MutableLiveData<Screen> = MutableLiveData()

    init {
        screenName.value = Screen.NOTSPECIFIED
    }

    fun setNewScreenName(screen: Screen) {
        screenName.value = screen
    }

    val currentScreenName: LiveData<Screen>
        get() = screenName
}
