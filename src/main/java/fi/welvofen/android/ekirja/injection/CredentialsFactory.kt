/*
 * Builds a fresh CredentialProvider each time Koin asks for Credentials, handing it the Android
 * context Koin was started with.
 */
package fi.welvofen.android.ekirja.injection

import fi.welvofen.android.ekirja.account.CredentialProvider
import fi.welvofen.kirja.appinterfaces.authorization.Credentials
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin factory for [Credentials], backed by a [CredentialProvider].
 */
@Suppress("ClassName")
internal object CredentialsFactory : (Scope, DefinitionParameters) -> Credentials {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): Credentials {
        // This works only if an Android context was registered at Koin startup, as startKoin does
        // with androidContext(application).
        val context = scope.androidContext()
        return CredentialProvider(context)
    }
}
