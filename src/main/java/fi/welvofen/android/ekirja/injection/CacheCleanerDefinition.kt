/*
 * Binds CacheCleaner to an OnlineCacheCleaner that keeps the scope, so the cache itself is looked
 * up only when data is removed.
 */
package fi.welvofen.android.ekirja.injection

import fi.welvofen.kirja.appinterfaces.player.CacheCleaner

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CacheCleanerDefinition : (Scope, DefinitionParameters) -> CacheCleaner {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CacheCleaner = OnlineCacheCleaner(scope)
}
