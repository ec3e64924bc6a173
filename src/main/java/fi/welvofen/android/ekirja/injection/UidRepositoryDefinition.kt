/*
 * Creates UidRepository from the scope's ProfileRepository, forming the chain ProfileRepository to
 * UidRepository to UidCache seen in the neighbouring definitions.
 */
package fi.welvofen.android.ekirja.injection

import fi.welvofen.android.ekirja.profile.ProfileRepository
import fi.welvofen.android.ekirja.profile.UidRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UidRepositoryDefinition : Function2<Scope, DefinitionParameters, UidRepository> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UidRepository =
            UidRepository(scope.get<ProfileRepository>())
}
