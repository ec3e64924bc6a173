/*
 * Reports low storage for the cache directory's volume. Free space must be at or below an absolute
 * byte threshold and also under 10% of the volume's total.
 */
package fi.welvofen.android.ekirja.utils

import android.content.Context

const val LOW_STORAGE_ABSOLUTE_VALUE = 536870912 // 0.5GB

const val LOW_STORAGE_PERCENTAGE = 0.10f // 10%

fun storageIsLow(context: Context): Boolean {
    val dir = context.cacheDir
    if (dir != null) {
        val availableStorage = dir.usableSpace
        // Above the absolute threshold storage is never low, whatever the percentage.
        if (availableStorage > LOW_STORAGE_ABSOLUTE_VALUE) {
            return false
        } else {
            val totalStorage = dir.totalSpace
            // A zero total would divide by zero, so that case falls through to false.
            if (totalStorage > 0) {
                val usableStoragePercentage = availableStorage.toFloat() / totalStorage
                // With 200 MB free on a 4 GB volume the ratio is about 0.05, below 0.10, so the
                // result is true.
                if (usableStoragePercentage < LOW_STORAGE_PERCENTAGE) {
                    return true
                }
            }
        }
    }
    return false
}
