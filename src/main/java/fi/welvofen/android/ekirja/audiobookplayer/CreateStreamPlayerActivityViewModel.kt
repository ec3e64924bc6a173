/*
 * Builds the view model straight from its no-argument constructor, with no ViewModelStore keeping
 * it.
 */
package fi.welvofen.android.ekirja.audiobookplayer

import androidx.lifecycle.ViewModelProvider

internal fun StreamPlayerActivity.createStreamPlayerActivityViewModel() =
    ViewModelProvider.NewInstanceFactory().create(StreamPlayerActivityViewModel::class.java)
