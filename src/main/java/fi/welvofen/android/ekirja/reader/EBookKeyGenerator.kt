package fi.welvofen.android.ekirja.reader

import fi.welvofen.kirja.appinterfaces.utils.DataCache

import java.security.SecureRandom

class EBookKeyGenerator(): DataCache.Generator<String> {
    override suspend fun createValue(): String {
        val keyArr = ByteArray(100)
        SecureRandom().nextBytes(keyArr)
        // Hex-encode the random bytes so the key carries their full entropy
        return keyArr.joinToString("") { "%02x".format(it) }
    }
}
