/*
 * Reuses the network_error_dialog layout to show one of four player error messages, chosen by an
 * error type string. onCreate inflates the view binding, makes the button dismiss the dialog, and
 * then dispatches on errorType to a setup method that sets the icon, title and body text. These
 * setup methods implement PlayerErrorTypeListner and read the lateinit binding, so calling one
 * before onCreate throws. An errorType that matches none of the companion constants leaves the
 * layout's own default content.
 */
package fi.welvofen.android.ekirja.dialog

import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AppCompatDialog

import fi.welvofen.android.ekirja.R
import fi.welvofen.android.ekirja.databinding.NetworkErrorDialogBinding
import fi.welvofen.kirja.appinterfaces.player.PlayerErrorTypeListner

/**
 * Reusing network_error_dialog for Error dialogs of player in our app
 */

class PlayerCustomErrorDialog : AppCompatDialog, PlayerErrorTypeListner {

    /**
     * Only onCreate reads this value, so changing it after the dialog is created does not change
     * what is shown.
     */
    var errorType: String

    private lateinit var binding: NetworkErrorDialogBinding

    constructor(context: Context, errorType: String) : super(context) {
        this.errorType = errorType
    }


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // Binding must be assigned before the when below, because every setup method dereferences
        // it.
        binding = NetworkErrorDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.dialogGotITButton.setOnClickListener {
            dismiss()
        }

        when (errorType) {
            // The streaming error uses the unknown-error setup, with its own title and guidance
            // text.
            AUDIO_PLAYER_STREAM_ERROR -> {
                setUpPlayerUnknownErrorDialog()
            }
            AUDIO_PLAYER_NETWORK_ERROR -> {
                setUpNetworkErrorDialog()
            }
            AUDIO_PLAYER_PREPARATION_ERROR -> {
                setUpPlayerIntializationErrorDialog()
            }
            AUDIO_PLAYER_SIMULTANEOUS_STREAM_ERROR -> {
                setUpPlayerSimultaneousStreamingErrorDialog()
            }
        }

    }

    override fun setUpNetworkErrorDialog() {
        binding.dialogIconHolderImageView.setImageResource(R.drawable.wifi_off_regular_black)
        binding.dialogTitleTextview.text = context.getString(R.string.player_network_error)
        binding.dialogPrimaryInfoTextview.text = context.getString(R.string.player_network_error_guid)
    }

    override fun setUpPlayerIntializationErrorDialog() {
        binding.dialogIconHolderImageView.setImageResource(R.drawable.warning_regular)
        binding.dialogTitleTextview.text = context.getString(R.string.playback_error)
        binding.dialogPrimaryInfoTextview.text = context.getString(R.string.streaming_error_configuration_error)
    }

    override fun setUpPlayerUnknownErrorDialog() {
        binding.dialogIconHolderImageView.setImageResource(R.drawable.warning_regular)
        binding.dialogTitleTextview.text = context.getString(R.string.audioplayer_error_alert_title)
        binding.dialogPrimaryInfoTextview.text = context.getString(R.string.playback_error_guid)
    }

    /**
     * This shares the icon and title of the initialization error, and only the body text differs.
     */
    override fun setUpPlayerSimultaneousStreamingErrorDialog() {
        binding.dialogIconHolderImageView.setImageResource(R.drawable.warning_regular)
        binding.dialogTitleTextview.text = context.getString(R.string.playback_error)
        binding.dialogPrimaryInfoTextview.text = context.getString(R.string.simultaneous_streaming_error)
    }

    companion object {
        /**
         * Matching is exact string equality, so a caller passing "Network_error" instead of this
         * value gets no specific content.
         */
        const val AUDIO_PLAYER_STREAM_ERROR = "streaming_error"
        const val AUDIO_PLAYER_NETWORK_ERROR = "network_error"
        const val AUDIO_PLAYER_PREPARATION_ERROR = "player_initialization_error"
        const val AUDIO_PLAYER_SIMULTANEOUS_STREAM_ERROR = "simultaneous_streaming_error"
    }

}
