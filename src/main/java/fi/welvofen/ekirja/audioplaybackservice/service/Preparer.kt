package fi.welvofen.ekirja.audioplaybackservice.service

import android.net.Uri

private val hexArray = "0123456789ABCDEF".toCharArray()

/**
 * Two uppercase digits per byte. The mask stops sign extension, e.g. byte -1 becomes 255, which
 * gives "FF".
 */
fun ByteArray.toHex(): String {
    val hexChars = CharArray(this.size * 2)
    for (j in this.indices) {
        val v = this[j].toInt() and 0xFF
        hexChars[j * 2] = hexArray[v ushr 4]
        hexChars[j * 2 + 1] = hexArray[v and 0x0F]
    }
    return String(hexChars)
}

/**
 * Expects uppercase hex of even length. An odd length throws when this[i + 1] is read.
 */
fun String.hexToBytes(): ByteArray {
    val bytes = ByteArray(this.length / 2)
    var i = 0
    while (i < this.length) {
        val highNibble = hexArray.indexOf(this[i])
        val lowNibble = hexArray.indexOf(this[i + 1])
        bytes[i shr 1] = ((highNibble shl 4) or lowNibble).toByte()
        i += 2
    }
    return bytes
}

fun Uri.isDash(): Boolean {
    return "mpd" == this.getQueryParameter("type")
            || this.lastPathSegment?.endsWith(".mpd") ?: false
}

/**
 * Null only when there is no path segment. A non-numeric segment throws NumberFormatException.
 */
fun Uri.extractBookId() : Long? {
    return this.lastPathSegment?.toLong()
}
