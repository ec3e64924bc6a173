/*
 * Holds the stream player screen's state as separate MutableLiveData fields that other code writes
 * and observers read. Nothing here derives one field from another, so a paired text such as
 * positionText must be set whenever position is.
 */
package fi.welvofen.android.ekirja.audiobookplayer

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class StreamPlayerActivityViewModel : ViewModel() {
    val position = MutableLiveData<Int>()
    val duration = MutableLiveData<Int>()
    val buffering = MutableLiveData<Boolean>()
    val speed = MutableLiveData<Float>()
    val speedText = MutableLiveData<String>()
    /**
     * Only this field and playerReady, the two jump flags and rewindAndForwardJumpsEnabled start
     * with a value. The rest emit nothing to observers until first set.
     */
    val isPlaying = MutableLiveData(false)
    val licenseText = MutableLiveData<String>()
    val positionText = MutableLiveData<String>()
    val durationText = MutableLiveData<String>()
    val playerReady = MutableLiveData(false)
    val chapterCurrent = MutableLiveData<Int>()
    val chapterCount = MutableLiveData<Int>()
    val chapterText = MutableLiveData<String>()
    val coverUrl = MutableLiveData<String>()
    val errorText = MutableLiveData<String>()
    val isSnoozeTimerOn = MutableLiveData<Boolean>()
    val snoozeTimerTimeText = MutableLiveData<String>()
    val jumpPreviousChapterEnabled = MutableLiveData(true)
    val jumpNextChapterEnabled = MutableLiveData(true)
    val rewindAndForwardJumpsEnabled = MutableLiveData(false)
}
