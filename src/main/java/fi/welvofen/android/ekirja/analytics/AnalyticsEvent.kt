/*
 * Wraps a Bundle of analytics parameters, with enums naming login states and book-open sources.
 */
package fi.welvofen.android.ekirja.analytics

import android.os.Bundle

data class AnalyticsEvent(var parameters: Bundle) {
    enum class LoginStatus {
        kirjaID, elisaID, mobileID, loggedin, notloggedin, uid
    }

    enum class OpenSource {
        current, bookInfo, bookShelf, bookImport
    }
}
