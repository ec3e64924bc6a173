/*
 * Resolves five dependencies from the scope and passes them positionally to
 * ProfileNetworkRepository: dispatchers, network access, preferences, parser and error reporter.
 * Because the arguments are positional, any reordering of that constructor's parameters must be
 * matched here; the compiler catches only swaps between differing types.
 */
package fi.welvofen.android.ekirja.injection

import fi.welvofen.android.ekirja.profile.ProfileNetworkRepository
import fi.welvofen.android.ekirja.profile.ProfileParser
import fi.welvofen.android.ekirja.storage.preferences.AppPreferencesHelper
import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider
import fi.welvofen.kirja.appinterfaces.network.Network
import fi.welvofen.kirja.appinterfaces.utils.ErrorReporter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ProfileNetworkRepositoryDefinition : Function2<Scope, DefinitionParameters, ProfileNetworkRepository> {
    // AppPreferencesHelper serves as the profile cache and ProfileParser as the validator.
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ProfileNetworkRepository =
            ProfileNetworkRepository(scope.get<DispatcherProvider>(), scope.get<Network>(),
                    scope.get<AppPreferencesHelper>(), scope.get<ProfileParser>(), scope.get<ErrorReporter>())
}
