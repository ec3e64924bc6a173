/*
 * Combines the network repository and the parser, both resolved from the scope, into
 * ProfileRepository. Resolving it pulls in ProfileNetworkRepository's own dependencies, which
 * include a second request for ProfileParser.
 */
package fi.welvofen.android.ekirja.injection

import fi.welvofen.android.ekirja.profile.ProfileNetworkRepository
import fi.welvofen.android.ekirja.profile.ProfileParser
import fi.welvofen.android.ekirja.profile.ProfileRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ProfileRepositoryDefinition : Function2<Scope, DefinitionParameters, ProfileRepository> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ProfileRepository =
            ProfileRepository(scope.get<ProfileNetworkRepository>(), scope.get<ProfileParser>())
}
