/*
 * Turns a profile JSON string into a Me object through one Moshi adapter built when the parser is
 * created, with custom converters for dates and subscription states. parseProfile turns any
 * parsing error into a reported null result, and validateProfile counts a string as valid only
 * when that result is non-null.
 */
package fi.welvofen.android.ekirja.profile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import fi.welvofen.android.ekirja.profile.dataclass.Me
import fi.welvofen.android.ekirja.utils.KirjaLog
import fi.welvofen.kirja.appinterfaces.repository.subscription.Subscription
import fi.welvofen.kirja.appinterfaces.utils.ErrorReporter
import fi.welvofen.kirja.common.util.TimeUtils
import java.util.Date

class ProfileParser(private val reporter: ErrorReporter) : ProfileValidator {

    /**
     * Dates use TimeUtils.ISO_FORMAT in both directions, and a null Date is written as JSON null.
     * Any error thrown here reaches parseProfile, which returns null.
     */
    private val dateAdapter = object : JsonAdapter<Date>() {
        override fun fromJson(reader: JsonReader): Date? = TimeUtils.ISO_FORMAT.parse(reader.nextString())
        override fun toJson(writer: JsonWriter, value: Date?) {
            writer.value(value?.let { TimeUtils.ISO_FORMAT.format(it) })
        }
    }

    /**
     * Finds the State whose stateName equals the JSON string. An unknown value is logged and
     * becomes null instead of failing the whole profile.
     */
    private val subscriptionStateAdapter = object : JsonAdapter<Subscription.State?>() {
        override fun fromJson(reader: JsonReader): Subscription.State? =
            reader.nextString().let { value ->
                Subscription.State.values().find { it.stateName == value }.also {
                    if (it == null) {
                        KirjaLog.e(
                            "subscriptionStateAdapter",
                            "Unknown mapping for Subscription.State [$value]"
                        )
                    }
                }
            }

        override fun toJson(writer: JsonWriter, value: Subscription.State?) {
            writer.value(value?.stateName)
        }
    }

    /**
     * Registers the two custom adapters for Date and Subscription.State values, with
     * KotlinJsonAdapterFactory for Kotlin classes.
     */
    private val adapter =
        Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .add(Subscription.State::class.java, subscriptionStateAdapter)
            .add(Date::class.java, dateAdapter)
            .build()
            .adapter(Me::class.java)

    /**
     * Returns null when any exception is thrown, after reporting both its message and the
     * exception. It also returns null when the adapter yields null.
     */
    fun parseProfile(profileString: String): Me? {
        try {
            return adapter.fromJson(profileString)
        } catch (e: Exception) {
            reporter.log("Failed to parse profile: ${e.message}")
            reporter.logException(e)
        }
        return null
    }

    override fun validateProfile(profileString: String): Boolean = parseProfile(profileString) != null
}
