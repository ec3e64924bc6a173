/*
 * Builds the audio PlayerControl client, a Player that gets the application, a ComponentName
 * pointing at AudioPlaybackService, a CacheCleaner and a DispatcherProvider. The application and
 * both dependencies come from the Koin scope.
 */
package fi.welvofen.android.ekirja.injection

import android.content.ComponentName

import fi.welvofen.ekirja.audioplaybackservice.client.Player
import fi.welvofen.ekirja.audioplaybackservice.service.AudioPlaybackService
import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider
import fi.welvofen.kirja.appinterfaces.player.CacheCleaner
import fi.welvofen.kirja.appinterfaces.player.PlayerControl

import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PlayerDefinition : (Scope, DefinitionParameters) -> PlayerControl {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PlayerControl {
        // The cleaner is resolved before construction, so a missing CacheCleaner definition fails
        // here, before any Player exists.
        val cleaner = scope.get<CacheCleaner>()
        return Player(
            scope.androidApplication(),
            ComponentName(scope.androidApplication(), AudioPlaybackService::class.java),
            cleaner,
            scope.get<DispatcherProvider>()
        )
    }
}
