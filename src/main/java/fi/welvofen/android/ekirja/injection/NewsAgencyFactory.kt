/*
 * Creates a new KirjaNewsAgency on each request and exposes it to Koin as a NewsAgency, wiring in
 * the SubscriptionRepository that Koin already holds.
 */
package fi.welvofen.android.ekirja.injection

import fi.welvofen.android.ekirja.news.KirjaNewsAgency
import fi.welvofen.kirja.appinterfaces.news.NewsAgency
import fi.welvofen.kirja.appinterfaces.repository.subscription.SubscriptionRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin factory for [NewsAgency].
 * Creates a [KirjaNewsAgency] that implements the NewsAgency interface.
 */
@Suppress("ClassName")
internal object NewsAgencyFactory : (Scope, DefinitionParameters) -> NewsAgency {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): NewsAgency {
        // Resolved from the same scope, so some loaded module must define a
        // SubscriptionRepository, or this lookup fails and no agency is built.
        val subscriptionRepository = scope.get<SubscriptionRepository>()
        return KirjaNewsAgency(subscriptionRepository)
    }
}
