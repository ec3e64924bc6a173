/*
 * Hashes a string with SHA-1 or SHA-256 into bytes, optionally cut to 16 bytes. The String
 * variants turn those bytes into lowercase hex. Every path goes through hash, and toHex only
 * formats its output.
 */
package fi.welvofen.android.ekirja.utils

import java.io.IOException
import java.security.MessageDigest

class HashUtils {

    fun sha1(key: String, trim: Boolean = false): ByteArray {
        return hash("SHA-1", key, trim)
    }

    @Throws(IOException::class)
    fun sha1String(key: String, trimmed: Boolean = false): String {
        return sha1(key, trimmed).toHex()
    }

    fun sha256(key: String, trim: Boolean = false): ByteArray {
        return hash("SHA-256", key, trim)
    }

    @Throws(IOException::class)
    fun sha256String(key: String, trimmed: Boolean = false): String {
        return sha256(key, trimmed).toHex()
    }

    /**
     * The key is encoded as UTF-8 before digesting.
     */
    fun hash(algorithm: String, key: String, trim: Boolean = false): ByteArray {
        val md = MessageDigest.getInstance(algorithm)
        val digested = md.digest(key.toByteArray())
        return if (trim) {
            // This keeps the first 16 bytes. A 32-byte SHA-256 then gives 32 hex characters, and a
            // 20-byte SHA-1 is cut to 16 as well.
            digested.copyOf(16)
        } else {
            digested
        }
    }

    @Throws(IOException::class)
    private fun ByteArray.toHex(): String {
        // Each byte becomes two hex digits, and a negative byte such as -1 prints as "ff".
        return joinToString(separator = "") { "%02x".format(it) }
    }

}
