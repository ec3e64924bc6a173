/*
 * Strips a fixed salt from both ends of the key, XORs each comma-separated number (minus 48) with
 * a cycling key character, and then strips the same salt from the decoded text.
 */
package fi.welvofen.android.ekirja.network

class DownloadApiKeyDecryptImpl : DownloadApiKeyDecrypt {

    private val saltLength = 7

    override fun decrypt(key: String, input: String): String {
        val newKey = removeSalt(key)
        val result = toIntArray(input).mapIndexed { index, value ->
            (value - 48) xor newKey[index % (newKey.length - 1)].toInt()
        }.joinToString("") {
            it.toChar().toString()
        }
        return removeSalt(result)
    }

    private fun toIntArray(input: String) = input.split(",").map { it.toInt() }

    private fun removeSalt(input: String) = input.drop(saltLength).dropLast(saltLength)
}
