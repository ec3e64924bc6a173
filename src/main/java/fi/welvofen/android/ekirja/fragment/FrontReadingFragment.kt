package fi.welvofen.android.ekirja.fragment

import android.webkit.WebView

// Toggles the overview mode and clears the initial scale so that the content is shown at the
// normal zoom level again.
fun WebView.resetZoomLevel() {
  settings?.let {
    it.loadWithOverviewMode = false
    // Setting false before true makes the WebView apply overview mode again.
    it.loadWithOverviewMode = true
  }
  // 0 means the WebView's default initial scale.
  setInitialScale(0)
}
