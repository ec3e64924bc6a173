/*
 * Maps each supported playback rate to its position in a list, a menu view id and a display
 * string, and finds entries by any of these keys. The lookups by index, speed and menu id throw
 * NoSuchElementException when nothing matches. The default and text lookups fall back to normal
 * speed instead.
 */
package fi.welvofen.android.ekirja.audiobookplayer.utils

import fi.welvofen.android.ekirja.R

/**
 * The popup uses indexInList as the child position of the radio button for that rate, so it must
 * follow the button order in that layout.
 */
enum class AudioSpeedEnum(val indexInList: Int, val speed: Float, val menuId: Int, val stringRes: Int) {
    SPEED_050(0, 0.5f, R.id.audio_playing_rate_050, R.string.audio_playing_rate_050),
    SPEED_075(1, 0.75f, R.id.audio_playing_rate_075, R.string.audio_playing_rate_075),
    SPEED_090(2, 0.9f, R.id.audio_playing_rate_090, R.string.audio_playing_rate_090),
    SPEED_100(3, 1.0f, R.id.audio_playing_rate_100, R.string.audio_playing_rate_100),
    SPEED_110(4, 1.1f, R.id.audio_playing_rate_110, R.string.audio_playing_rate_110),
    SPEED_125(5, 1.25f, R.id.audio_playing_rate_125, R.string.audio_playing_rate_125),
    SPEED_150(6, 1.5f, R.id.audio_playing_rate_150, R.string.audio_playing_rate_150),
    SPEED_200(7, 2.0f, R.id.audio_playing_rate_200, R.string.audio_playing_rate_200);

    companion object {

        fun getByIndex(index: Int): AudioSpeedEnum {
            return values().first { it.indexInList == index }
        }

        fun getBySpeed(speed: Float): AudioSpeedEnum {
            // Matches by exact float equality, so 1.0f finds SPEED_100 while 1.05f throws.
            return values().first { it.speed == speed }
        }

        fun getBySpeedWithDefault(speed: Float?): AudioSpeedEnum {
            // A null or unlisted speed, for example 1.05f, yields SPEED_100.
            return values().firstOrNull { it.speed == speed } ?: SPEED_100
        }

        fun getById(id: Int): AudioSpeedEnum {
            return values().first { it.menuId == id }
        }

        fun getSpeedTextRes(speed: Float?): Int {
            // Uses the same fallback as getBySpeedWithDefault, so an unknown speed gets the
            // normal-speed label.
            return values().firstOrNull { it.speed == speed }?.let { it.stringRes } ?: SPEED_100.stringRes
        }
    }
}
