/*
 * Caches subscription data as a string by passing the generator, store and validator to
 * AbstractStringCache. Subclasses must also expose that data as a Subscription through
 * persistentValue.
 */
package fi.welvofen.kirja.appinterfaces.repository.subscription

import fi.welvofen.kirja.appinterfaces.utils.AbstractStringCache
import fi.welvofen.kirja.appinterfaces.utils.DataCache

abstract class SubscriptionCache(
    valueGenerator: DataCache.Generator<String>,
    valueStore: DataCache.Store<String>,
    valueValidator: DataCache.Validator<in String>,
) : AbstractStringCache(valueGenerator, valueStore, valueValidator) {

    abstract var persistentValue: Subscription
}
