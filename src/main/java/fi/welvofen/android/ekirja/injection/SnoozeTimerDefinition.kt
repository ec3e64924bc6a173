/*
 * Builds the SnoozeTimer as a SnoozeTimerImpl that receives the DispatcherProvider resolved from
 * the scope. The definition parameters are ignored, and a new timer is made on each invocation.
 */
package fi.welvofen.android.ekirja.injection

import fi.welvofen.android.ekirja.audiobookplayer.uilogic.SnoozeTimerImpl
import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider
import fi.welvofen.kirja.appinterfaces.player.SnoozeTimer

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SnoozeTimerDefinition : (Scope, DefinitionParameters) -> SnoozeTimer {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SnoozeTimer =
        SnoozeTimerImpl(scope.get<DispatcherProvider>())
}
