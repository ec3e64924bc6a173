/*
 * Maps media-session playback states onto the app's Idle, Started, Paused and Error states through
 * a small state machine, reporting a value only when a transition matters.
 * mediaControllerStateChanged passes each update to the current state object, which may switch the
 * machine through StateContext and returns the app state, or null when nothing should be reported.
 * resetInitialState skips the transition rules and forces the machine to match the given playback
 * state. Both methods refresh the buffering flag.
 */
package fi.welvofen.ekirja.audioplaybackservice.service

import android.support.v4.media.session.PlaybackStateCompat
import fi.welvofen.kirja.appinterfaces.player.PlayerControl

class PlayerStateConverter {
    private val stateMachine = StateMachine()
    /**
     * True only while the last state passed in was STATE_BUFFERING; it can be read from outside
     * but is written only here.
     */
    var buffering : Boolean = false
        private set

    /**
     * Returns null when the update brings no reported change, for example STATE_PLAYING while
     * already Started.
     */
    fun mediaControllerStateChanged(newPlaybackState: PlaybackStateCompat): PlayerControl.PlayerState? {
        buffering = newPlaybackState.state == PlaybackStateCompat.STATE_BUFFERING
        return stateMachine.input(newPlaybackState)
    }

    /**
     * Error puts the machine into Idle, so a later buffering update moves it to Started again.
     */
    fun resetInitialState(playbackState: PlaybackStateCompat): PlayerControl.PlayerState {
        return when(playbackState.state) {
            PlaybackStateCompat.STATE_BUFFERING -> {
                buffering = true
                stateMachine.changeToStarted()
                PlayerControl.PlayerState.Started
            }
            PlaybackStateCompat.STATE_PLAYING -> {
                buffering = false
                stateMachine.changeToStarted()
                PlayerControl.PlayerState.Started
            }
            PlaybackStateCompat.STATE_STOPPED -> {
                buffering = false
                stateMachine.changeToIdle()
                PlayerControl.PlayerState.Idle
            }
            PlaybackStateCompat.STATE_NONE -> {
                buffering = false
                stateMachine.changeToIdle()
                PlayerControl.PlayerState.Idle
            }
            PlaybackStateCompat.STATE_ERROR -> {
                buffering = false
                stateMachine.changeToIdle()
                PlayerControl.PlayerState.Error
            }
            PlaybackStateCompat.STATE_PAUSED -> {
                buffering = false
                stateMachine.changeToPaused()
                PlayerControl.PlayerState.Paused
            }
            else -> {
                // Other states, such as STATE_CONNECTING, report Idle but leave the machine in its
                // current state.
                buffering = false
                PlayerControl.PlayerState.Idle
            }
        }
    }

    interface StateContext {
        fun changeToIdle()
        fun changeToStarted()
        fun changeToPaused()
    }

    /**
     * Each change builds a fresh state object, since the state classes hold no data.
     */
    class StateMachine : StateContext {
        var currentState: PlayerState = Idle()

        fun input(newPlaybackState: PlaybackStateCompat): PlayerControl.PlayerState? {
            return currentState.stateChanged(this, newPlaybackState)
        }

        override fun changeToIdle() {
            currentState = Idle()
        }

        override fun changeToStarted() {
            currentState =
                Started()
        }

        override fun changeToPaused() {
            currentState =
                Paused()
        }
    }

    /**
     * Implementations decide from the single incoming state and return null when no change should
     * be reported.
     */
    interface PlayerState {
        fun stateChanged(context: StateContext, newState: PlaybackStateCompat): PlayerControl.PlayerState?
    }

    class Idle : PlayerState {
        override fun stateChanged(
            context: StateContext,
            newState: PlaybackStateCompat
        ): PlayerControl.PlayerState? {
            // From Idle only buffering starts playback; STATE_PLAYING returns null, so reaching
            // Started needs a buffering update first. Error is reported while the machine stays
            // Idle.
            return when (newState.state) {
                PlaybackStateCompat.STATE_BUFFERING -> {
                    context.changeToStarted()
                    PlayerControl.PlayerState.Started
                }
                PlaybackStateCompat.STATE_ERROR -> PlayerControl.PlayerState.Error
                else -> null
            }
        }
    }

    class Paused : PlayerState {
        override fun stateChanged(
            context: StateContext,
            newState: PlaybackStateCompat
        ): PlayerControl.PlayerState? {
            // From Paused, playing resumes and stopped or none go idle; buffering and error return
            // null and keep Paused.
            return when (newState.state) {
                PlaybackStateCompat.STATE_PLAYING -> {
                    context.changeToStarted()
                    PlayerControl.PlayerState.Started
                }
                PlaybackStateCompat.STATE_STOPPED -> {
                    context.changeToIdle()
                    PlayerControl.PlayerState.Idle
                }
                PlaybackStateCompat.STATE_NONE -> {
                    context.changeToIdle()
                    PlayerControl.PlayerState.Idle
                }
                else -> null
            }
        }
    }

    class Started : PlayerState {
        override fun stateChanged(
            context: StateContext,
            newState: PlaybackStateCompat
        ): PlayerControl.PlayerState? {
            // While Started, buffering and playing return null; error is reported and the machine
            // returns to Idle.
            return when (newState.state) {
                PlaybackStateCompat.STATE_STOPPED -> {
                    context.changeToIdle()
                    PlayerControl.PlayerState.Idle
                }
                PlaybackStateCompat.STATE_NONE -> {
                    context.changeToIdle()
                    PlayerControl.PlayerState.Idle
                }
                PlaybackStateCompat.STATE_ERROR -> {
                    context.changeToIdle()
                    PlayerControl.PlayerState.Error
                }
                PlaybackStateCompat.STATE_PAUSED -> {
                    context.changeToPaused()
                    PlayerControl.PlayerState.Paused
                }
                else -> null
            }
        }
    }
}
