package fi.welvofen.kirja.appinterfaces.utils

import kotlinx.coroutines.flow.Flow

interface DataCache<T> {
    /**
     * Generator generates a new [T] value for data cache
     */
    fun interface Generator<T> {
        suspend fun createValue(): T
    }

    /**
     * Store saves/gets the [T] data to a persistent store
     */
    interface Store<T> {
        /**
         * May return null; AbstractCache then holds null until a value is generated.
         */
        fun getPersistentValue(): T?
        fun save(value: T)
    }

    /**
     * Validator valuates if the [T] value is valid
     */
    fun interface Validator<T> {
        /**
         * Called with null when nothing is cached, so implementations must handle null.
         */
        fun validate(value: T?) : Boolean
    }

    /**
     * Gets the cache value.
     */
    suspend fun getCachedValue(
        forceFetch: Boolean = false
    ): T

    /**
     * Forces cache refresh i.e. value would be fetched also from persistent store
     */
    fun refreshCache()

    /**
     * Gets the [T] value as [Flow] provided by StateFlow
     */
    fun valueAsFlow(): Flow<T?>
}
