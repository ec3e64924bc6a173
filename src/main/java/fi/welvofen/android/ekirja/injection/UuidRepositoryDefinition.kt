/*
 * Creates UuidRepository from the scope's ProfileRepository, mirroring the UidRepository
 * definition; both rest on the same profile repository and thus on its network and parser
 * dependencies.
 */
package fi.welvofen.android.ekirja.injection

import fi.welvofen.android.ekirja.profile.ProfileRepository
import fi.welvofen.android.ekirja.profile.UuidRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UuidRepositoryDefinition : Function2<Scope, DefinitionParameters, UuidRepository> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UuidRepository =
            UuidRepository(scope.get<ProfileRepository>())
}
