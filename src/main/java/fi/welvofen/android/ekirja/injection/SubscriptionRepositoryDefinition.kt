/*
 * Builds the subscription repository from GoogleApiHelper.instance, read directly rather than
 * through Koin, plus the ErrorReporter and ProfileRepository resolved from the scope.
 */
package fi.welvofen.android.ekirja.injection

import fi.welvofen.android.ekirja.analytics.GoogleApiHelper
import fi.welvofen.android.ekirja.profile.ProfileRepository
import fi.welvofen.android.ekirja.subscription.SubscriptionRepositoryImpl
import fi.welvofen.kirja.appinterfaces.repository.subscription.SubscriptionRepository
import fi.welvofen.kirja.appinterfaces.utils.ErrorReporter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SubscriptionRepositoryDefinition : Function2<Scope, DefinitionParameters, SubscriptionRepository> {
    /**
     * Since GoogleApiHelper comes from its static instance, replacing it, for example in tests,
     * means changing that holder rather than the Koin module.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SubscriptionRepository =
            SubscriptionRepositoryImpl(GoogleApiHelper.instance, scope.get<ErrorReporter>(), scope.get<ProfileRepository>())
}
