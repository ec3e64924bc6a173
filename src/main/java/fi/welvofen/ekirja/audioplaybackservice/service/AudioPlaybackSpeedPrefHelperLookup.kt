package fi.welvofen.ekirja.audioplaybackservice.service

import fi.welvofen.kirja.appinterfaces.player.AudioPlaybackSpeedPrefHelper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * Looks up AudioPlaybackSpeedPrefHelper on each call, so later calls see the scope's current
 * binding.
 */
class AudioPlaybackSpeedPrefHelperLookup(private val scope: Scope, private val qualifier: Qualifier?, private val parameters: (() -> DefinitionParameters)?) : () -> AudioPlaybackSpeedPrefHelper {
    override fun invoke(): AudioPlaybackSpeedPrefHelper {
        return scope.get(AudioPlaybackSpeedPrefHelper::class, qualifier, parameters)
    }
}
