/*
 * Supplies the playback-speed preference helper from AppPreferencesHelper.getInstance, keyed on
 * the Android application taken from the Koin scope. The definition parameters are ignored, and
 * the signature fits a Koin definition.
 */
package fi.welvofen.android.ekirja.injection

import fi.welvofen.android.ekirja.storage.preferences.AppPreferencesHelper
import fi.welvofen.kirja.appinterfaces.player.AudioPlaybackSpeedPrefHelper

import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AudioPlaybackSpeedPrefHelperDefinition : (Scope, DefinitionParameters) -> AudioPlaybackSpeedPrefHelper {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AudioPlaybackSpeedPrefHelper =
        AppPreferencesHelper.getInstance(scope.androidApplication())
}
