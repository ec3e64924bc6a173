/*
 * Supplies Koin with the app's preferences helper by handing the Android application from the
 * resolving scope to AppPreferencesHelper.getInstance.
 */
package fi.welvofen.android.ekirja.injection

import fi.welvofen.android.ekirja.storage.preferences.AppPreferencesHelper
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AppPreferencesHelperDefinition : Function2<Scope, DefinitionParameters, AppPreferencesHelper> {
    /**
     * The definition parameters are unused, and androidApplication() requires Koin to have been
     * started with an Android context.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AppPreferencesHelper =
            AppPreferencesHelper.getInstance(scope.androidApplication())
}
