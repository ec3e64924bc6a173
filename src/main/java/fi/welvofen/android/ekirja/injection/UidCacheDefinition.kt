/*
 * Provides the UidCache interface by wrapping a UidRepository from the scope in UidCacheImpl, so
 * callers depend only on the interface type.
 */
package fi.welvofen.android.ekirja.injection

import fi.welvofen.android.ekirja.profile.UidRepository
import fi.welvofen.android.ekirja.utils.UidCacheImpl
import fi.welvofen.kirja.appinterfaces.authorization.UidCache
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UidCacheDefinition : Function2<Scope, DefinitionParameters, UidCache> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UidCache =
            UidCacheImpl(scope.get<UidRepository>())
}
