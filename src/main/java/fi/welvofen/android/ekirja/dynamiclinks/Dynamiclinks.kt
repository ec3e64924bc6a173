/*
 * Asks Firebase to resolve any dynamic link carried by the intent and passes a successful result
 * to the listener.
 */
package fi.welvofen.android.ekirja.dynamiclinks

import android.content.Intent
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.ktx.Firebase

fun setObserverForDynamicLinks(intent: Intent, dynamicLinkListener: DynamicLinkListener) {
    Firebase.dynamicLinks
        .getDynamicLink(intent)
        .addOnSuccessListener(dynamicLinkListener)
}
