package fi.welvofen.android.ekirja.activity

import kotlinx.coroutines.delay

/**
 * This never returns on its own and ends only when the coroutine is cancelled at a delay.
 */
suspend fun ReadingActivity.watchPageAnimation() {
    var wasAnimationActive = false

    delay(1000L / 60) // wait for the next frame (60hz refresh rate)

    while (true) {
        val isAnimationActive = binding.pageFlipView.isAnimating()

        // onAnimationEnd fires once for each change from animating to idle, not on every idle
        // frame.
        if (isAnimationActive != wasAnimationActive) {
            if (!isAnimationActive) {
                mViewModel.ebookReportingAnimation?.onAnimationEnd()
            }
            wasAnimationActive = isAnimationActive
        }

        // 1000L / 60 is 16 ms after integer division.
        delay(1000L / 60) // wait for the next frame (60hz refresh rate)
    }
}
