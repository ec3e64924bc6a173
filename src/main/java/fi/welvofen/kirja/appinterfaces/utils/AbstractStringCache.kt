/*
 * Specializes AbstractCache for strings. By default a null or empty string counts as invalid, and
 * an empty string is the fallback value.
 */
package fi.welvofen.kirja.appinterfaces.utils

open class AbstractStringCache(
    valueGenerator: DataCache.Generator<String>,
    valueStore: DataCache.Store<String>,
    valueValidator: DataCache.Validator<in String> = EmptyStringValidator(),
    defaultValue: () -> String = { "" }
) : AbstractCache<String>(valueGenerator, valueStore, valueValidator, defaultValue)
