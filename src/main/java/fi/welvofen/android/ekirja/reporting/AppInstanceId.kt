/*
 * Caches the Firebase installation ID that init() fetches asynchronously; before that fetch
 * succeeds, or after it fails, id yields the text "null".
 */
package fi.welvofen.android.ekirja.reporting

import com.google.firebase.installations.FirebaseInstallations

class AppInstanceId : InstanceId {

    private var firebaseInstanceId: String? = null

    override fun init() {
        FirebaseInstallations.getInstance().id.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                firebaseInstanceId = task.result
            }
        }
    }

    override val id: String
        get() {
            return firebaseInstanceId.toString()
        }

}
