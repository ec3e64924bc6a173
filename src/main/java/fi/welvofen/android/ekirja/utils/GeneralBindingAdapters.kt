/*
 * A data-binding adapter that shows or hides a view and animates its alpha.
 */
package fi.welvofen.android.ekirja.utils

import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.databinding.BindingAdapter

@BindingAdapter("bind:visibility")
fun changeVisibility(view: View, visible: Boolean) {
    // Visibility switches at once. Alpha then animates over 700 ms, starting after 500 ms when
    // showing.
    view.visibility = if (visible) View.VISIBLE else View.GONE
    view.animate().alpha(if (visible) 1f else 0f)
            .setStartDelay(if (visible) 500 else 0)
            .setDuration(700)
            .setInterpolator(AccelerateDecelerateInterpolator())
}
