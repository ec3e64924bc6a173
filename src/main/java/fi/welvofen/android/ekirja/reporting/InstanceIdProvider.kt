/*
 * Hands out one lazily created, shared AppInstanceId for the whole process.
 */
package fi.welvofen.android.ekirja.reporting

class InstanceIdProvider {
    companion object {
        val instance: InstanceId by lazy {
            AppInstanceId()
        }
    }
}
