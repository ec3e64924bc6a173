/*
 * Decrypts an e-book file with a key and a cipher algorithm, writing the plain output to one fixed
 * path. decrypt returns an unencrypted path unchanged. Otherwise, decryptFile streams the source
 * through a CipherInputStream into the target, and decrypt returns that target path.
 */
package fi.welvofen.android.ekirja.reader

import fi.welvofen.android.ekirja.utils.HashUtils

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.FileInputStream
import java.io.FileOutputStream

import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.spec.SecretKeySpec

open class EPubDecrypt (
    var key: String = "defaultkey",
    var algorithm: String = "AES",
    pathProvider: () -> String = { "" }
) {
    // Evaluated once at construction, so every encrypted decrypt call writes to, and overwrites,
    // the same file.
    private val resultStoredAt = pathProvider()

    fun decrypt(path: String, encrypted: Boolean): String =
        if (!encrypted) path
        else {
            decryptFile(path, resultStoredAt)
            resultStoredAt
        }

    open fun decryptFile(fromPath: String, toPath: String) {
        val sourceFile = FileInputStream(fromPath)
        BufferedInputStream(sourceFile).use { bfS ->
            val targetFile = FileOutputStream(toPath)
            BufferedOutputStream(targetFile).use { bfT ->
                val hasher = HashUtils()
                // The key string is hashed by HashUtils.sha1 to get the raw bytes for
                // SecretKeySpec.
                val keyBinary = hasher.sha1(key, true)

                val secretKey = SecretKeySpec(keyBinary, algorithm)
                val cSpec  = Cipher.getInstance(algorithm)
                cSpec .init(Cipher.DECRYPT_MODE, secretKey)

                val cis = CipherInputStream(bfS, cSpec)
                cis.use {
                    // Copies in 512-byte chunks until read returns -1 at the end of the stream.
                    val buffer = ByteArray(512)
                    var n = cis.read(buffer)

                    while (n != -1) {
                        bfT.write(buffer, 0, n)
                        n = cis.read(buffer)
                    }
                }
                bfT.flush()
            }
        }
    }
}
