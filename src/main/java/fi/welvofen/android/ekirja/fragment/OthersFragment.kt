package fi.welvofen.android.ekirja.fragment

import com.google.gson.GsonBuilder
import kotlin.text.substringAfterLast

fun Any?.debugPrettyPrint(): String {
    return StringBuilder().apply {
        // Keeps the text after the last dot. A null receiver gives "null" for both parts.
        append(this@debugPrettyPrint?.javaClass.toString().substringAfterLast("."))
        val gson = GsonBuilder().setPrettyPrinting().serializeNulls().create()
        val json = gson.toJson(this@debugPrettyPrint)
        append(json)
    }.toString()
}
