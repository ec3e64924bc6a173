/*
 * Resolves Android string resources for the shared Localizations interface, reading the context
 * from the Koin scope on every lookup instead of holding it.
 */
package fi.welvofen.android.ekirja.injection

import fi.welvofen.kirja.appinterfaces.utils.Localizations

import org.koin.android.ext.koin.androidContext
import org.koin.core.scope.Scope

class AndroidLocalizations(private val scope: Scope) : Localizations {

    override fun getLocalizedString(resourceId: Int): String {
        return scope.androidContext().getString(resourceId)
    }

}
