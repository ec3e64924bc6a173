/*
 * Creates the e-book key provider from a new EBookKeyGenerator and an EBookKeySaver bound to the
 * scope's Android context; neither helper is requested from Koin, so both are built here.
 */
package fi.welvofen.android.ekirja.injection

import fi.welvofen.android.ekirja.reader.EBookKeyGenerator
import fi.welvofen.android.ekirja.reader.EBookKeyProvider
import fi.welvofen.android.ekirja.reader.EBookKeyProviderImpl
import fi.welvofen.android.ekirja.reader.EBookKeySaver
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EBookKeyProviderDefinition : Function2<Scope, DefinitionParameters, EBookKeyProvider> {
    /**
     * androidContext() requires Koin to have been started with an Android context.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): EBookKeyProvider =
            EBookKeyProviderImpl(EBookKeyGenerator(), EBookKeySaver(scope.androidContext()))
}
