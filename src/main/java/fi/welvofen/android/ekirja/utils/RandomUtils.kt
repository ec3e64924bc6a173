package fi.welvofen.android.ekirja.utils

import kotlin.random.Random

class RandomUtils {

    /**
     * Generates a random string with given length from alphabets, both cases included, and numbers 0-9
     * @param length of string to generate
     */
    fun generateString(length: Int): String =
        generateString(length, ('a'..'z') + ('A'..'Z') + ('0'..'9'))

    /**
     * Generates a string using given [charPool] with given [length]
     * @param length of string to generate
     */
    fun generateString(length: Int, charPool: List<Char>): String {
        // Duplicates are removed so every distinct character is equally likely. For example, the
        // pool a, a, b gives a and b half each.
        val tmpCharPool = charPool.distinct()
        require(length > 0) {
            "Length must be 1 or greater, current was: $length"
        }
        // A pool of one distinct character could only ever repeat it.
        require(tmpCharPool.size > 1) {
            "Character pool must have at least 2 unique characters, current was: ${tmpCharPool.size}"
        }
        return (1..length)
            .map {
                tmpCharPool[Random.nextInt(tmpCharPool.size)]
            }
            .joinToString("")
    }
}
