/*
 * Persists app and profile settings as delegated properties over one shared-preferences file, each
 * property bound to its own key and default. The nested delegate picks how to read a key from the
 * runtime type of the default. On write it stores the value, or drops the key when the value
 * equals the default, so an unset key and one holding the default read the same.
 */
package fi.welvofen.android.ekirja.storage.preferences

import android.content.Context
import android.content.SharedPreferences
import fi.welvofen.kirja.appinterfaces.profile.ProfileCache
import java.util.Date
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

abstract class AbstractPreferencesHelperKotlin(context: Context) : AbstractPreferencesHelper(context),
  ProfileCache {
  /**
   * The Date(-1) default reads back as Date(-1) when the key is absent. Assigning an equal Date
   * removes the key, because Date equality compares the millisecond time.
   */
  var lastFeedbackPopupTime by Preference(
    context, "lastFeedbackPopupTime", Date(-1)
  )
  var lastFeedbackSentTime by Preference(
    context, "feedbackPopupSent", Date(-1)
  )
  var feedbackPopupCount by Preference(
    context, "feedbackPopupCount", 0
  )
  /**
   * With a null default, reads go through getString, and writing null removes the key.
   */
  var uuid by Preference<String?>(context, "profileuuid", null)
  override var profileCache: String by Preference(context, "profileCache", "")
  override var profileCacheUpdateTime by Preference(context, "profileCacheTime", Date(0))

  /**
   * Held only in memory, not through Preference, so it starts at zero on each new instance.
   */
  @get:JvmName("getLatestReadingDuration") @set:JvmName("setLatestReadingDuration")
  var latestReadingDuration: Duration = Duration.ZERO

  /**
   * Property delegate backed by the "AppPrefs" shared preferences.
   * Writing the default value removes the key.
   */
  class Preference<T>(
    private val context: Context,
    private val name: String,
    private val defaultValue: T
  ) : ReadWriteProperty<Any, T> {

    private val prefs: SharedPreferences by lazy {
      context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE)
    }

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any, property: KProperty<*>): T = with(prefs) {
      // Dispatch is on the default's runtime type, not on T. For example, a Duration default of 5
      // seconds reads getLong(name, 5000) and turns the stored milliseconds back into a Duration.
      val res: Any? = when (defaultValue) {
        is Long -> getLong(name, defaultValue)
        is String -> getString(name, defaultValue)
        is Int -> getInt(name, defaultValue)
        is Boolean -> getBoolean(name, defaultValue)
        is Float -> getFloat(name, defaultValue)
        is Date -> Date(getLong(name, defaultValue.time))
        is Duration -> {
          getLong(name, defaultValue.toLongMilliseconds()).toDuration(DurationUnit.MILLISECONDS)
        }
        null -> getString(name, null)
        else -> throw IllegalArgumentException("This type cannot be saved into Preferences")
      }
      res as T
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
      with(prefs.edit()) {
        when {
          value == defaultValue -> remove(name)
          value is Long -> putLong(name, value)
          value is String -> putString(name, value)
          value is Int -> putInt(name, value)
          value is Boolean -> putBoolean(name, value)
          value is Float -> putFloat(name, value)
          value is Date -> putLong(name, value.time)
          value is Duration -> putLong(name, value.toLongMilliseconds())
          else -> throw IllegalArgumentException("This type cannot be saved into Preferences")
        }
        apply()
      }
    }
  }
}
