package fi.welvofen.kirja.appinterfaces.utils

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * This class derives a default simple solution for DataCache providing a cache for a single value
 */
open class AbstractCache<T> constructor(
    valueGenerator: DataCache.Generator<out T>,
    valueStore: DataCache.Store<T>,
    valueValidator: DataCache.Validator<in T>,
    private val defaultValue: () -> T
) : DataCache<T> {

    private val valueGenerator: DataCache.Generator<out T> = valueGenerator
    private val valueStore: DataCache.Store<T> = valueStore
    private val valueValidator: DataCache.Validator<in T> = valueValidator
    var value: T? = defaultValue()
        /**
         * Every assignment goes through here, so flow collectors see each new value, including
         * null from the store.
         */
        private set(value) {
            flow.value = value
            field = value
        }
    /**
     * Declared after value so it starts with the default; the initializer of value skips the
     * setter and never touches flow.
     */
    val flow: MutableStateFlow<T?> = MutableStateFlow(value)

    override fun refreshCache() {
        // Replaces the in-memory value with the stored one, even when the store returns null.
        restoreValue()
    }

    /**
     * Return the [T] from the cache. If the in-memory value is valid it is returned.
     * If not, the value is restored from valueStore, and if that is still not valid a new value
     * is generated and saved before returning it.
     * With forceFetch the value is always regenerated with valueGenerator.
     */
    override suspend fun getCachedValue(forceFetch: Boolean): T {
        // value is not valid, restoring value from valueStore
        if (!valueValidator.validate(value) || forceFetch) {
            // With forceFetch the store is still read first, then the value is regenerated anyway.
            restoreValue()
            // Value was still invalid
            if (!valueValidator.validate(value) || forceFetch) {
                // Generating a new value and saving it
                value = generateNewValue()
                // An invalid generated value stays in memory and is published, but is not
                // persisted.
                saveCurrentValue()
            }
        }

        // Only null falls back to a fresh default; an invalid non-null value is returned as it is.
        return value ?: defaultValue()
    }

    override fun valueAsFlow(): StateFlow<T?> = flow

    /**
     * Restores the value from valueStore
     */
    private fun restoreValue() {
        value = valueStore.getPersistentValue()
    }

    /**
     * Saves the value if it is valid
     */
    private fun saveCurrentValue() {
        if (valueValidator.validate(value)) {
            // The non-null assertion relies on the validator rejecting null.
            valueStore.save(value!!)
        }
    }

    /**
     * A new value is generated using valueGenerator
     */
    private suspend fun generateNewValue() : T {
        return valueGenerator.createValue()
    }
}
